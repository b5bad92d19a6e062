/*
 * Shows the notification page in the pull-to-refresh web layout under the
 * activity_web_notification title. onCreate binds the views, sets the back button, then configures
 * the WebView and loads notification_target. Unlike the other web screens, it never re-enables
 * JavaScript, and it renders text at double size. SSL errors cancel the load.
 */
package com.bravevel.bravevel.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseActivity;

import net.velbelix.android.views.pullview.PullToRefreshWebClient;
import net.velbelix.android.views.pullview.PullToRefreshWebView;

public class WebNotificationActivity extends BaseActivity {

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
    }


    private void setListeners() {
        setBackButton(activity_web_license_btn_back);
    }


    private void initData() {
        activity_web_license_txt_title.setText(R.string.activity_web_notification);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript stays off on this screen because no later call turns it on, so scripts in the
        // page do not run.
        webSettings.setJavaScriptEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSupportZoom(true);
        // Text zoom is a percentage of the default size, so 200 renders text at twice the normal
        // size.
        webSettings.setTextZoom(200);
        webSettings.setLoadsImagesAutomatically(true);
        // mWebviewclient below replaces this client, as a WebView keeps one client at a time.
        mWebView.setWebViewClient(new PullToRefreshWebClient());
        mWebView.loadUrl(getResources().getString(R.string.notification_target));
        WebViewClient mWebviewclient = new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the request and stops the load rather than
                // continuing over an unverified connection.
                handler.cancel();
            }
        };
        mWebView.setWebViewClient(mWebviewclient);
    }
}
