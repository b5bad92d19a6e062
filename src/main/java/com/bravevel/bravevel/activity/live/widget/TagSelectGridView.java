package com.bravevel.bravevel.activity.live.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bravevel.bravevel.base.view.NoScrollGridView;

/**
 * The industry tag grid of TagSelectView: a grid that shows all its cells at full height inside
 * the scrolling form.
 */
public class TagSelectGridView extends NoScrollGridView {

    public TagSelectGridView(Context context) {
        super(context);
    }

    public TagSelectGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagSelectGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
