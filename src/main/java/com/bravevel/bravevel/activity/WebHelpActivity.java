/*
 * Shows the help and feedback page in a pull-to-refresh web view. onCreate inflates the shared web
 * layout, binds the back button and title, then configures the WebView and loads the URL held in
 * the web_help_target string resource. Any SSL certificate error cancels the load instead of
 * proceeding.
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

public class WebHelpActivity extends BaseActivity {

	/**
	 * The same value, 10504, is declared by WebManualActivity and WebNotificationActivity.
	 */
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
		// The WebView is the inner view owned by the pull-to-refresh wrapper, and all settings and
		// loads go to it rather than to the wrapper.
		mWebView = mPullRefreshWebView.getRefreshableView();
	}


	private void setListeners() {
		setBackButton(activity_web_license_btn_back);
	}


	private void initData() {
		activity_web_license_txt_title.setText(R.string.activity_set_guest_help_and_feedback);
		WebSettings webSettings = mWebView.getSettings();
		// JavaScript is disabled here and re-enabled below; the later call wins, so the page runs
		// with scripts on.
		webSettings.setJavaScriptEnabled(false);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// A WebView keeps one WebViewClient at a time, so the client set at the end of initData
		// replaces this one.
		mWebView.setWebViewClient(new PullToRefreshWebClient());
		mWebView.loadUrl(getResources().getString(R.string.web_help_target));
		WebViewClient mWebviewclient = new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling the handler stops the load on any certificate error, so the page is
				// not shown over an unverified connection.
				handler.cancel();
			}
		};
		mWebView.setWebViewClient(mWebviewclient);
	}
}
