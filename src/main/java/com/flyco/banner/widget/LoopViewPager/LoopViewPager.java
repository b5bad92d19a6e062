/*
 * Stands between callers and ViewPager and translates positions both ways: the wrapper adapter
 * maps inner pages 0..n+1 to real items with (inner-1) mod n, and setCurrentItem adds one. An
 * internal listener registered on the superclass receives every raw callback, converts the
 * positions and forwards them to the caller's listeners. Those listeners are kept in a private
 * list and never reach the pager itself. The same internal listener makes the silent jump off a
 * boundary copy once scrolling comes to rest.
 */
package com.flyco.banner.widget.LoopViewPager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager that wraps around: after the last page comes the first again, in both directions.
 * Callers see only the real page positions (0..count-1) in setCurrentItem, getCurrentItem and the
 * page change callbacks. With two or more pages the adapter gets a copy of the last page before
 * the first and of the first after the last; when the pager settles on a copy it jumps to the real
 * page without animation.
 */
public class LoopViewPager extends ViewPager {

    private LoopPagerAdapterWrapper mAdapter;
    private boolean mBoundaryCaching = false;
    private final List<OnPageChangeListener> mOnPageChangeListeners = new ArrayList<OnPageChangeListener>();

    private final OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
        // Starts at -1 so the first onPageScrolled can never look like a second zero offset in a
        // row.
        private float mPreviousOffset = -1;
        private float mPreviousPosition = -1;

