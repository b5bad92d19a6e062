package com.bravevel.bravevel.activity.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Vertical layout of a header (its first child) over a paged list (the rest, as tall as the
 * layout). Scrolling up first slides the header away; once it is gone the current page's list
 * scrolls. Scrolling down brings the header back only when that list is at its top. The listener
 * hears every header position (0 to the header height).
 */
public class ScrollableLayout extends LinearLayout {

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    private final ScrollableHelper mHelper = new ScrollableHelper();
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;

    private OnScrollListener onScrollListener;
    private View mHeadView;
    private int maxY = 0;
    private int curY = 0;
    private boolean scrollEnable = true;

    private float mDownX, mDownY, mLastY;
    private boolean mIsMove = false;
    private boolean mChildCancelled = false;
    private boolean mDisallowIntercept = false;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public ScrollableHelper getHelper() {
        return mHelper;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    /** True while the finger is moving the layout (not a tap). */
    public boolean isMove() {
        return mIsMove;
    }

    public int getMaxY() {
        return maxY;
    }

    public boolean isHeadTop() {
        return curY >= maxY;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mHeadView = getChildAt(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mHeadView == null && getChildCount() > 0) {
            mHeadView = getChildAt(0);
        }
        if (mHeadView != null) {
            measureChildWithMargins(mHeadView, widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
            maxY = mHeadView.getMeasuredHeight();
        }
        // The pages get the whole height, so with the header gone they fill the layout.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        mDisallowIntercept = disallowIntercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float currentX = ev.getX();
        float currentY = ev.getY();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDisallowIntercept = false;
            mIsMove = false;
            mChildCancelled = false;
            mDownX = currentX;
            mDownY = mLastY = currentY;
            mScroller.forceFinished(true);
            break;
        case MotionEvent.ACTION_MOVE:
            if (!mDisallowIntercept && scrollEnable) {
                float deltaY = mLastY - currentY;
                float shiftX = Math.abs(currentX - mDownX);
                float shiftY = Math.abs(currentY - mDownY);
                mLastY = currentY;
                if (!mIsMove && shiftY > mTouchSlop && shiftY > shiftX) {
                    mIsMove = true;
                }
                if (mIsMove && (!isHeadTop() || (deltaY < 0 && mHelper.isTop()))) {
                    // Up while the header shows, or down with the list at its top: the layout
                    // moves, and the child's gesture is cancelled once.
                    int scrollDelta = Math.round(deltaY);
                    scrollBy(0, scrollDelta);
                    mLastY += deltaY - scrollDelta;
                    if (!mChildCancelled) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        mChildCancelled = true;
                    }
                    return true;
                }
                if (mChildCancelled) {
                    // The header is gone (or back): the list takes over the rest of the gesture,
                    // starting from here.
                    MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    super.dispatchTouchEvent(down);
                    down.recycle();
                    mChildCancelled = false;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            if (mIsMove && scrollEnable && !isHeadTop() && curY > 0) {
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                float yVelocity = -mVelocityTracker.getYVelocity();
                if (Math.abs(yVelocity) > mMinimumVelocity) {
                    mScroller.fling(0, getScrollY(), 0, (int) yVelocity, 0, 0, 0, maxY);
                    invalidate();
                }
            }
            recycleVelocityTracker();
            break;
        case MotionEvent.ACTION_CANCEL:
            recycleVelocityTracker();
            break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollTo(0, getScrollY() + y);
    }

    /** Kept between 0 (header fully shown) and the header height. */
    @Override
    public void scrollTo(int x, int y) {
        int target = Math.max(0, Math.min(maxY, y));
        curY = target;
        if (onScrollListener != null) {
            onScrollListener.onScroll(target, maxY);
        }
        super.scrollTo(0, target);
    }
}
