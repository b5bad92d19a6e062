package com.flyco.banner.widget.Banner.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.flyco.banner.widget.LoopViewPager.LoopViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Banner of pages made from a list of items (subclasses make each page's view) in a wrap-around
 * pager. startScroll turns the pages by themselves: the first turn after delay seconds, then one
 * every period seconds; pauseScroll and goOnScroll stop and resume that. While a finger is on the
 * banner it does not turn, and the pull-to-refresh layout around it is switched off. A tap on a
 * page reports its position.
 *
 * @param <E> item type
 * @param <T> the subclass, returned by the fluent setters
 */
public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {

    public interface OnItemClickL {
        void onItemClick(int position);
    }

    protected List<E> list = new ArrayList<E>();
    protected final LoopViewPager mViewPager;
    protected int mCurrentPosition;

    private long mDelay = 5;
    private long mPeriod = 5;
    private boolean mIsAutoScrolling = false;
    private boolean mIsPaused = false;
    private boolean mIsTouching = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnItemClickL mOnItemClickL;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            if (mIsAutoScrolling && !mIsPaused && !mIsTouching && list.size() > 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }
            if (mIsAutoScrolling) {
                mHandler.postDelayed(this, mPeriod * 1000);
            }
        }
    };

    public BaseBanner(Context context) {
        this(context, null, 0);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mViewPager = new LoopViewPager(context);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                onPageChanged(position);
            }
        });
    }

    /** The page's view for list item position. */
    public abstract View onCreateItemView(int position);

    /** Called when page position comes to the front. */
    protected void onPageChanged(int position) {
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public List<E> getSource() {
        return list;
    }

    /** Seconds before the first automatic turn. */
    @SuppressWarnings("unchecked")
    public T setDelay(long delay) {
        mDelay = delay;
        return (T) this;
    }

    /** Seconds between automatic turns. */
    @SuppressWarnings("unchecked")
    public T setPeriod(long period) {
        mPeriod = period;
        return (T) this;
    }

    /** Replaces the items; call startScroll to show them. */
    @SuppressWarnings("unchecked")
    public T setSource(List<E> list) {
        this.list = list != null ? list : new ArrayList<E>();
        return (T) this;
    }

    public void setOnItemClickL(OnItemClickL onItemClickL) {
        mOnItemClickL = onItemClickL;
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        mSwipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * Page turn duration in milliseconds (the finger and setCurrentItem turns alike). The pager
     * keeps its own speed when its scroller cannot be replaced.
     */
    public void setScrollSpeed(int duration, boolean linear) {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Interpolator interpolator = linear ? new android.view.animation.LinearInterpolator() : new android.view.animation.DecelerateInterpolator();
            scrollerField.set(mViewPager, new FixedSpeedScroller(getContext(), interpolator, duration));
        } catch (Exception e) {
            // the pager keeps its default scroller
        }
    }

    /** Shows the items from the first and starts the automatic turning. */
    public void startScroll() {
        mViewPager.setAdapter(new InnerBannerAdapter());
        mCurrentPosition = 0;
        onPageChanged(0);
        mIsPaused = false;
        mIsAutoScrolling = true;
        mHandler.removeCallbacks(mScrollTask);
        if (list.size() > 1) {
            mHandler.postDelayed(mScrollTask, mDelay * 1000);
        }
    }

    public void pauseScroll() {
        mIsPaused = true;
    }

    public void goOnScroll() {
        mIsPaused = false;
        if (mIsAutoScrolling) {
            mHandler.removeCallbacks(mScrollTask);
            mHandler.postDelayed(mScrollTask, mPeriod * 1000);
        }
    }

    public void stopScroll() {
        mIsAutoScrolling = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    public boolean isScrolling() {
        return mIsAutoScrolling && !mIsPaused;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mIsTouching = true;
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setEnabled(false);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mIsTouching = false;
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setEnabled(true);
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mScrollTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIsAutoScrolling && list.size() > 1) {
            mHandler.removeCallbacks(mScrollTask);
            mHandler.postDelayed(mScrollTask, mPeriod * 1000);
        }
    }

    private class InnerBannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = onCreateItemView(position);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickL != null) {
                        mOnItemClickL.onItemClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /** Scroller whose turns always last the given time. */
    private static class FixedSpeedScroller extends Scroller {
        private final int mDuration;

        FixedSpeedScroller(Context context, Interpolator interpolator, int duration) {
            super(context, interpolator);
            mDuration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }
}