        @Override
        public void onPageSelected(int position) {
            int realPosition = mAdapter == null ? position : mAdapter.toRealPosition(position);
            // Landing on a copy and then jumping to its real page gives two raw selections with
            // the same real position, and only the first reaches callers. With 3 items, inner 4
            // maps to real 0 and the jump to inner 1 is also real 0, so that second one is
            // dropped.
            if (mPreviousPosition != realPosition) {
                mPreviousPosition = realPosition;
                for (OnPageChangeListener l : mOnPageChangeListeners) {
                    l.onPageSelected(realPosition);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int realPosition = position;
            if (mAdapter != null) {
                realPosition = mAdapter.toRealPosition(position);
                // Two zero offsets in a row on inner page 0 or the last inner page mean the pager
                // rests on a copy, so it jumps to the same real page without animation.
                if (positionOffset == 0 && mPreviousOffset == 0
                        && (position == 0 || position == mAdapter.getCount() - 1)) {
                    setCurrentItem(realPosition, false);
                }
            }
            mPreviousOffset = positionOffset;
            for (OnPageChangeListener l : mOnPageChangeListeners) {
                // For the last real item the offset would run into the copy of the first item.
                // Callers then get page 0 at rest once past halfway, or the last page at rest
                // before that, and never a partial scroll. With no adapter every call takes one of
                // these two fallback branches.
                if (mAdapter != null && realPosition != mAdapter.getRealCount() - 1) {
                    l.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
                } else if (positionOffset > .5) {
                    l.onPageScrolled(0, 0, 0);
                } else {
                    l.onPageScrolled(realPosition, 0, 0);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mAdapter != null) {
                // Uses the superclass method for the raw inner index, because the overridden
                // getCurrentItem already returns the real one.
                int position = LoopViewPager.super.getCurrentItem();
                int realPosition = mAdapter.toRealPosition(position);
                // Coming to idle on a copy (inner 0 or count-1) also triggers the jump, as a
                // second check besides onPageScrolled.
                if (state == ViewPager.SCROLL_STATE_IDLE
                        && (position == 0 || position == mAdapter.getCount() - 1)) {
                    setCurrentItem(realPosition, false);
                }
            }
            for (OnPageChangeListener l : mOnPageChangeListeners) {
                l.onPageScrollStateChanged(state);
            }
        }
    };

    public LoopViewPager(Context context) {
        super(context);
        super.addOnPageChangeListener(onPageChangeListener);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(onPageChangeListener);
    }

    /**
     * Kept for callers: every page, the boundary copies included, is built by the adapter when
     * it is shown, so there is nothing to cache.
     */
    public void setBoundaryCaching(boolean flag) {
        mBoundaryCaching = flag;
        if (mAdapter != null) {
            mAdapter.setBoundaryCaching(flag);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Each call wraps a new adapter, and the pager is moved to the first real page, which is
        // inner 1 when looping.
        mAdapter = new LoopPagerAdapterWrapper(adapter);
        mAdapter.setBoundaryCaching(mBoundaryCaching);
        super.setAdapter(mAdapter);
        setCurrentItem(0, false);
    }

    @Override
    public PagerAdapter getAdapter() {
        return mAdapter != null ? mAdapter.getRealAdapter() : super.getAdapter();
    }

    @Override
    public int getCurrentItem() {
        // Gives 0 without an adapter, rather than the superclass value.
        return mAdapter != null ? mAdapter.toRealPosition(super.getCurrentItem()) : 0;
    }

    /** item may be the page count, meaning "the page after the last", i.e. the first again. */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Adding one lets an item equal to the page count land on the trailing copy: with 3 items,
        // item 3 becomes inner 4, which is then swapped for real 0.
        int innerItem = mAdapter == null ? item : mAdapter.toInnerPosition(item);
        super.setCurrentItem(innerItem, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // Unlike the superclass, this form does nothing for the page already shown and always
        // animates.
        if (getCurrentItem() != item) {
            setCurrentItem(item, true);
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Replaces every listener added through addOnPageChangeListener, because both methods
        // share one list.
        mOnPageChangeListeners.clear();
        if (listener != null) {
            mOnPageChangeListeners.add(listener);
        }
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // Duplicates are allowed, so a listener added twice is called twice.
        mOnPageChangeListeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListeners.remove(listener);
    }

    /**
     * Adapter around the caller's adapter adding the two boundary copies when there are at least
     * two real pages.
     */
    static class LoopPagerAdapterWrapper extends PagerAdapter {

        private final PagerAdapter mAdapter;
        private boolean mBoundaryCaching;

        LoopPagerAdapterWrapper(PagerAdapter adapter) {
            this.mAdapter = adapter;
        }

        void setBoundaryCaching(boolean flag) {
            mBoundaryCaching = flag;
        }

        PagerAdapter getRealAdapter() {
            return mAdapter;
        }

        int getRealCount() {
            return mAdapter.getCount();
        }

        private boolean looping() {
            return getRealCount() > 1;
        }

        int toRealPosition(int position) {
            int realCount = getRealCount();
            // An empty adapter maps every position to 0.
            if (realCount == 0) {
                return 0;
            }
            // A single item is shown without copies, so inner and real positions are the same.
            if (!looping()) {
                return position;
            }
            // Java's % keeps the sign of the left operand, so inner 0 gives -1, which is corrected
            // to realCount-1. With 3 items, inner 0 gives 2, 1 gives 0, 3 gives 2 and 4 gives 0.
            int realPosition = (position - 1) % realCount;
            if (realPosition < 0) {
                realPosition += realCount;
            }
            return realPosition;
        }

        int toInnerPosition(int realPosition) {
            // Reverses toRealPosition for 0..n-1. There is no range check, so n maps to the
            // trailing copy.
            return looping() ? realPosition + 1 : realPosition;
        }

        @Override
        public int getCount() {
            int realCount = getRealCount();
            // The two extra pages exist only when looping: 3 items give 5 inner pages, while 1
            // item gives 1.
            return realCount > 1 ? realCount + 2 : realCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A copy is built as an ordinary item at its real position, so the caller's adapter is
            // asked for the same real position for a copy and for its original.
            return mAdapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mAdapter.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mAdapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mAdapter.startUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Passes the inner position on unchanged, unlike instantiateItem and destroyItem.
            mAdapter.setPrimaryItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged.
            return POSITION_NONE;
        }
    }
}
