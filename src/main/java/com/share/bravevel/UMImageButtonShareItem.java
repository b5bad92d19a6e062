/*
 * Builds a vertical button in code: an ImageView above a centred TextView, both filled from the
 * src and text XML attributes when the view is inflated. getImageViewbutton exposes the icon to
 * other code; when the view is created in code with no attributes, both children stay empty.
 */
package com.share.bravevel;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One platform button of the share board (umeng_share_custom_board): its icon (android:src) over
 * its name (android:text). UMShareAgent animates the icon when the button is clicked.
 */
public class UMImageButtonShareItem extends LinearLayout {

    /**
     * The order here fixes the indexes read below: 0 for src, 1 for text.
     */
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

    private ImageView imageViewbutton;
    private TextView textView;

    public UMImageButtonShareItem(Context context) {
        this(context, null);
    }

    public UMImageButtonShareItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The children are not clickable, so a tap on the icon or the label reaches this layout as
        // its click.
        setClickable(true);

        imageViewbutton = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            imageViewbutton.setImageDrawable(a.getDrawable(0));
            textView.setText(a.getText(1));
            // The TypedArray must be recycled once both values are read.
            a.recycle();
        }
        addView(imageViewbutton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getImageViewbutton() {
        return imageViewbutton;
    }
}
