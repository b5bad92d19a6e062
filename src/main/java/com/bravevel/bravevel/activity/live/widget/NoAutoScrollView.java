package com.bravevel.bravevel.activity.live.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView whose own scrolling to the focused child (when a text box gains focus or the
 * keyboard resizes the window) can be switched off, so the owner can place the box itself.
 */
public class NoAutoScrollView extends ScrollView {

    private boolean isAutoScroll = true;

    public NoAutoScrollView(Context context) {
        super(context);
    }

    public NoAutoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoAutoScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIsAutoScroll(boolean isAutoScroll) {
        this.isAutoScroll = isAutoScroll;
    }

    public boolean isAutoScroll() {
        return isAutoScroll;
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return isAutoScroll ? super.computeScrollDeltaToGetChildRectOnScreen(rect) : 0;
    }
}
