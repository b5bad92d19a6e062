/*
 * Shows the login license terms in a pull-to-refresh web view, using the same layout as the other
 * web screens. onCreate binds the views, sets the back button through setBackButton, then
 * configures the WebView and loads login_license_target. Unlike the help screen, it never sets the
 * title text, so the title keeps whatever the layout gives it. SSL errors cancel the load.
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

public class WebLicenseActivity extends BaseActivity {

    /**
     * This request code differs from the 10504 used by the other web screens.
     */
    public final static int UNIQUE_CODE = 10503;


    PullToRefreshWebView mPullRefreshWebView;
    WebView mWebView;

    private TextView activity_web_license_btn_back;
    private TextView activity_web_license_txt_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_license);
        initViews();
        // setListeners and initData depend on the fields that initViews assigns, so this order
        // must be kept.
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
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadsImagesAutomatically(true);
        // The final JavaScript state is enabled, overriding the false set above, and scripts may
        // also open windows without a user gesture.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // mWebviewclient below replaces this client, since a WebView holds a single client, and
        // that replacement is a plain WebViewClient.
        mWebView.setWebViewClient(new PullToRefreshWebClient());
        mWebView.loadUrl(getResources().getString(R.string.login_license_target));
        WebViewClient mWebviewclient = new WebViewClient(){

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Declines every SSL error, so a page with a bad certificate is not loaded.
                handler.cancel();
            }
        };
        mWebView.setWebViewClient(mWebviewclient);
    }
}
