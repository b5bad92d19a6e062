package com.bravevel.bravevel.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * Grid that does not scroll by itself: it is as tall as all its cells, for grids placed inside a
 * ScrollView. A caller may watch every touch first through OnDispatchTouchListener; when it
 * returns true the touch is taken and not passed on to the cells.
 */
public class NoScrollGridView extends GridView {

    private OnDispatchTouchListener onDispatchTouchListener;

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDispatchTouchListener(OnDispatchTouchListener onDispatchTouchListener) {
        this.onDispatchTouchListener = onDispatchTouchListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (onDispatchTouchListener != null && onDispatchTouchListener.onTouchEvent(ev)) {
            // The listener follows the whole gesture, so the scrolling parent must not take it.
            if (ev.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnDispatchTouchListener {
        boolean onTouchEvent(MotionEvent event);
    }
}
