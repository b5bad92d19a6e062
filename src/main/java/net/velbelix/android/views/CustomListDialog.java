/*
 * Builds the dialog once, in onCreate: a white column with rounded corners and one text row per
 * item, with a 1px grey line between rows. The column is wrapped in a ScrollView so a long list
 * scrolls, and the window is sized to 80% of the screen width. init stores the items and the
 * listener in fields, which onCreate and each row's click handler read. A list passed to init
 * after the first show is not shown, because the rows are not rebuilt. Touching outside cancels
 * the dialog without calling the listener.
 */
package net.velbelix.android.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selmera.appbase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing CustomListItem rows. A tap closes the dialog and then reports the item's id (not
 * its position) to the listener given to init. The rows are built when the dialog is created, so
 * init must be called before show.
 */
public class CustomListDialog extends Dialog
{
    /**
     * Constructor context, used to build every view and to read display metrics for dp conversion.
     */
    private Context context;
    /**
     * Never null: it starts empty and init turns null into an empty list, so onCreate can loop
     * without a check. With no items the dialog shows an empty box.
     */
    private List<CustomListItem> items = new ArrayList<CustomListItem>();
    private OnListItemClickListener onListItemClickListener;

    public CustomListDialog( Context context )
    {
        super( context, R.style.dialog_theme );
        this.context = context;
    }

    /**
     * Must run before the first show. The list is kept by reference, not copied.
     */
    public void init( List<CustomListItem> items, OnListItemClickListener onListItemClickListener )
    {
        this.items = items != null ? items : new ArrayList<CustomListItem>();
        this.onListItemClickListener = onListItemClickListener;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setCanceledOnTouchOutside( true );

        LinearLayout list = new LinearLayout( context );
        list.setOrientation( LinearLayout.VERTICAL );
        GradientDrawable bg = new GradientDrawable();
        bg.setColor( Color.WHITE );
        bg.setCornerRadius( dp( 4 ) );
        list.setBackgroundDrawable( bg );

        // A divider goes before every row except the first, so n items give n-1 dividers. For
        // example, 3 items add row, line, row, line, row.
        for( int i = 0; i < items.size(); i++ )
        {
            if( i > 0 )
            {
                View line = new View( context );
                line.setBackgroundColor( 0xFFE5E5E5 );
                list.addView( line, new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, 1 ) );
            }
            // Final so the anonymous click handler captures this row's own item.
            final CustomListItem item = items.get( i );
            TextView row = new TextView( context );
            row.setText( item.getName() );
            row.setTextColor( 0xFF333333 );
            row.setTextSize( TypedValue.COMPLEX_UNIT_SP, 16 );
            row.setGravity( Gravity.CENTER_VERTICAL );
            row.setPadding( dp( 20 ), 0, dp( 20 ), 0 );
            row.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    // Dismisses first, then reports the row's id. The listener gets getId(), not
                    // the loop index i.
                    dismiss();
                    if( onListItemClickListener != null )
                    {
                        onListItemClickListener.onItemClick( item.getId() );
                    }
                }
            } );
            // Every row is a fixed 50dp high, whatever the length of its text.
            list.addView( row, new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, dp( 50 ) ) );
        }

        ScrollView scroll = new ScrollView( context );
        scroll.addView( list );
        setContentView( scroll );

        // 80% of the screen width, like the other custom dialogs.
        Window dialogWindow = getWindow();
        // The window background is transparent so nothing fills the area around the column's
        // rounded corners.
        dialogWindow.setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Example: on a screen 1080px wide, lp.width = (int)(1080 * 0.8) = 864 pixels. The height
        // is left unchanged.
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        lp.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes( lp );
    }

    /**
     * Converts dp to whole pixels by truncating. At density 2.0, dp(20) gives 40 and dp(4) gives
     * 8.
     */
    private int dp( float value )
    {
        return (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics() );
    }

    public interface OnListItemClickListener
    {
        void onItemClick( int id );
    }
}
