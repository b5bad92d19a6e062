/*
 * Places the adapter's item views evenly on a circle around an optional centre view and lets the
 * user turn that circle with a drag. mStartAngle is the state they share: onLayout puts item i at
 * mStartAngle + i*360/count, each finger move adds its angular change to it, and settle snaps it
 * so the item nearest BOTTOM_ANGLE sits exactly there. Movement within the touch slop leaves
 * events with the item views, so they still get taps; past the slop the group takes the gesture
 * and rotates. The bottom listener is told on setAdapter, when it is set, and after each settle.
 */
package com.mirinix.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Ring of menu items around a centre view. The ring turns with the finger; when it is let go it
 * settles with the nearest item at the bottom and reports that item (OnMenuItemScrollBottomListener).
 * A tap on an item reports it (OnMenuItemClickListener).
 */
public class CircleMenuGroup extends ViewGroup {

    /**
     * Called from the click listeners built in setAdapter, with the view's fixed position and the
     * adapter's item at that position.
     */
    public interface OnMenuItemClickListener {
        void itemClick(View view, int pos, CircleMenuItem circleMenuItem);
    }

    public interface OnMenuItemScrollBottomListener {
        /**
         * Given the bottom index from getBottomIndex and the adapter item at that index.
         */
        void ScrollBottom(int index, CircleMenuItem item);
    }

    /** Item size and centre size as fractions of the group's side. */
    private static final float ITEM_FRACTION = 0.25f;
    private static final float CENTER_FRACTION = 0.33f;
    /** Where the bottom is, in degrees (0 = right, 90 = down). */
    private static final double BOTTOM_ANGLE = 90;

    private CircleMenuAdapter mAdapter;
    private View mCenterView;
    private final List<CircleMenuItemView> mItemViews = new ArrayList<CircleMenuItemView>();
    /**
     * Degrees of item 0. It is never wrapped into 0..360, so it can grow past one turn;
     * getBottomIndex copes with this through its modulo, and settle brings it back into range.
     */
    private double mStartAngle = BOTTOM_ANGLE;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnMenuItemScrollBottomListener mOnMenuItemScrollBottomListener;

    /**
     * Pixel distance from the down point a finger must exceed before the gesture counts as a
     * rotation.
     */
    private final int mTouchSlop;
    /**
     * The down point is used for the slop test; the last point is the previous move, used for the
     * angle of each step.
     */
    private float mDownX, mDownY, mLastX, mLastY;
    /**
     * Set once the slop is exceeded in the current gesture; it makes intercept take the gesture
     * and makes the up or cancel settle.
     */
    private boolean mIsRotating;

    public CircleMenuGroup(Context context) {
        this(context, null);
    }

