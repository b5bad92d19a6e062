package com.bravevel.bravevel.activity.live.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The attachment download progress under its widget name; the view is
 * com.bravevel.bravevel.activity.live.AttachedFileDetailLoadingView.
 */
public class AttachedFileDetailLoadingView extends com.bravevel.bravevel.activity.live.AttachedFileDetailLoadingView {

    public AttachedFileDetailLoadingView(Context context) {
        super(context);
    }

    public AttachedFileDetailLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
