package net.velbelix.android.views.pullview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the WebView and, when a page has finished loading, ends the pull-to-refresh
 * loading state of the PullToRefreshWebView that holds the WebView (if any).
 */
public class PullToRefreshWebClient extends WebViewClient
{
    @Override
    public boolean shouldOverrideUrlLoading( WebView view, String url )
    {
        view.loadUrl( url );
        return true;
    }

    @Override
    public void onPageFinished( WebView view, String url )
    {
        super.onPageFinished( view, url );
        if( view.getParent() instanceof PullToRefreshWebView )
        {
            ((PullToRefreshWebView) view.getParent()).onRefreshComplete();
        }
    }
}