    public CircleMenuGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(CircleMenuAdapter adapter) {
        mAdapter = adapter;
        // Only item views are removed here; the centre view stays.
        for (View old : mItemViews) {
            removeView(old);
        }
        mItemViews.clear();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // A final copy captured by the click listener, so each item keeps the index it had
            // when it was added.
            final int position = i;
            CircleMenuItemView itemView = adapter.getView(i, this);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMenuItemClickListener != null) {
                        mOnMenuItemClickListener.itemClick(v, position, mAdapter.getItem(position));
                    }
                }
            });
            mItemViews.add(itemView);
            addView(itemView);
        }
        // Puts item 0 at the bottom of a new ring.
        mStartAngle = BOTTOM_ANGLE;
        requestLayout();
        // Reports item 0 at once. Only the angle is needed, so it works before layout runs.
        notifyBottomItem();
    }

    public void setCenterView(View centerView) {
        if (mCenterView != null) {
            removeView(mCenterView);
        }
        mCenterView = centerView;
        if (centerView != null) {
            addView(centerView);
        }
        requestLayout();
    }

    public CircleMenuItemView getCircleMenuItemView(int position) {
        return position >= 0 && position < mItemViews.size() ? mItemViews.get(position) : null;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setmOnMenuItemScrollBottomListener(OnMenuItemScrollBottomListener listener) {
        mOnMenuItemScrollBottomListener = listener;
        // The new listener gets the current bottom item right away.
        notifyBottomItem();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size;
        // With no height limit, the group is a square on the width; otherwise it uses the free
        // side, or the smaller side when both are bounded.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = width;
        } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = height;
        } else {
            size = Math.min(width, height);
        }
        // For example, a size of 400 gives items of 100x100 and a centre of 132x132.
        int itemSpec = MeasureSpec.makeMeasureSpec((int) (size * ITEM_FRACTION), MeasureSpec.EXACTLY);
        for (View item : mItemViews) {
            item.measure(itemSpec, itemSpec);
        }
        if (mCenterView != null) {
            int centerSpec = MeasureSpec.makeMeasureSpec((int) (size * CENTER_FRACTION), MeasureSpec.EXACTLY);
            mCenterView.measure(centerSpec, centerSpec);
        }
        // resolveSize can give an EXACTLY spec's own size, so the group may be non-square;
        // onLayout therefore takes the smaller side again.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        float cx = width / 2f;
        float cy = height / 2f;
        int size = Math.min(width, height);
        // Pulls item centres in by half an item so items touch the edge; with size 400: 200 - 50 =
        // 150.
        float radius = size / 2f - size * ITEM_FRACTION / 2f;
        int count = mItemViews.size();
        for (int i = 0; i < count; i++) {
            View item = mItemViews.get(i);
            // Screen angles, with y pointing down, so 90 is below the centre; four items starting
            // at 90 sit at 90, 180, 270 and 360, that is bottom, left, top and right.
            double angle = Math.toRadians(mStartAngle + 360.0 * i / count);
            int iw = item.getMeasuredWidth();
            int ih = item.getMeasuredHeight();
            int left = (int) (cx + radius * Math.cos(angle) - iw / 2f);
            int top = (int) (cy + radius * Math.sin(angle) - ih / 2f);
            item.layout(left, top, left + iw, top + ih);
        }
        if (mCenterView != null) {
            int cw = mCenterView.getMeasuredWidth();
            int ch = mCenterView.getMeasuredHeight();
            mCenterView.layout((int) (cx - cw / 2f), (int) (cy - ch / 2f), (int) (cx + cw / 2f), (int) (cy + ch / 2f));
        }
    }

    private double angleOf(float x, float y) {
        // Finger angle around the centre in degrees, in -180..180; positive angles are clockwise
        // on screen.
        return Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = mLastX = ev.getX();
            mDownY = mLastY = ev.getY();
            // Cleared on each down so a flag from an earlier gesture cannot carry over.
            mIsRotating = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (Math.hypot(ev.getX() - mDownX, ev.getY() - mDownY) > mTouchSlop) {
                mIsRotating = true;
                if (getParent() != null) {
                    // Stops scrolling parents from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            break;
        }
        // Returning true passes the rest of the gesture to this group's onTouchEvent and cancels
        // the child that had it.
        return mIsRotating;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = mLastX = event.getX();
            mDownY = mLastY = event.getY();
            // Claiming the down lets a touch on empty space, with no child under it, still drive a
            // rotation.
            return true;
        case MotionEvent.ACTION_MOVE: {
            float x = event.getX();
            float y = event.getY();
            // When no child took the down, intercept is not called for the moves, so the slop is
            // checked here as well.
            if (!mIsRotating && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
                mIsRotating = true;
            }
            if (mIsRotating) {
                double delta = angleOf(x, y) - angleOf(mLastX, mLastY);
                // Unwraps the jump at ±180: a move from 170 to -170 gives -340, which becomes +20.
                if (delta > 180) {
                    delta -= 360;
                } else if (delta < -180) {
                    delta += 360;
                }
                mStartAngle += delta;
                requestLayout();
            }
            // Kept current on every move, so the first rotated step measures only from the
            // previous point and not from the down point.
            mLastX = x;
            mLastY = y;
            return true;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Below the slop nothing turns; taps are handled by the item views' click listeners.
            if (mIsRotating) {
                mIsRotating = false;
                settle();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** Index of the item closest to the bottom. */
    public int getBottomIndex() {
        int count = mItemViews.size();
        if (count == 0) {
            return -1;
        }
        // Example with 4 items, step 90: a start angle of 200 gives an offset of -110 and
        // round(-1.22) = -1, and -1 % 4 = -1, which becomes 3; item 3 sits at 200 + 270 = 470, the
        // same as 110, the one closest to 90.
        double step = 360.0 / count;
        // Item i sits at mStartAngle + i * step; the one nearest BOTTOM_ANGLE wins.
        double offset = BOTTOM_ANGLE - mStartAngle;
        int index = (int) Math.round(offset / step) % count;
        // Java's % keeps the sign of the left operand, so a negative remainder is moved up into
        // 0..count-1.
        return index < 0 ? index + count : index;
    }

    /** Turns the ring so the item nearest the bottom sits exactly there, and reports it. */
    private void settle() {
        int index = getBottomIndex();
        if (index < 0) {
            return;
        }
        double step = 360.0 / mItemViews.size();
        // Example: index 3 with step 90 gives -180, and item 3 lands at -180 + 270 = 90.
        mStartAngle = BOTTOM_ANGLE - index * step;
        requestLayout();
        notifyBottomItem();
    }

    private void notifyBottomItem() {
        int index = getBottomIndex();
        // Nothing is reported with no items, no listener or no adapter.
        if (index >= 0 && mOnMenuItemScrollBottomListener != null && mAdapter != null) {
            mOnMenuItemScrollBottomListener.ScrollBottom(index, mAdapter.getItem(index));
        }
    }
}
