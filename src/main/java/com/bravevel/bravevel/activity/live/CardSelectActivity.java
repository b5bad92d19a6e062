/*
 * Lists posts fetched page by page from the server as checkable cards and sends the chosen one to
 * the user whose id comes in the intent extra user_id. A request goes out from getDataFromNet, and
 * resolveDataReturn turns each PostsInfoModel into a VarietyPostModel, fills dataList and rebinds
 * the first bottom button. Tapping a card only opens its detail screen; a card becomes selected
 * when a CampaignClickEvent arrives on the application event bus, which checks that position and
 * keeps it in mVarietyPostModel for sending. Refresh, scroll-to-bottom and activity results share
 * page, hasNext and isLoadingData, so only one load runs at a time and pages arrive in order.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.BaseEvent;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PostApi;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemManager;
import com.bravevel.bravevel.activity.live.base.holder.BaseCardHolder;
import com.bravevel.bravevel.activity.live.base.holder.CardVarietyPostHolder;
import com.bravevel.bravevel.base.view.OnLoadMoreScrollListener;
import com.bravevel.bravevel.fragment.live.PublishHuoFragmentBySelect;
import com.bravevel.bravevel.model.PostsHelperModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.model.VarietyPostModel;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.ItemButtonLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardSelectActivity extends LiveBaseActivity {
    public static final String TAG = "YH-CardSelectActivity";
    public static final String USERID = "user_id";

    private String userId;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerBaseAdapter mLiveAdapter;
    private ItemButtonLayout mButtonLayout;


    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefresh;
    private List<RecyclerDataModel> dataList = new ArrayList<>();

    /**
     * Set while a request is in flight so refresh and scroll-to-bottom do not start a second one;
     * it is cleared on every success and failure path.
     */
    private boolean isLoadingData = false;
    /**
     * False once a page returns fewer than pageSize items, which stops further load-more requests
     * until the next refresh.
     */
    private boolean hasNext = true;
    /**
     * One-based page number sent to the server; resolveDataReturn advances it only after a
     * non-empty page.
     */
    private int page = 1;
    private int pageSize = 20;
    private TextView mNoteType;

    /**
     * The card picked through a CampaignClickEvent; null means nothing is picked, and the send
     * button then only shows a toast.
     */
    private VarietyPostModel mVarietyPostModel;
    /**
     * CardSelectActivity_CODE is the result code expected back from the create screen, and
     * CardSelectActivity_CREATE is the request code used to launch it.
     */
    public static final int CardSelectActivity_CODE = 10000;
    public static final int CardSelectActivity_FINISH = 10001;
    public static final int CardSelectActivity_CREATE = 10002;
    public static final int CardSelectActivity_RESULT = 10003;
    public static final int CardSelectActivity_EX = 10004;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_card);

        setAppToolbar();
        setTitle("我发布中的活");

        initView();
        setListeners();
        initData();
    }

    @Override
    protected void addAppToolBarMenu(Menu menu) {

    }

    private void initView() {
        mRecyclerView = (RecyclerView) this.findViewById(R.id.activity_select_recycler_view);
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mNoteType = (TextView) this.findViewById(R.id.note_type);
        mSwipeRefresh = (SwipeRefreshLayout) this.findViewById(R.id.activity_select_swipe_refresh_layout);


        mButtonLayout = (ItemButtonLayout) this.findViewById(R.id.button_layout);

        // Registers the card layout with its holder class so the adapter can inflate the
        // VarietyPostModel items that resolveData tags with this layout id.
        RecyclerItemManager recyclerItemManager = BaseCardHolder.getRecyclerItemManager();
        recyclerItemManager.addType(R.layout.layout_card_variety_post, CardVarietyPostHolder.class.getName());
        mLiveAdapter = new RecyclerBaseAdapter(this, recyclerItemManager, dataList);

        // Model shown by the adapter's empty layout when dataList has no items; its extra text
        // asks the user to create a post first.
        RecyclerDataModel emptyModel = new RecyclerDataModel();
        emptyModel.setExtra("没有可发布的活，请先创建");
        mLiveAdapter.setNothingLayoutId(R.layout.layout_card_nothing4select);
        mLiveAdapter.setNothingModel(emptyModel);

        mRecyclerView.setAdapter(mLiveAdapter);
        // Load-more is off until the first page arrives, and resolveDataReturn turns it back on.
        mLiveAdapter.setNeedLoadMore(false);
        mLiveAdapter.notifyDataSetChanged();

        mNoteType.setVisibility(View.GONE);
    }

    private void setListeners() {
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the selection before reloading matters because the reload replaces
                // dataList, so the old model would no longer be in the list.
                if (!isLoadingData) {
                    mVarietyPostModel = null;
                    resolveRefresh();
                    getDataFromNet(false, false);
                }
            }
        });

        mRecyclerView.setOnScrollListener(new OnLoadMoreScrollListener() {
            @Override
            public void onBottom() {
                super.onBottom();
                if (!isLoadingData) {
                    // With no more pages, this only switches the footer to its end state (1) and
                    // makes no request.
                    if (!hasNext) {
                        mLiveAdapter.setLoadMoreState(1);
                        mLiveAdapter.notifyDataSetChanged();
                    } else {
                        // The flag is set before the request so repeated bottom callbacks during
                        // the same scroll do not fire duplicate page loads.
                        isLoadingData = true;
                        getDataFromNet(false, true);
                    }
                }
            }
        });
        mButtonLayout.setOnButtonListener(new ItemButtonLayout.OnButtonListener() {
            @Override
            public void onButtonOne() {

                if (mVarietyPostModel == null) {
                    showToast("请选择一个活");
                } else {
                    // Both the post id and userId must be decimal strings, because Long.parseLong
                    // throws NumberFormatException on anything else.
                    PostApi.sendHuo(CardSelectActivity.this, Long.parseLong(mVarietyPostModel.getId()), Long.parseLong(userId), new PostApi.PostApiRespostListener() {
                        @Override
                        public void OnSuccess() {
                            showToast("发活成功");
                            finish();
                        }

                        @Override
                        public void OnFailure() {

                        }
                    });
                }

            }

            @Override
            public void onButtonTwo() {

            }

            @Override
            public void onButtonThree() {

            }

            @Override
            public void onButtonFour() {

            }
        });
        mLiveAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int position) {
                // Clicking a card opens its detail view rather than selecting it; selection comes
                // back later as a CampaignClickEvent.
                RecyclerDataModel dataModel = dataList.get(position);
                if (dataModel instanceof VarietyPostModel) {
                    VarietyPostModel varietyPostModel = (VarietyPostModel) dataModel;
                    getInfo(varietyPostModel.getId());
                }

            }
        });
    }
    private void initData() {
        userId = getIntent().getStringExtra(USERID);
        // The first load shows the loading indicator and replaces the list (isAdd false); it does
        // not set isLoadingData.
        getDataFromNet(true, false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs every time the screen returns to the foreground, so the isRegistered check
        // keeps the activity from registering on the bus twice.
        if (!YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().unregister(this);
        }
    }

    @Override
    protected void onAppMenuItemClick(MenuItem item) {
        item.getItemId();
    }

    /**
     * Resets paging to page 1, marks a load in progress and shows the spinner before the caller
     * requests a fresh first page.
     */
    private void resolveRefresh() {
        hasNext = true;
        page = 1;
        isLoadingData = true;
        mSwipeRefresh.setRefreshing(true);
        mLiveAdapter.setLoadMoreState(0);
        mLiveAdapter.notifyDataSetChanged();
    }

    private void resolveDataReturn(ArrayList<PostsInfoModel> dataArray, boolean isAdd) {
        // 添加模式则不清空之前的list列表
        if (!isAdd) {
            dataList.clear();
        }
        if (dataArray != null && dataArray.size() > 0) {
            for (int i = 0; i < dataArray.size(); i++) {
                dataList.add(resolveData(dataArray.get(i)));
            }
            page++;
        }
        // Worked example with pageSize 20: a page of 20 items leaves hasNext true and moves page
        // from 1 to 2, while a page of 7 sets hasNext false.
        hasNext = !(dataArray == null || dataArray.size() < pageSize);
        // When the result has items, the first button becomes the confirm-and-send action; when it
        // is empty, the same button becomes "create new" instead.
        if(dataArray.size() != 0){
            // setOnClickListener on the button view replaces any click listener set earlier on
            // that view, so only the most recent binding runs.
            mButtonLayout.getBtnOne().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mVarietyPostModel == null) {
                        showToast("请选择一个活");
                    } else {
                        PostApi.sendHuo(CardSelectActivity.this, Long.parseLong(mVarietyPostModel.getId()), Long.parseLong(userId), new PostApi.PostApiRespostListener() {
                            @Override
                            public void OnSuccess() {
                                showToast("发活成功");
                                finish();
                            }

                            @Override
                            public void OnFailure() {

                            }
                        });
                    }
                }
            });
            mButtonLayout.getBtnOne().setText("确认");
        }else{
            mButtonLayout.getBtnOne().setText("创建新活");
            mButtonLayout.getBtnOne().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the create screen inside FragmentHolderActivity, which picks the
                    // fragment class from the fragment_type extra; onActivityResult reloads when
                    // it returns CardSelectActivity_CODE.
                    Intent tIntent = new Intent(CardSelectActivity.this, FragmentHolderActivity.class);
                    tIntent.putExtra("fragment_type", PublishHuoFragmentBySelect.class);
                    startActivityForResult(tIntent, CardSelectActivity_CREATE);
                }
            });

        }

        // Ends the loading state for both the first page and later pages; the footer state follows
        // hasNext, with 0 meaning more can load and 1 meaning the end.
        mSwipeRefresh.setRefreshing(false);
        mLiveAdapter.setNeedLoadMore(true);
        if (hasNext) {
            mLiveAdapter.setLoadMoreState(0);
        } else {
            mLiveAdapter.setLoadMoreState(1);
        }
        mLiveAdapter.setShowNoting(true);
        mLiveAdapter.notifyDataSetChanged();

        // Cleared last, after the adapter has been updated, so a new scroll-to-bottom cannot start
        // before this page is in the list.
        isLoadingData = false;
    }

    /**
     * 从网络获取数据
     */
    private void getDataFromNet(boolean isShowLoading, final boolean isAdd) {

        int category_id = 0; // 类型
        int forum_id = 0; // 社区
        // 获取列表数据URL
        String requestUrl = String.format(ServerConstants.Path.POST_SELECT_NOTE_LIST(me), category_id, forum_id, pageSize, page);
        requestUrl += "&draft=2&status=1&type=2&sort_time=2";
        HttpUtils.get(requestUrl,new JsonAsyncRespoListener(CardSelectActivity.this, isShowLoading){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    JSONArray jSONArray = response.getJSONArray("data");
                    // fastjson parses the data array into PostsInfoModel objects; this local
                    // dataList hides the field of the same name.
                    ArrayList<PostsInfoModel> dataList = (ArrayList<PostsInfoModel>) JSON.parseArray(jSONArray.toString(), PostsInfoModel.class);
                    resolveDataReturn(dataList, isAdd);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mSwipeRefresh.setRefreshing(false);
                    isLoadingData = false;
                }
            }
            @Override
            public void onFailure(Throwable e, JSONObject response) {
                // The error body, when there is one, is shown raw as a toast; the list stays as it
                // was.
                if (response != null) {
                    showToast(response.toString());
                }
                mSwipeRefresh.setRefreshing(false);
                isLoadingData = false;
            }
        });
    }
    /**
     * 解析返回的数据
     */
    private VarietyPostModel resolveData(PostsInfoModel postsInfoModel) {
        // Each post is wrapped as a VarietyPostModel with the registered card layout and its
        // select control shown.
        VarietyPostModel varietyPostModel = new VarietyPostModel(postsInfoModel);
        varietyPostModel.setLayoutId(R.layout.layout_card_variety_post);
        varietyPostModel.setShowSelect(true);
        return varietyPostModel;
    }

    /**
     * 只选中指定位置的条目
     */
    private void resolveItemClick(int position) {
        // Unchecks every card first, so at most one card is checked at a time.
        clearSelect(dataList);
        VarietyPostModel varietyPostModel = (VarietyPostModel) dataList.get(position);
        varietyPostModel.setIsChecked(true);
        dataList.set(position, varietyPostModel);
        mLiveAdapter.setListData(dataList);
    }

    private void clearSelect(List<RecyclerDataModel> dataList) {
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                // The cast holds because resolveDataReturn adds only VarietyPostModel instances to
                // dataList.
                VarietyPostModel varietyPostModel = (VarietyPostModel) dataList.get(i);
                varietyPostModel.setIsChecked(false);
                dataList.set(i, varietyPostModel);
            }
        }
    }
    public void getInfo(final String postId) {

        PostsInfoModel postsInfoModel = new PostsInfoModel();
        postsInfoModel.setPost_id(Long.parseLong(postId));
        PostsHelperModel postsHelperModel = new PostsHelperModel();
        // Marks the post with helper module 6 before opening the selection-mode detail screen; the
        // post id string must parse as a long.
        postsHelperModel.setModule(6);
        postsInfoModel.setHelperModel(postsHelperModel);
        JumpUtils.goToPostDetailBySelect(this, postsInfoModel, false);

    }

    public void onEventMainThread(CardSelectCampaignActivity.CampaignClickEvent event) {
        resolveItemClick(event.getPosition());
        // The event position is used directly as an index into dataList, so it must still fall
        // within the current list.
        mVarietyPostModel = (VarietyPostModel) dataList.get(event.getPosition());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloading with page reset to 1 and isAdd false replaces the list, so a newly created
        // post shows up.
        if (requestCode == CardSelectActivity_CREATE) {
            if(resultCode == CardSelectActivity_CODE){
                page = 1;
                getDataFromNet(false, false);
            }
        } else if (requestCode == 0) {
            if (resultCode != RESULT_OK) {
                if(resultCode == CardSelectActivity_RESULT){
                    page = 1;
                    getDataFromNet(false, false);
                }
            }
        }
    }

    public static class CardNoticeInfoEvent extends BaseEvent {
    }
}
