/*
 * Holds one swipe button's settings, filled in by a SwipeMenuCreator and read by SwipeMenuListView
 * when it builds the button views. The setters that take a resource id look it up through the
 * Context given at construction, so that context must not be null when they are called.
 */
package net.velbelix.android.views.swipeview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: background, optional icon and title, and its width in pixels.
 */
public class SwipeMenuItem
{
    private int id;
    private Context mContext;
    private String title;
    private Drawable icon;
    private Drawable background;
    private int titleColor;
    /**
     * Text size in sp. SwipeMenuListView applies it only when it is above zero, so the default 0
     * keeps the TextView's own size.
     */
    private int titleSize;
    /**
     * Button width in pixels, used as the button's layout width. The default 0 gives a button that
     * takes no room and can never be tapped.
     */
    private int width;

    public SwipeMenuItem( Context context )
    {
        mContext = context;
    }

    public int getId()
    {
        return id;
    }

    public void setId( int id )
    {
        this.id = id;
    }

    public int getTitleColor()
    {
        return titleColor;
    }

    public int getTitleSize()
    {
        return titleSize;
    }

    public void setTitleSize( int titleSize )
    {
        this.titleSize = titleSize;
    }

    public void setTitleColor( int titleColor )
    {
        this.titleColor = titleColor;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle( String title )
    {
        this.title = title;
    }

    public void setTitle( int resId )
    {
        setTitle( mContext.getString( resId ) );
    }

    public Drawable getIcon()
    {
        return icon;
    }

    public void setIcon( Drawable icon )
    {
        this.icon = icon;
    }

    public void setIcon( int resId )
    {
        this.icon = mContext.getResources().getDrawable( resId );
    }

    public Drawable getBackground()
    {
        return background;
    }

    public void setBackground( Drawable background )
    {
        this.background = background;
    }

    public void setBackground( int resId )
    {
        this.background = mContext.getResources().getDrawable( resId );
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth( int width )
    {
        this.width = width;
    }
}
