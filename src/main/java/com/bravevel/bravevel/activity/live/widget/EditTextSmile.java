package com.bravevel.bravevel.activity.live.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The emoji text box under its widget name; the box is
 * com.bravevel.bravevel.activity.live.base.EditTextSmile.
 */
public class EditTextSmile extends com.bravevel.bravevel.activity.live.base.EditTextSmile {

    public EditTextSmile(Context context) {
        super(context);
    }

    public EditTextSmile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextSmile(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
