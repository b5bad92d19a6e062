package com.bravevel.bravevel.base.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Scroll listener for a RecyclerView list that pages. Every scroll reports the first visible
 * position through onScrolled(int); a scroll that shows the last item calls onBottom. Both do
 * nothing here, callers override them.
 */
public class OnLoadMoreScrollListener extends RecyclerView.OnScrollListener implements OnBottomListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int firstPosition;
        int lastPosition;
        if (layoutManager instanceof LinearLayoutManager) {
            // GridLayoutManager is a LinearLayoutManager too.
            LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
            firstPosition = linear.findFirstVisibleItemPosition();
            lastPosition = linear.findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) layoutManager;
            int[] first = staggered.findFirstVisibleItemPositions(null);
            int[] last = staggered.findLastVisibleItemPositions(null);
            firstPosition = min(first);
            lastPosition = max(last);
        } else {
            return;
        }

        onScrolled(firstPosition);

        int itemCount = layoutManager.getItemCount();
        // Only a real downward scroll counts, so a layout pass on a short list does not page.
        if (dy > 0 && itemCount > 0 && lastPosition >= itemCount - 1) {
            onBottom();
        }
    }

    private static int min(int[] values) {
        int result = values.length > 0 ? values[0] : RecyclerView.NO_POSITION;
        for (int v : values) {
            result = Math.min(result, v);
        }
        return result;
    }

    private static int max(int[] values) {
        int result = values.length > 0 ? values[0] : RecyclerView.NO_POSITION;
        for (int v : values) {
            result = Math.max(result, v);
        }
        return result;
    }

    /**
     * @param firstPosition adapter position of the first visible item
     */
    @Override
    public void onScrolled(int firstPosition) {
    }

    @Override
    public void onBottom() {
    }
}
