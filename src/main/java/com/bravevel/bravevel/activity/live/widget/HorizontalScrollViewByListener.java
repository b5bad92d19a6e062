/*
 * Reports each scroll position change to one optional listener, after the base class has handled
 * it, passing the new and the previous horizontal offset.
 */
package com.bravevel.bravevel.activity.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that tells a listener where it has scrolled to.
 */
public class HorizontalScrollViewByListener extends HorizontalScrollView {

    private OnScrollChangedListener onScrollChangedListener;

    public HorizontalScrollViewByListener(Context context) {
        super(context);
    }

    public HorizontalScrollViewByListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollViewByListener(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the horizontal offsets are passed on; t and oldt are dropped.
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(this, l, oldl);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(HorizontalScrollViewByListener view, int x, int oldX);
    }
}
