/*
 * Base for screens that show one vertical RecyclerView list, with optional pull-to-refresh and
 * load-more at the bottom. onCreate inflates the subclass layout, which must contain recycler_view
 * and swipe_refresh_layout, builds a RecyclerBaseAdapter over mData, and then calls
 * addRecyclerFeature so the subclass can opt into needRefresh or needLoadMore. Subclasses fill
 * mData and override loadMore and refresh. The isEnd and mIsLoadingMore flags are read here but
 * are set by subclasses.
 */
package com.bravevel.bravevel.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.LiveBaseActivity;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemManager;
import com.bravevel.bravevel.base.view.OnLoadMoreScrollListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListActivity extends LiveBaseActivity {
    protected RecyclerView mRecyclerView;
    protected LinearLayoutManager mLayoutManager;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected RecyclerBaseAdapter mLiveAdapter;
    /**
     * Created once and handed to the adapter in onCreate; this class never reassigns the field.
     */
    protected List<RecyclerDataModel> mData = new ArrayList<>();
    protected boolean mIsLoadingMore;
    protected boolean isEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // View
        setContentView(getLayoutId());
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // RecyclerView
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mLiveAdapter = new RecyclerBaseAdapter(this, getRecyclerItemManager(), mData);
        mRecyclerView.setAdapter(mLiveAdapter);
        // Runs last, so the subclass hook sees the adapter and both views already set.
        addRecyclerFeature();
    }

    protected abstract int getLayoutId();
    protected abstract RecyclerItemManager getRecyclerItemManager();
    protected abstract void addRecyclerFeature();

    protected void showNothing(){
        RecyclerDataModel mNothingModel = new RecyclerDataModel();
        mNothingModel.setExtra("暂无内容");
        mLiveAdapter.setNothingModel(mNothingModel);
        mLiveAdapter.setShowNoting(true);
    }

    protected void needLoadMore(){
        mLiveAdapter.setNeedLoadMore(true);
        // isEnd stops further requests once a subclass marks the last page. mIsLoadingMore is set
        // before loadMore, so repeated bottom callbacks start only one load. Nothing here clears
        // that flag, so the subclass must reset it when its load finishes.
        mRecyclerView.setOnScrollListener(new OnLoadMoreScrollListener(){
            @Override
            public void onBottom() {
                super.onBottom();
                if(!isEnd){
                    // The 1 ms delay runs the check on a later turn of the main loop rather than
                    // inside the scroll callback.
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
        });
    }

    protected void needRefresh(){
        mLiveAdapter.setSwipeRefreshLayout(mSwipeRefreshLayout);
        // Only the swipe gesture triggers refresh, and refresh does nothing unless a subclass
        // overrides it.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    protected void loadMore(){
    }

    protected void refresh(){
    }
}
