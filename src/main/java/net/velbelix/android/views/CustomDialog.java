/*
 * Shows a themed dialog whose message, title, icon and up to two buttons are configured through
 * setters and applied when the dialog is created. onCreate calls init, which inflates the layout,
 * copies each stored setting into its view and sizes the window to 80% of the screen width. Both
 * buttons share one click handler that dismisses the dialog and then calls the positive or
 * negative listener matching the button's id.
 */
package net.velbelix.android.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmera.appbase.R;

public class CustomDialog extends Dialog
{
    private Context context;
    private Button btnPostive, btnNegative;
    private TextView txtMessage, realTitle;
    private String messageText, postiveText, negativeText;
    private String title;
    private ImageView mIcon;

    /**
     * OnClickListener here is DialogInterface.OnClickListener, inherited through Dialog, so
     * callbacks receive this dialog and a BUTTON_ constant.
     */
    private OnClickListener onPostiveClickListener, onNegativeClickListener;

    /**
     * A button stays hidden unless setButton is called for it before creation.
     */
    private boolean postiveButtonVisiable = false;
    private boolean negativeButtonVisiable = false;

    /**
     * -1 marks no custom colour; because -1 equals 0xFFFFFFFF, passing opaque white is read as
     * unset and the layout colour stays.
     */
    private int positveColor = -1;
    private int negativeColor = -1;
    /**
     * Drawable resource id for the icon, with -1 meaning no icon.
     */
    private int res = -1;

    public CustomDialog( Context context )
    {

        super( context, R.style.dialog_theme );
        this.context = context;
    }

    public CustomDialog( Context context, String title )
    {
        super( context, R.style.dialog_theme );
        this.context = context;
        this.title = title;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // init runs once, when the dialog is first created, so setters must be called before the
        // first show; later calls change only the fields, not the views.
        init();
    }

    public void init()
    {
        LayoutInflater inflater = LayoutInflater.from( context );
        View view = inflater.inflate( R.layout.view_custom_dialog, null );
        setContentView( view );

        // The message is written into the view with the _title id; the separate title uses the
        // _title_real view.
        txtMessage = (TextView) view.findViewById( R.id.view_custom_dialog_title );

        btnPostive = (Button) view.findViewById( R.id.view_custom_dialog_postive );
        btnNegative = (Button) view.findViewById( R.id.view_custom_dialog_negative );
        realTitle = (TextView) view.findViewById( R.id.view_custom_dialog_title_real );
        mIcon = (ImageView) view.findViewById( R.id.view_custom_dialog_img );

        if( postiveButtonVisiable )
        {
            btnPostive.setVisibility( View.VISIBLE );
        }
        else
        {
            btnPostive.setVisibility( View.GONE );
        }

        if( negativeButtonVisiable )
        {
            btnNegative.setVisibility( View.VISIBLE );
        }
        else
        {
            btnNegative.setVisibility( View.GONE );
        }

        txtMessage.setText( messageText );
        btnPostive.setText( postiveText );
        btnNegative.setText( negativeText );

        // A null or empty title hides the title view; otherwise the view keeps its layout
        // visibility and shows the text.
        if( TextUtils.isEmpty( title ) )
        {
            realTitle.setVisibility( View.GONE );
        }
        else
        {
            realTitle.setText( title );
        }

        // Two instances of the same handler, which tells the buttons apart by view id.
        btnPostive.setOnClickListener( new OnButtonClickListener() );
        btnNegative.setOnClickListener( new OnButtonClickListener() );

        if( positveColor != -1 )
        {
            btnPostive.setTextColor( positveColor );
        }

        if( negativeColor != -1 )
        {
            btnNegative.setTextColor( negativeColor );
        }

        // Without setIconResoucre the icon view is hidden.
        if( res == -1 )
        {
            mIcon.setVisibility( View.GONE );
        }
        else
        {
            mIcon.setVisibility( View.VISIBLE );
            mIcon.setImageResource( res );
        }

        Window dialogWindow = getWindow(); // 获取Window对象

        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高用

        // Width is 80% of the screen, truncated: on a 1080-pixel-wide screen 1080 * 0.8 = 864
        // pixels; height keeps the theme's value.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8

        dialogWindow.setAttributes( lp );

    }

    /**
     * The string is resolved right away with the context given to the constructor.
     */
    public void setMessage( int msgId )
    {
        this.messageText = context.getString( msgId );
    }

    public void setMessage( String msg )
    {
        this.messageText = msg;
    }

    /**
     * Only BUTTON_POSITIVE and BUTTON_NEGATIVE are handled and any other value is ignored; calling
     * again for the same button replaces its text and listener.
     */
    public void setButton( int which, String text, OnClickListener onClickListener )
    {

        switch( which )
        {

        case DialogInterface.BUTTON_POSITIVE:

            postiveButtonVisiable = true;
            this.postiveText = text;
            setOnPostiveClickListener( onClickListener );
            break;

        case DialogInterface.BUTTON_NEGATIVE:

            negativeButtonVisiable = true;
            this.negativeText = text;
            setOnNegativeClickListener( onClickListener );
            break;
        }

    }

    public OnClickListener getOnPostiveClickListener()
    {
        return onPostiveClickListener;
    }

    public void setOnPostiveClickListener( OnClickListener onPostiveClickListener )
    {
        this.onPostiveClickListener = onPostiveClickListener;
    }

    public OnClickListener getOnNegativeClickListener()
    {
        return onNegativeClickListener;
    }

    public void setOnNegativeClickListener( OnClickListener onNegativeClickListener )
    {
        this.onNegativeClickListener = onNegativeClickListener;
    }

    private class OnButtonClickListener implements View.OnClickListener
    {

        @Override
        public void onClick( View v )
        {
            // Dismissed before the listener runs, so the dialog closes whether or not a listener
            // was set.
            dismiss();
            if( R.id.view_custom_dialog_postive == v.getId() )
            {
                if( onPostiveClickListener != null )
                    onPostiveClickListener.onClick( CustomDialog.this, DialogInterface.BUTTON_POSITIVE );
            }
            else if( R.id.view_custom_dialog_negative == v.getId() )
            {
                if( onNegativeClickListener != null )
                    onNegativeClickListener.onClick( CustomDialog.this, DialogInterface.BUTTON_NEGATIVE );
            }
        }

    }

    public void setBtnPostiveColor( int color )
    {
        this.positveColor = color;
    }

    public void setBtnNegativeColor( int color )
    {
        this.negativeColor = color;
    }

    public void setIconResoucre( int res )
    {
        this.res = res;
    }

}
