package com.bravevel.bravevel.activity.live.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * Knows the scrolling view of the page now shown under a ScrollableLayout (a list, recycler,
 * scroll or web view, given by its ScrollableContainer) and tells whether it is at its top.
 */
public class ScrollableHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer mCurrentScrollableContainer;

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        this.mCurrentScrollableContainer = scrollableContainer;
    }

    private View getScrollableView() {
        return mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
    }

    /** True when the page's scrolling view shows its first content (or there is none). */
    public boolean isTop() {
        View scrollableView = getScrollableView();
        if (scrollableView == null) {
            return true;
        }
        if (scrollableView instanceof AbsListView) {
            AbsListView list = (AbsListView) scrollableView;
            if (list.getChildCount() == 0) {
                return true;
            }
            return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
        }
        if (scrollableView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) scrollableView;
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                if (recyclerView.getChildCount() == 0) {
                    return true;
                }
                int first = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
                View firstChild = recyclerView.getChildAt(0);
                return first <= 0 && firstChild.getTop() >= recyclerView.getPaddingTop();
            }
            return !recyclerView.canScrollVertically(-1);
        }
        if (scrollableView instanceof ScrollView || scrollableView instanceof WebView) {
            return scrollableView.getScrollY() <= 0;
        }
        return !scrollableView.canScrollVertically(-1);
    }
}
