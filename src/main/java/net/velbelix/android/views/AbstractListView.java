/*
 * Wraps a ListView, given directly or taken from a pull-to-refresh wrapper, and routes its click,
 * long-click, context-menu and scroll callbacks to methods a subclass overrides. Each constructor
 * stores the activity and list before calling onInitialize, which registers the listeners. The
 * latest scroll state is kept in a field so the scroll callback can tell a list being scrolled
 * from an idle one. setAdapter and getAdapter pair the list with an AbstractListAdapter, which
 * reaches the activity back through getActivity.
 */
package net.velbelix.android.views;

import android.app.Activity;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import net.velbelix.android.views.pullview.PullToRefreshListView;
import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

public abstract class AbstractListView
{
    protected PullToRefreshListView ptrListView = null;
    protected PullToRefreshSwipeListView ptrSwipeListView = null;
    /**
     * The list all listeners attach to; with a wrapper it is the wrapper's refreshable view, and
     * only the matching wrapper field is set.
     */
    protected ListView listView = null;
    protected Activity activity = null;

    /**
     * Last value from onScrollStateChanged; 0 equals AbsListView.SCROLL_STATE_IDLE, which also
     * stands for the state before any scroll.
     */
    protected int mScrollState = 0;

    public AbstractListView( Activity activity, ListView listView )
    {
        this.activity = activity;
        this.listView = listView;
        // Must come after the assignments, since onInitialize dereferences listView; subclass
        // fields are not yet initialized here, but the callbacks only run later.
        onInitialize();
    }

    public AbstractListView( Activity activity, PullToRefreshListView ptrListView )
    {
        this.activity = activity;
        this.listView = ptrListView.getRefreshableView();
        this.ptrListView = ptrListView;
        onInitialize();
    }

    public AbstractListView( Activity activity, PullToRefreshSwipeListView ptrSwipeListView )
    {
        this.activity = activity;
        this.listView = ptrSwipeListView.getRefreshableView();
        this.ptrSwipeListView = ptrSwipeListView;
        onInitialize();
    }

    public Activity getActivity()
    {
        return activity;
    }

    private void onInitialize()
    {

        /**
         * 列表项点击事件
         */
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id )
            {
                AbstractListView.this.onItemClickListener( parent, view, position, id );
            }
        } );

        /**
         * 点开头进入ContextMenu
         */
        listView.setOnCreateContextMenuListener( new View.OnCreateContextMenuListener()
        {

            @Override
            public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo )
            {
                AbstractListView.this.onCreateContextMenu( menu, v, menuInfo );
            }

        } );

        /**
         * 滚动监听
         */
        listView.setOnScrollListener( new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged( AbsListView view, int scrollState )
            {
                // Recorded for onScroll, which receives no state of its own.
                mScrollState = scrollState;
            }

            @Override
            public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
            {
                // Fires at the bottom only while not idle: with 20 items, first visible 15 and 5
                // visible, 15 + 5 == 20, so onScrollToEnd runs during a touch scroll or fling; an
                // empty list never triggers it.
                if( (firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount != 0 && mScrollState != 0 )
                {
                    onScrollToEnd( view, firstVisibleItem, visibleItemCount, totalItemCount );
                }

                // No state check here, so this runs on every scroll callback while the first row
                // is visible, idle or not.
                if( firstVisibleItem == 0 )
                {
                    onScrollToTop( view, firstVisibleItem, visibleItemCount, totalItemCount );
                }
            }
        } );

        /**
         * 长按响应
         */
        listView.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener()
        {

            @Override
            public boolean onItemLongClick( AdapterView<?> parent, View view, int position, long id )
            {
                // The returned value tells the list whether the long press was consumed; true
                // keeps a normal item click from following it.
                return AbstractListView.this.OnItemLongClickListener( parent, view, position, id );
            }
        } );
    }

    public void setAdapter( AbstractListAdapter<?> listAdapter )
    {
        listView.setAdapter( listAdapter );
    }

    public AbstractListAdapter<?> getAdapter()
    {
        // With header or footer views ListView wraps the adapter in a HeaderViewListAdapter, so
        // the inner one is unwrapped; the adapter set must be an AbstractListAdapter or the cast
        // throws.
        if( (listView.getHeaderViewsCount() > 0 || listView.getFooterViewsCount() > 0) && listView.getAdapter() != null )
            return (AbstractListAdapter<?>) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        else
            return (AbstractListAdapter<?>) listView.getAdapter();
    }

    public abstract void onItemClickListener( AdapterView<?> parent, View view, int position, long id );

    public abstract void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo );

    public abstract boolean OnItemLongClickListener( AdapterView<?> parent, View view, int position, long id );

    /**
     * Both scroll hooks do nothing by default; subclasses override the ones they need.
     */
    public void onScrollToEnd( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
    {
    }

    public void onScrollToTop( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
    {
    }

    public void setSelectionFromTop( int position, int y )
    {
        listView.setSelectionFromTop( position, y );
    }

    public ListView getRealListView()
    {
        return listView;
    }

    public void showToast( String msg )
    {
        Toast.makeText( getActivity(), msg, Toast.LENGTH_SHORT ).show();
    }

    public void showToast( int msgID )
    {
        Toast.makeText( getActivity(), msgID, Toast.LENGTH_SHORT ).show();
    }
}
