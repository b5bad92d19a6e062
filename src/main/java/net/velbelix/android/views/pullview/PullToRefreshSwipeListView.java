/*
 * Puts a SwipeMenuListView inside the pull container and gives it the same empty, non-selectable
 * header row that PullToRefreshListView uses. Menu, adapter and click setters go straight to the
 * list. The readiness checks reuse PullToRefreshListView's static helpers, which take any
 * AbsListView.
 */
package net.velbelix.android.views.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import net.velbelix.android.views.swipeview.SwipeMenuCreator;
import net.velbelix.android.views.swipeview.SwipeMenuListView;

/**
 * Pull-to-refresh wrapper around a SwipeMenuListView; the swipe menu setters pass through to the
 * list.
 */
public class PullToRefreshSwipeListView extends PullToRefreshBase<SwipeMenuListView>
{
    public PullToRefreshSwipeListView( Context context )
    {
        super( context );
    }

    public PullToRefreshSwipeListView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public PullToRefreshSwipeListView( Context context, Mode mode )
    {
        super( context, mode );
    }

    @Override
    protected SwipeMenuListView createRefreshableView( Context context, AttributeSet attrs )
    {
        // The layout attributes given to this view also reach the list.
        SwipeMenuListView listView = new SwipeMenuListView( context, attrs );
        listView.setId( android.R.id.list );
        // The list's first row is the pull header's frame, so item positions start at 1 (the
        // callers read collection.get(position - 1)).
        listView.addHeaderView( new android.widget.FrameLayout( context ), null, false );
        return listView;
    }

    public void setMenuCreator( SwipeMenuCreator menuCreator )
    {
        getRefreshableView().setMenuCreator( menuCreator );
    }

    public void setOnMenuItemClickListener( SwipeMenuListView.OnMenuItemClickListener listener )
    {
        getRefreshableView().setOnMenuItemClickListener( listener );
    }

    public void setAdapter( ListAdapter adapter )
    {
        getRefreshableView().setAdapter( adapter );
    }

    public void setOnItemClickListener( AdapterView.OnItemClickListener listener )
    {
        getRefreshableView().setOnItemClickListener( listener );
    }

    @Override
    protected boolean isReadyForPullStart()
    {
        // The shared check counts an empty or adapterless list as ready, so a pull can refresh a
        // list with no rows.
        return PullToRefreshListView.isFirstItemVisible( getRefreshableView() );
    }

    @Override
    protected boolean isReadyForPullEnd()
    {
        // True when the last row ends at or above the list's bottom padding, or when the list has
        // no rows.
        return PullToRefreshListView.isLastItemVisible( getRefreshableView() );
    }
}
