/*
 * Shared base for the red-packet list screens. onCreate sets the layout and toolbar, takes the
 * title from getUiTitle, builds the RecyclerView and its adapter over the shared data list, and
 * then calls start. Subclasses fill data, notify liveAdapter and keep the paging fields (page,
 * isEnd, mIsLoadingMore, currentLastIndex) in step. Reaching the bottom calls loadMore unless
 * isEnd is set or a load is already running.
 */
package com.bravevel.bravevel.activity.live;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.PromotionManagerHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemManager;
import com.bravevel.bravevel.base.view.OnLoadMoreScrollListener;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.CustomProgressDialog;

public abstract class RedPacketBaseActivity extends LiveBaseActivity {

    public static final String PROMOTION_ID = "promotion_id";
    public static final String TRADE_NO = "trade_no";

    protected RecyclerView recycler_view;

    protected PromotionManagerHelper promotionManagerHelper;

    /**
     * The adapter is built over this list, so subclasses must change it in place rather than
     * replace it.
     */
    protected List<RecyclerDataModel> data = new ArrayList<RecyclerDataModel>();

    protected RecyclerBaseAdapter liveAdapter;

    protected int pageSize = 20;
    protected int page = 1;
    /**
     * Set here before loadMore. Subclass callbacks must clear it, or no further page is ever
     * requested.
     */
    protected boolean mIsLoadingMore;
    private LinearLayoutManager layoutManager;

    protected CustomProgressDialog loadingProgress; //loading

    protected boolean isEnd = false;
    protected String promotionId;
    protected boolean firstRequest = true;
    /**
     * -1 means no record carries the last-position flag yet.
     */
    protected int currentLastIndex = -1;
    protected String tradeNo;

    private OnLoadMoreScrollListener mOnLoadMoreScrollListener = new OnLoadMoreScrollListener() {
        @Override
        public void onBottom() {
            super.onBottom();

            if (!isEnd) {
                // The check and the loadMore call run in a posted task, outside the scroll
                // callback. The flag then blocks repeated bottom events until the response clears
                // it.
                recycler_view.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (!mIsLoadingMore) {
                            mIsLoadingMore = true;
                            //加载更多
                            loadMore();
                        }
                    }
                }, 1L);
            }
        }

        @Override
        public void onScrolled(int first) {
            super.onScrolled(first);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet);
        setAppToolbar();
        setTitle(getUiTitle());
        initViews();
        start();
    }

    protected void disableScrollBar() {
        recycler_view.setVerticalScrollBarEnabled(false);
    }

    private void initViews() {
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);

        layoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(layoutManager);

        liveAdapter = new RecyclerBaseAdapter(this, getRecyclerItemManager(), data);
        recycler_view.setAdapter(liveAdapter);
        // The load-more footer stays off until a subclass receives a full page.
        liveAdapter.setNeedLoadMore(false);

        recycler_view.setOnScrollListener(mOnLoadMoreScrollListener);
    }

    protected void dismissDialog() {
        if (loadingProgress != null) {
            loadingProgress.dismiss();
        }
    }

    protected void showRequestDialog() {
        // Created once and reused by every later show.
        if (loadingProgress == null) {
            loadingProgress = new CustomProgressDialog(this);
            loadingProgress.setMessage(getString(R.string.common_loading));
        }
        loadingProgress.show();
    }

    protected abstract RecyclerItemManager getRecyclerItemManager();

    protected abstract String getUiTitle();

    protected abstract void loadMore();

    protected abstract void start();

}
