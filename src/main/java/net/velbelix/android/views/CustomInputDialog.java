/*
 * Builds the whole dialog in code: a white rounded panel holding the title, a single-line text box
 * and a right-aligned row with the negative button left of the positive one, shown in a
 * transparent window 80% of the screen wide. Setter calls made after the dialog is first shown do
 * not reach the views. Each button calls its listener, if any, and then dismisses the dialog, and
 * dismiss hides the soft keyboard first.
 */
package net.velbelix.android.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmera.appbase.R;

/**
 * Dialog with a title, one text box and up to two buttons. Title, input, max length and buttons
 * are stored by the setters and applied once in onCreate. The positive button reports the text
 * through onInputChanged only when it differs from the input the dialog was opened with.
 */
public class CustomInputDialog extends Dialog
{
    private Context context;

    private TextView txtTitle, btnPostive, btnNegative;
    private EditText editInput;

    /**
     * Values stored by the setters until init copies them into the views; input is also replaced
     * when the positive button reports a change.
     */
    private String title, input, postiveText, negativeText;
    private boolean postiveButtonVisiable = false;
    private boolean negativeButtonVisiable = false;

    /** 0 or less means no limit. */
    private int maxLength = 0;

    private OnClickListener onPostiveClickListener;
    private OnClickListener onNegativeClickListener;

    public CustomInputDialog( Context context )
    {
        super( context, R.style.dialog_theme );
        this.context = context;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // init runs here, once per dialog, because onCreate is called when the dialog is first
        // created or shown.
        init();
    }

    public void init()
    {
        // Every size goes through dp(), so at a density of 2.0 this padding is 32 px.
        int pad = dp( 16 );
        LinearLayout root = new LinearLayout( context );
        root.setOrientation( LinearLayout.VERTICAL );
        GradientDrawable bg = new GradientDrawable();
        bg.setColor( Color.WHITE );
        bg.setCornerRadius( dp( 4 ) );
        root.setBackgroundDrawable( bg );

        txtTitle = new TextView( context );
        txtTitle.setTextSize( TypedValue.COMPLEX_UNIT_SP, 17 );
        txtTitle.setTextColor( 0xFF333333 );
        txtTitle.setPadding( pad, pad, pad, 0 );
        root.addView( txtTitle );

        editInput = new EditText( context );
        editInput.setSingleLine( true );
        LinearLayout.LayoutParams editLp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        editLp.setMargins( pad, pad / 2, pad, pad / 2 );
        root.addView( editInput, editLp );

        LinearLayout buttons = new LinearLayout( context );
        buttons.setOrientation( LinearLayout.HORIZONTAL );
        buttons.setGravity( Gravity.RIGHT );
        // The negative button is added first, so with right gravity it sits left of the positive
        // one.
        btnNegative = makeButton();
        btnPostive = makeButton();
        buttons.addView( btnNegative );
        buttons.addView( btnPostive );
        root.addView( buttons, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, dp( 48 ) ) );
        setContentView( root );

        txtTitle.setText( title );
        txtTitle.setVisibility( TextUtils.isEmpty( title ) ? View.GONE : View.VISIBLE );
        // The filter is installed before the text is set, so a starting input longer than
        // maxLength is cut: with maxLength 5, "abcdefg" shows as "abcde", and the positive button
        // then reports "abcde" as a change.
        if( maxLength > 0 )
        {
            editInput.setFilters( new InputFilter[] { new InputFilter.LengthFilter( maxLength ) } );
        }
        editInput.setText( input );
        // Puts the cursor after the starting text; a null input gives an empty box with the cursor
        // at 0.
        editInput.setSelection( editInput.getText().length() );

        // A button that setButton never registered stays GONE; with neither registered the row is
        // empty.
        btnPostive.setVisibility( postiveButtonVisiable ? View.VISIBLE : View.GONE );
        btnNegative.setVisibility( negativeButtonVisiable ? View.VISIBLE : View.GONE );
        btnPostive.setText( postiveText );
        btnNegative.setText( negativeText );

        btnPostive.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                if( onPostiveClickListener != null )
                {
                    // onClick runs before the comparison, so a listener reading getEditInput()
                    // sees the typed text while input still holds the old value.
                    onPostiveClickListener.onClick( CustomInputDialog.this, DialogInterface.BUTTON_POSITIVE );
                    String newInput = editInput.getText().toString();
                    // newInput is a non-null String, so this works when input is null; in that
                    // case any text, even "", counts as a change.
                    if( !newInput.equals( input ) )
                    {
                        // The new text becomes the value that the next comparison is made against.
                        input = newInput;
                        onPostiveClickListener.onInputChanged( input );
                    }
                }
                dismiss();
            }
        } );
        btnNegative.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                if( onNegativeClickListener != null )
                {
                    onNegativeClickListener.onClick( CustomInputDialog.this, DialogInterface.BUTTON_NEGATIVE );
                }
                dismiss();
            }
        } );

        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // Width is 80% of the screen width in pixels: on a 1080 px wide screen, 864 px.
        lp.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes( lp );
    }

    private TextView makeButton()
    {
        TextView button = new TextView( context );
        button.setTextSize( TypedValue.COMPLEX_UNIT_SP, 16 );
        button.setTextColor( 0xFFFF6600 );
        button.setGravity( Gravity.CENTER );
        button.setPadding( dp( 16 ), 0, dp( 16 ), 0 );
        button.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT ) );
        return button;
    }

    public void setInput( int msgId )
    {
        input = context.getString( msgId );
    }

    public void setInput( String msg )
    {
        input = msg;
    }

    /**
     * Null until onCreate has run, because the EditText is created in init.
     */
    public EditText getEditInput()
    {
        return editInput;
    }

    @Override
    public void setTitle( int msgId )
    {
        title = context.getString( msgId );
    }

    public void setTitle( String msg )
    {
        title = msg;
    }

    public void setMaxLength( int maxLength )
    {
        this.maxLength = maxLength;
    }

    /**
     * Only BUTTON_POSITIVE and BUTTON_NEGATIVE are handled. A button stays hidden unless this was
     * called for it before the dialog is created.
     */
    public void setButton( int which, String text, OnClickListener onClickListener )
    {
        switch( which )
        {
        case DialogInterface.BUTTON_POSITIVE:
            postiveButtonVisiable = true;
            postiveText = text;
            onPostiveClickListener = onClickListener;
            break;
        case DialogInterface.BUTTON_NEGATIVE:
            negativeButtonVisiable = true;
            negativeText = text;
            onNegativeClickListener = onClickListener;
            break;
        }
    }

    @Override
    public void dismiss()
    {
        // The keyboard is hidden while the window still exists.
        if( editInput != null )
        {
            // Skipped when the dialog was never created, since editInput is then null.
            InputMethodManager imm = (InputMethodManager) context.getSystemService( Context.INPUT_METHOD_SERVICE );
            if( imm != null )
            {
                imm.hideSoftInputFromWindow( editInput.getWindowToken(), 0 );
            }
        }
        super.dismiss();
    }

    private int dp( float value )
    {
        // The int cast rounds toward zero: 16 dp at density 1.5 is 24 px, while 1 dp at 0.75
        // becomes 0.
        return (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics() );
    }

    /**
     * Extends the platform click listener, so one object handles both the button press and the
     * text change; only the positive button calls onInputChanged.
     */
    public interface OnClickListener extends DialogInterface.OnClickListener
    {
        void onInputChanged( String input );
    }
}
