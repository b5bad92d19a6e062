/*
 * Builds, on creation, a translucent black rounded box with a 40dp spinner above a centred white
 * message line. The message is kept in a field, and applyMessage copies it to the TextView only
 * once that view exists. So a setMessage call before show is stored and applied at the end of
 * onCreate, and a call after show updates the text at once. Touching outside does not close the
 * box.
 */
package net.velbelix.android.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmera.appbase.R;

/**
 * Small dark box with a spinner and a message, shown while a request runs. The message may be set
 * before or after show.
 */
public class CustomProgressDialog extends Dialog
{
    private Context context;
    private CharSequence message;
    /**
     * Null until onCreate runs. applyMessage treats null as a sign that the view is not built yet.
     */
    private TextView txtMessage;

    public CustomProgressDialog( Context context )
    {
        super( context, R.style.dialog_theme );
        this.context = context;
        setCanceledOnTouchOutside( false );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        int pad = dp( 16 );
        LinearLayout box = new LinearLayout( context );
        box.setOrientation( LinearLayout.VERTICAL );
        box.setGravity( Gravity.CENTER );
        box.setPadding( pad, pad, pad, pad );
        // At least 120dp wide, so the box keeps a size around the spinner when the message is
        // short or hidden.
        box.setMinimumWidth( dp( 120 ) );
        GradientDrawable bg = new GradientDrawable();
        bg.setColor( 0xCC000000 );
        bg.setCornerRadius( dp( 6 ) );
        box.setBackgroundDrawable( bg );

        ProgressBar progress = new ProgressBar( context );
        box.addView( progress, new LinearLayout.LayoutParams( dp( 40 ), dp( 40 ) ) );

        txtMessage = new TextView( context );
        txtMessage.setTextColor( Color.WHITE );
        txtMessage.setTextSize( TypedValue.COMPLEX_UNIT_SP, 14 );
        txtMessage.setGravity( Gravity.CENTER );
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        lp.topMargin = dp( 10 );
        box.addView( txtMessage, lp );

        setContentView( box );
        // Needed because setMessage may have run before this view existed.
        applyMessage();
    }

    public void setMessage( CharSequence message )
    {
        this.message = message;
        applyMessage();
    }

    /**
     * Looks up a string resource id through the constructor context.
     */
    public void setMessage( int msgId )
    {
        setMessage( context.getString( msgId ) );
    }

    private void applyMessage()
    {
        if( txtMessage != null )
        {
            txtMessage.setText( message );
            // GONE rather than INVISIBLE, so an empty or null message also drops its 10dp top
            // margin and leaves no blank gap under the spinner.
            txtMessage.setVisibility( TextUtils.isEmpty( message ) ? View.GONE : View.VISIBLE );
        }
    }

    /**
     * Truncates to whole pixels. At density 3.0, dp(16) gives 48.
     */
    private int dp( float value )
    {
        return (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics() );
    }
}
