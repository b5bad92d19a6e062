package net.velbelix.android.views.swipeview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The main screen's tab pager. Pages change only through the tab bar (setCurrentItem); finger
 * swipes are not taken, so the horizontal gestures inside a tab (maps, banners, swipe rows) stay
 * with that tab, and the blank page under the publish button is never swiped to.
 */
public class MainActivityViewPager extends ViewPager
{
    public MainActivityViewPager( Context context )
    {
        super( context );
    }

    public MainActivityViewPager( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    @Override
    public boolean onInterceptTouchEvent( MotionEvent ev )
    {
        return false;
    }

    @Override
    public boolean onTouchEvent( MotionEvent ev )
    {
        return false;
    }
}
