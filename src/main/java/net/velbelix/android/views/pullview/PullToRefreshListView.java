/*
 * Adds the ListView-specific parts to the pull container: it builds an InternalListView with a
 * non-selectable empty header row, answers the two readiness checks from the list's scroll
 * position, and passes adapter and click listeners through. The static checks are shared with
 * PullToRefreshSwipeListView. The last-row callback comes from InternalListView's own scroll
 * listener, which forwards every scroll event to any listener set by callers.
 */
package net.velbelix.android.views.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh wrapper around a ListView. Besides the pull, it reports through
 * OnLastItemVisibleListener when the list's last row comes into view.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView>
{
    public PullToRefreshListView( Context context )
    {
        super( context );
    }

    public PullToRefreshListView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public PullToRefreshListView( Context context, Mode mode )
    {
        super( context, mode );
    }

    @Override
    protected ListView createRefreshableView( Context context, AttributeSet attrs )
    {
        // The layout attributes given to this view also reach the list.
        InternalListView listView = new InternalListView( context, attrs );
        listView.setId( android.R.id.list );
        // As in PullToRefreshSwipeListView, the list's first row is the pull header's frame, so
        // item positions start at 1 (the callers read their rows at position - 1).
        listView.addHeaderView( new android.widget.FrameLayout( context ), null, false );
        return listView;
    }

    /**
     * The cast holds because createRefreshableView always builds an InternalListView.
     */
    public void setOnLastItemVisibleListener( OnLastItemVisibleListener listener )
    {
        ((InternalListView) getRefreshableView()).lastItemVisibleListener = listener;
    }

    public void setAdapter( ListAdapter adapter )
    {
        getRefreshableView().setAdapter( adapter );
    }

    public void setOnItemClickListener( android.widget.AdapterView.OnItemClickListener listener )
    {
        getRefreshableView().setOnItemClickListener( listener );
    }

    @Override
    protected boolean isReadyForPullStart()
    {
        return isFirstItemVisible( getRefreshableView() );
    }

    @Override
    protected boolean isReadyForPullEnd()
    {
        return isLastItemVisible( getRefreshableView() );
    }

    static boolean isFirstItemVisible( AbsListView list )
    {
        Adapter adapter = list.getAdapter();
        // With no adapter or no rows a pull is allowed, so an empty list can still be refreshed.
        if( adapter == null || adapter.isEmpty() )
        {
            return true;
        }
        // At position 0 the first row must also start at or below the top padding; a row scrolled
        // partly out of view has its top above that and blocks the pull.
        if( list.getFirstVisiblePosition() <= 0 )
        {
            View first = list.getChildAt( 0 );
            // When no child is laid out yet, the list counts as being at its top.
            return first == null || first.getTop() >= list.getPaddingTop();
        }
        return false;
    }

    static boolean isLastItemVisible( AbsListView list )
    {
        Adapter adapter = list.getAdapter();
        if( adapter == null || adapter.isEmpty() )
        {
            return true;
        }
        // getCount includes the header row, so this position uses the same numbering as
        // getLastVisiblePosition.
        int lastItemPosition = list.getCount() - 1;
        int lastVisiblePosition = list.getLastVisiblePosition();
        if( lastVisiblePosition >= lastItemPosition )
        {
            // Turns the position into a child index: first visible 12 and last visible 20 give
            // child 8, whose bottom must be at or above the bottom padding.
            View last = list.getChildAt( lastVisiblePosition - list.getFirstVisiblePosition() );
            return last == null || last.getBottom() <= list.getHeight() - list.getPaddingBottom();
        }
        return false;
    }

    /**
     * ListView that keeps its own scroll watcher for the last-row callback while a caller's scroll
     * listener still receives every event.
     */
    static class InternalListView extends ListView implements AbsListView.OnScrollListener
    {
        OnLastItemVisibleListener lastItemVisibleListener;
        private AbsListView.OnScrollListener userListener;
        private boolean lastItemVisible;

        InternalListView( Context context, AttributeSet attrs )
        {
            super( context, attrs );
            // Registers itself through ListView's own setter, so the override below cannot replace
            // it.
            super.setOnScrollListener( this );
        }

        @Override
        public void setOnScrollListener( AbsListView.OnScrollListener l )
        {
            // A caller's listener is stored and called after the internal handling instead of
            // replacing it.
            userListener = l;
        }

        @Override
        public void onScrollStateChanged( AbsListView view, int scrollState )
        {
            // Fires each time scrolling comes to rest near the end, so stopping there again calls
            // the listener again.
            if( scrollState == SCROLL_STATE_IDLE && lastItemVisible && lastItemVisibleListener != null )
            {
                lastItemVisibleListener.onLastItemVisible();
            }
            if( userListener != null )
            {
                userListener.onScrollStateChanged( view, scrollState );
            }
        }

        @Override
        public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
        {
            // The end counts as reached within one row of it: total 21, first 12, visible 8 gives
            // 20 >= 20, true though the row at position 20 is not yet on screen.
            lastItemVisible = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
            if( userListener != null )
            {
                userListener.onScroll( view, firstVisibleItem, visibleItemCount, totalItemCount );
            }
        }
    }
}
