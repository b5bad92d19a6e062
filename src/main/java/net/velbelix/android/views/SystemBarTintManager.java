package net.velbelix.android.views;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Paints a plain view behind a translucent status bar (and navigation bar) of an activity's
 * window, so the bar shows a chosen color. The views are added to the decor view only when the
 * window really has the translucent flag set (otherwise every setter is a no-op), and only once per
 * window: a manager made again for the same window (the screens make one on every resume) takes
 * over the views already there.
 */
public class SystemBarTintManager
{
    private static final String STATUS_TAG = "SystemBarTintManager.status";
    private static final String NAV_TAG = "SystemBarTintManager.navigation";

    private final boolean statusBarAvailable;
    private final boolean navBarAvailable;
    private View statusBarTintView;
    private View navBarTintView;

    public SystemBarTintManager( Activity activity )
    {
        Window win = activity.getWindow();
        ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();
        int flags = win.getAttributes().flags;
        statusBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        navBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;

        Resources res = activity.getResources();
        if( statusBarAvailable )
        {
            statusBarTintView = decorViewGroup.findViewWithTag( STATUS_TAG );
        }
        if( statusBarAvailable && statusBarTintView == null )
        {
            statusBarTintView = new View( activity );
            statusBarTintView.setTag( STATUS_TAG );
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT,
                    getDimension( res, "status_bar_height" ) );
            params.gravity = Gravity.TOP;
            statusBarTintView.setLayoutParams( params );
            statusBarTintView.setVisibility( View.GONE );
            decorViewGroup.addView( statusBarTintView );
        }
        if( navBarAvailable )
        {
            navBarTintView = decorViewGroup.findViewWithTag( NAV_TAG );
        }
        if( navBarAvailable && navBarTintView == null )
        {
            navBarTintView = new View( activity );
            navBarTintView.setTag( NAV_TAG );
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT,
                    getDimension( res, "navigation_bar_height" ) );
            params.gravity = Gravity.BOTTOM;
            navBarTintView.setLayoutParams( params );
            navBarTintView.setVisibility( View.GONE );
            decorViewGroup.addView( navBarTintView );
        }
    }

    private static int getDimension( Resources res, String name )
    {
        int id = res.getIdentifier( name, "dimen", "android" );
        return id > 0 ? res.getDimensionPixelSize( id ) : 0;
    }

    public void setStatusBarTintEnabled( boolean enabled )
    {
        if( statusBarTintView != null )
        {
            statusBarTintView.setVisibility( enabled ? View.VISIBLE : View.GONE );
        }
    }

    public void setNavigationBarTintEnabled( boolean enabled )
    {
        if( navBarTintView != null )
        {
            navBarTintView.setVisibility( enabled ? View.VISIBLE : View.GONE );
        }
    }

    /** Sets the same color on both bars. */
    public void setTintColor( int color )
    {
        setStatusBarTintColor( color );
        setNavigationBarTintColor( color );
    }

    public void setStatusBarTintColor( int color )
    {
        if( statusBarTintView != null )
        {
            statusBarTintView.setBackgroundColor( color );
        }
    }

    /** A resource id of 0 clears the tint view's background. */
    public void setStatusBarTintResource( int res )
    {
        if( statusBarTintView != null )
        {
            statusBarTintView.setBackgroundResource( res );
        }
    }

    public void setNavigationBarTintColor( int color )
    {
        if( navBarTintView != null )
        {
            navBarTintView.setBackgroundColor( color );
        }
    }
}
