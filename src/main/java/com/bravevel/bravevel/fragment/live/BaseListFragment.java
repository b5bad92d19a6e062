/*
 * Hosts a pull-to-refresh list: once the view exists it finds the SwipeRefreshLayout and
 * RecyclerView in the layout, attaches a vertical LinearLayoutManager and a RecyclerBaseAdapter
 * over mData, then calls the subclass hook addRecyclerFeature. Subclasses opt into features from
 * that hook: needRefresh routes swipe gestures to refresh(), needLoadMore routes reaching the list
 * bottom to loadMore(), and showNothing puts an empty-content placeholder into the adapter. Both
 * refresh and loadMore do nothing here, so a subclass overrides them to fetch data.
 */
package com.bravevel.bravevel.fragment.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemManager;
import com.bravevel.bravevel.base.view.OnLoadMoreScrollListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment extends LiveBaseFragment {

    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected LinearLayoutManager mLayoutManager;
    protected RecyclerBaseAdapter mLiveAdapter;

    protected List<RecyclerDataModel> mData = new ArrayList<>();
    /**
     * Set by subclasses when no further pages exist; while it is true, reaching the bottom never
     * triggers loadMore.
     */
    protected boolean isEnd = false;

    /**
     * Guards against overlapping page loads; it is set true just before loadMore runs and never
     * cleared in this class, so the subclass must reset it when its load finishes or later bottom
     * hits are ignored.
     */
    protected boolean mIsLoadingMore = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView(view);
        // Runs after initRecyclerView so the hook can rely on mRecyclerView, mSwipeRefreshLayout
        // and mLiveAdapter already being set.
        addRecyclerFeature();
    }

    protected abstract void addRecyclerFeature();

    private void initRecyclerView(View view) {

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mLiveAdapter = new RecyclerBaseAdapter(getActivity(), getRecyclerItemManager(), mData);
        mRecyclerView.setAdapter(mLiveAdapter);
    }

    protected abstract RecyclerItemManager getRecyclerItemManager();

    protected void showNothing(){
        RecyclerDataModel mNothingModel = new RecyclerDataModel();
        mNothingModel.setExtra("暂无内容");
        mLiveAdapter.setNothingModel(mNothingModel);
        mLiveAdapter.setShowNoting(true);
    }

    /**
     * 上拉刷新 和 滑动到尽头处理
     */
    protected void needLoadMore() {
        mLiveAdapter.setNeedLoadMore(true);
        mRecyclerView.setOnScrollListener(mOnLoadMoreScrollListener);
    }

    protected void needRefresh(){

        mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        mLiveAdapter.setSwipeRefreshLayout(mSwipeRefreshLayout);
    }

    protected void refresh(){

    }

    protected void loadMore(){

    }


    //=================================================
    //
    // Listener
    //
    //=================================================


    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refresh();
        }
    };

    private OnLoadMoreScrollListener mOnLoadMoreScrollListener = new OnLoadMoreScrollListener() {
        @Override
        public void onBottom() {
            super.onBottom();

            if (!isEnd) {

                // The 1 ms post moves loadMore out of the scroll callback onto a later main-loop
                // pass; because the flag is checked and set inside the runnable, several queued
                // bottom hits still start at most one load.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mIsLoadingMore) {
                            mIsLoadingMore = true;
                            loadMore();
                        }
                    }
                }, 1);
            }
        }

        @Override
        public void onScrolled(int firstPosition) {
            super.onScrolled(firstPosition);

        }
    };
}
