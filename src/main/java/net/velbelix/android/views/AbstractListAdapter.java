/*
 * Base BaseAdapter that serves rows from a list held by reference and gets its LayoutInflater and
 * Activity from the AbstractListView it belongs to. Subclasses supply getView, while count and
 * emptiness treat a null list as empty.
 */
package net.velbelix.android.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public abstract class AbstractListAdapter<Item> extends BaseAdapter
{

    protected AbstractListView listView = null;
    protected LayoutInflater inflater;
    /**
     * Assigned directly from the constructor argument, so changes the caller makes to that list
     * are what the adapter serves.
     */
    protected List<Item> itemList = null;

    public AbstractListAdapter( AbstractListView listView, List<Item> model )
    {
        this.listView = listView;
        this.itemList = model;
        inflater = LayoutInflater.from( listView.getActivity() );
    }

    @Override
    public int getCount()
    {
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public Item getItem( int position )
    {
        // No null or range check here: a null list or a position outside 0..size-1 throws, unlike
        // getCount and isEmpty.
        return itemList.get( position );
    }

    @Override
    public long getItemId( int position )
    {
        // Ids are just positions, so they shift when items are inserted or removed; hasStableIds
        // returns false to match.
        return position;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public boolean isEmpty()
    {
        return itemList == null ? true : itemList.isEmpty();
    }

    public AbstractListView getListView()
    {
        return listView;
    }

    public List<Item> getItemList()
    {
        return itemList;
    }

    public String formatDate( Date date, String pattern )
    {
        String s = "";
        if( date == null )
        {
            // Null date: exactly yyyy-MM-dd, in any case, gives 0000-00-00; any other pattern,
            // such as HH:mm, gives the full 0000-00-00 00:00:00 placeholder.
            s = pattern.equalsIgnoreCase( "yyyy-MM-dd" ) ? "0000-00-00" : "0000-00-00 00:00:00";
        }
        else
        {
            // A new formatter per call, using the default locale and time zone.
            SimpleDateFormat formatter = new SimpleDateFormat( pattern );
            s = formatter.format( date );
        }

        return s;
    }
    
    public Activity getActivity()
    {
        return getListView().getActivity();
    }

}
