/*
 * Shows the user manual page in the shared web layout with pull-to-refresh turned off. onCreate
 * binds the views, sets the back button, then turns JavaScript on, loads manual_target, and
 * attaches a client that cancels on SSL errors. Download requests for http or https links are
 * passed to an ACTION_VIEW intent so another app handles them. Other schemes are ignored.
 */
package com.bravevel.bravevel.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseActivity;

import net.velbelix.android.views.pullview.PullToRefreshWebView;

public class WebManualActivity extends BaseActivity {

    public final static int UNIQUE_CODE = 10504;


    PullToRefreshWebView mPullRefreshWebView;
    WebView mWebView;

    private TextView activity_web_license_btn_back;
    private TextView activity_web_license_txt_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_license);
        initViews();
        setListeners();
        initData();
    }


    private void initViews() {
        activity_web_license_btn_back = (TextView) findViewById(R.id.activity_web_license_btn_back);
        activity_web_license_txt_title = (TextView) findViewById(R.id.activity_web_license_txt_title);
        mPullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.activity_web_license_webview);
        mWebView = mPullRefreshWebView.getRefreshableView();
        // Only this screen turns refresh off; the other web screens do not call this method.
        mPullRefreshWebView.setPullToRefreshEnabled(false);
    }


    private void setListeners() {
        setBackButton(activity_web_license_btn_back);
    }


    private void initData() {
        activity_web_license_txt_title.setText(R.string.activity_web_manual);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript starts disabled and is enabled a few lines down; the last call sets the state
        // the page sees.
        webSettings.setJavaScriptEnabled(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// No PullToRefreshWebClient is attached on this screen, which fits the disabled refresh;
		// the only client set is mWebviewclient at the end.
		mWebView.loadUrl(getResources().getString(R.string.manual_target));
		WebViewClient mWebviewclient = new WebViewClient(){

			@Override
			public void onReceivedSslError(WebView view,
										   SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
		};

		// Downloads are handed to an external viewer
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			}
		});
        // This is the only WebViewClient the screen sets, and its SSL handler cancels on any
        // certificate error.
        mWebView.setWebViewClient(mWebviewclient);
    }
}
