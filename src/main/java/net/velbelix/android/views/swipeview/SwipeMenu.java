package net.velbelix.android.views.swipeview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons revealed when a list row is swiped to the left. The creator receives one per row,
 * with the row's adapter view type, and fills it.
 */
public class SwipeMenu
{
    private Context mContext;
    private List<SwipeMenuItem> mItems;
    private int mViewType;

    public SwipeMenu( Context context )
    {
        mContext = context;
        mItems = new ArrayList<SwipeMenuItem>();
    }

    public Context getContext()
    {
        return mContext;
    }

    public void addMenuItem( SwipeMenuItem item )
    {
        mItems.add( item );
    }

    public void removeMenuItem( SwipeMenuItem item )
    {
        mItems.remove( item );
    }

    public List<SwipeMenuItem> getMenuItems()
    {
        return mItems;
    }

    public SwipeMenuItem getMenuItem( int index )
    {
        return mItems.get( index );
    }

    public int getViewType()
    {
        return mViewType;
    }

    public void setViewType( int viewType )
    {
        this.mViewType = viewType;
    }
}
