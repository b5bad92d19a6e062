package net.velbelix.android.views.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Pull-to-refresh wrapper around a WebView. Unless the caller sets its own listener, a pull
 * reloads the page; a PullToRefreshWebClient on the WebView ends the loading state when the page
 * has finished.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView>
{
    private final OnRefreshListener<WebView> defaultOnRefreshListener = new OnRefreshListener<WebView>()
    {
        @Override
        public void onRefresh( PullToRefreshBase<WebView> refreshView )
        {
            refreshView.getRefreshableView().reload();
        }
    };

    public PullToRefreshWebView( Context context )
    {
        super( context );
        setOnRefreshListener( defaultOnRefreshListener );
    }

    public PullToRefreshWebView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        setOnRefreshListener( defaultOnRefreshListener );
    }

    @Override
    protected WebView createRefreshableView( Context context, AttributeSet attrs )
    {
        WebView webView = new WebView( context, attrs );
        webView.setId( android.R.id.content );
        return webView;
    }

    @Override
    protected boolean isReadyForPullStart()
    {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd()
    {
        WebView webView = getRefreshableView();
        float exactContentHeight = (float) Math.floor( webView.getContentHeight() * webView.getScale() );
        return webView.getScrollY() >= (exactContentHeight - webView.getHeight());
    }
}
