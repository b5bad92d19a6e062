/*
 * Inflates a TwoWayView together with an overlay icon, and shows the icon only while the adapter
 * holds more items than column. Every constructor inflates the layout, so setAdapter can run at
 * any time after construction; it clears the scroll listener before setIconStatus may install a
 * new one. The margin and swipe-refresh setters pass straight through to the inner TwoWayView.
 */
package com.bravevel.bravevel.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.adapter.CardImageAdapter;

public class TwoWayViewByIcon extends FrameLayout {

    private TwoWayView twoWayView;
    private ImageView icon;
    /**
     * Item-count threshold: with 3 or fewer items the icon stays hidden, and while scrolling it
     * shows only at the start with at most 3 items visible.
     */
    private int column = 3;

    public TwoWayViewByIcon(Context context) {
        super(context);
        init();
    }

    public TwoWayViewByIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TwoWayViewByIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflating with this frame as the root attaches the layout to it, so the lookups search
     * inside this frame.
     */
    private void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_two_way_view_icon, this);
        twoWayView = (TwoWayView) rootView.findViewById(R.id.two_way_view);
        icon = (ImageView) rootView.findViewById(R.id.icon);
        if (isInEditMode()) {
        	
        }
    }

    public void setAdapter(CardImageAdapter adapter) {
        twoWayView.setAdapter(adapter);
        // Clearing the listener first means a new, short adapter keeps no listener left over from
        // an earlier, longer one.
        twoWayView.setOnScrollListener(null);
        this.setIconStatus(adapter.getCount());
    }

    private void setIconStatus(int size) {
        // With 5 items, the icon shows at once and is then hidden whenever the first visible item
        // is not 0 or more than 3 items are visible. With 3 items, it stays hidden and no listener
        // is set.
        if (size > column) {
            iconVisible(View.VISIBLE);
            twoWayView.setOnScrollListener(new TwoWayView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(TwoWayView view, int scrollState) {
                }

                @Override
                public void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Scrolling back to the start with at most column items visible brings the
                    // icon back; any other position hides it.
                    if (firstVisibleItem == 0 && visibleItemCount <= column) {
                        iconVisible(View.VISIBLE);
                    } else {
                        iconVisible(View.GONE);
                    }
                }
            });
        } else {
            iconVisible(View.GONE);
        }
    }

    public void setItemMargin(int margin) {
        twoWayView.setItemMargin(margin);
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        twoWayView.setSwipeRefreshLayout(swipeRefreshLayout);
    }

    public void iconVisible(int visibility) {
        icon.setVisibility(visibility);
    }
}
