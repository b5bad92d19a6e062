package net.velbelix.android.views.popupmenu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A row of icon buttons that pops up beside an anchor view (e.g. an avatar in a chat list). A tap
 * on an icon closes the popup and reports the icon's index; a touch outside it closes it too. The
 * list the anchor sits in is not needed for that (the popup takes the focus while it shows).
 */
public class CustomPopupMenu
{
    private final Activity activity;
    private PopupWindow popupWindow;
    private View anchor;
    private OnItemSelectedListener onItemSelectedListener;

    public CustomPopupMenu( Activity activity )
    {
        this.activity = activity;
    }

    public void init( View anchor, ListView listView, int[] icons )
    {
        this.anchor = anchor;
        int size = dp( 40 );
        int pad = dp( 6 );

        LinearLayout row = new LinearLayout( activity );
        row.setOrientation( LinearLayout.HORIZONTAL );
        row.setPadding( pad, pad, pad, pad );
        GradientDrawable bg = new GradientDrawable();
        bg.setColor( 0xEE333333 );
        bg.setCornerRadius( dp( 4 ) );
        row.setBackgroundDrawable( bg );

        for( int i = 0; i < icons.length; i++ )
        {
            final int index = i;
            ImageView icon = new ImageView( activity );
            icon.setImageResource( icons[i] );
            icon.setScaleType( ImageView.ScaleType.CENTER_INSIDE );
            icon.setPadding( pad, pad, pad, pad );
            icon.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    dismiss();
                    if( onItemSelectedListener != null )
                    {
                        onItemSelectedListener.onItemSelected( index );
                    }
                }
            } );
            row.addView( icon, new LinearLayout.LayoutParams( size, size ) );
        }

        popupWindow = new PopupWindow( row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true );
        popupWindow.setBackgroundDrawable( new ColorDrawable( 0 ) );
        popupWindow.setOutsideTouchable( true );
    }

    /** Shows the row to the right of the anchor, vertically centred on it. */
    public void show()
    {
        if( popupWindow == null || anchor == null )
        {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationInWindow( location );
        popupWindow.getContentView().measure( View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED );
        int height = popupWindow.getContentView().getMeasuredHeight();
        int x = location[0] + anchor.getWidth();
        int y = location[1] + (anchor.getHeight() - height) / 2;
        popupWindow.showAtLocation( anchor, Gravity.NO_GRAVITY, x, y );
    }

    public void dismiss()
    {
        if( popupWindow != null && popupWindow.isShowing() )
        {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing()
    {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void setOnItemSelectedListener( OnItemSelectedListener onItemSelectedListener )
    {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    private int dp( float value )
    {
        return (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics() );
    }

    public interface OnItemSelectedListener
    {
        void onItemSelected( int index );
    }
}
