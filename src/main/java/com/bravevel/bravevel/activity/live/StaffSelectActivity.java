/*
 * Shows a paged list of posts fetched from the server as selectable cards, and sends the one the
 * user picks together with the user id passed in under USERID. getDataFromNet requests one page,
 * and resolveDataReturn converts each PostsInfoModel into a CardSelectModel through resolveData,
 * then either replaces or appends to dataList, which the adapter shares. Pull-to-refresh and
 * scroll-to-bottom loading share the page, hasNext and isLoadingData fields, so those paths do not
 * overlap requests and paging stops after a short page. Item clicks keep at most one card checked
 * and remember it in mSelectModel, which the first button uses for PostApi.sendHuo.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Context;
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
import com.bravevel.bravevel.activity.live.base.PostApi;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemManager;
import com.bravevel.bravevel.activity.live.base.holder.CardStaffHolder;
import com.bravevel.bravevel.base.view.OnLoadMoreScrollListener;
import com.bravevel.bravevel.model.CardSelectModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.ItemButtonLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffSelectActivity extends LiveBaseActivity {
    public static final String TAG = "YH-StaffSelectActivity";
    /**
     * Intent key for the user id string that becomes the second id in the send call; it is parsed
     * with Long.parseLong.
     */
    public static final String USERID = "user_id";

    private RecyclerView mRecyclerView;
    private TextView mNoteType;
    private SwipeRefreshLayout mSwipeRefresh;

    private List<RecyclerDataModel> mFragmentDates = new ArrayList<>();
    /**
     * Backing list handed to the adapter; it holds only CardSelectModel items, which the casts in
     * the click handling rely on.
     */
    private List<RecyclerDataModel> dataList = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private RecyclerBaseAdapter mLiveAdapter;

    /**
     * Set before a refresh or a next-page request and cleared in every response path, so repeated
     * scroll or pull events do not start overlapping requests.
     */
    private boolean isLoadingData = false;//是否正在加载数据
    private boolean hasNext = true;//判断是否加载更多（true：拥有下一页，false：已经到底了）
    /**
     * Next page to request, starting at 1; it advances only after a non-empty page arrives.
     */
    private int page = 1;
    private int pageSize = 20;
    private ItemButtonLayout mButtonLayout;
    /**
     * Card currently checked, or null when nothing has been picked or after a refresh.
     */
    private CardSelectModel mSelectModel;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_select);
        setAppToolbar();
        setTitle(getString(R.string.select_staff));
        initView();
        setListeners();
        initData();
    }

    @Override
    protected void addAppToolBarMenu(Menu menu) {
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_staff_select_recycler_view);
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mNoteType = (TextView) findViewById(R.id.activity_staff_select_note_type);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.activity_select_swipe_refresh_layout);
        mButtonLayout = (ItemButtonLayout) findViewById(R.id.button_layout);

        RecyclerItemManager recyclerItemManager = new RecyclerItemManager();
        recyclerItemManager.addType(R.layout.layout_card_staff, CardStaffHolder.class.getName());
        mLiveAdapter = new RecyclerBaseAdapter(this, recyclerItemManager, dataList);
        // Placeholder row with text, shown when the list is empty once setShowNoting is enabled
        // after the first response.
        RecyclerDataModel NothingModel = new RecyclerDataModel();
        NothingModel.setExtra("暂无内容");
        mLiveAdapter.setNothingModel(NothingModel);
        mLiveAdapter.setNothingLayoutId(R.layout.layout_card_nothing_forward);
        mRecyclerView.setAdapter(mLiveAdapter);
        // The load-more footer stays off until the first page arrives; resolveDataReturn turns it
        // on.
        mLiveAdapter.setNeedLoadMore(false);
        mLiveAdapter.notifyDataSetChanged();

        mNoteType.setVisibility(View.GONE);
    }

    private void setListeners() {
        //下拉刷新
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh clears the selection because the old card object is dropped when
                // dataList is cleared.
                if (!isLoadingData) {
                    mSelectModel = null;
                    resolveRefresh();
                    getDataFromNet(false, false);
                }
            }
        });
        //上拉加载
        mRecyclerView.setOnScrollListener(new OnLoadMoreScrollListener() {
            @Override
            public void onBottom() {
                super.onBottom();
                if (!isLoadingData) {
                    // At the end of the data no request is made; state 1 only shows the footer's
                    // end state again.
                    if (!hasNext) {
                        mLiveAdapter.setLoadMoreState(1);
                        mLiveAdapter.notifyDataSetChanged();
                    } else {
                        // The flag is set before the call so further bottom events are ignored
                        // until a response handler clears it.
                        isLoadingData = true;
                        getDataFromNet(false, true);
                    }
                }
            }
        });

        mButtonLayout.setOnButtonListener(new ItemButtonLayout.OnButtonListener() {
            @Override
            public void onButtonOne() {
                // Both ids are parsed as long: the card id comes from the post id in resolveData,
                // and userId from the Intent.
                if (mSelectModel == null){
                    showToast("请选择一个人员");
                    return;
                }
                PostApi.sendHuo(StaffSelectActivity.this, Long.parseLong(mSelectModel.getId()),
                                Long.parseLong(userId), new PostApi.PostApiRespostListener() {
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
        //点击
        mLiveAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int position) {
                resolveItemClick(position);
                // resolveItemClick sets the checked flags first; mSelectModel then points at the
                // same object, now checked.
                mSelectModel = (CardSelectModel)dataList.get(position);
            }
        });
    }

    private void initData() {
        userId = getIntent().getStringExtra(USERID);
        getDataFromNet(true, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The isRegistered check stops repeated resumes from registering twice; onDestroy
        // unregisters.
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
        switch (item.getItemId()) {
            case 1:

                break;
        }
    }

    private void resolveRefresh() {
        // Resets paging so the next response replaces dataList starting from page 1, and shows the
        // spinner until a response clears it.
        hasNext = true;
        page = 1;
        isLoadingData = true;
        mSwipeRefresh.setRefreshing(true);
        mLiveAdapter.setLoadMoreState(0);
        mLiveAdapter.notifyDataSetChanged();
    }

    private void resolveDataReturn(ArrayList<PostsInfoModel> list, boolean isAdd) {
        // isAdd false means a first load or a refresh; the list is cleared only now, so the old
        // cards stay visible until the response arrives.
        if (!isAdd){
            dataList.clear();
        }
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                dataList.add(resolveData(list.get(i)));
            }
            // page advances only on a non-empty result, so an empty reply does not skip a page.
            page += 1;
        }
        // A full page means more may follow: with pageSize 20, 20 items give hasNext true, while
        // 13 items or an empty or null list give false. Load-more state 0 then marks the footer as
        // loadable and 1 as ended.
        hasNext = list != null && list.size() >= pageSize ? true : false;
        mSwipeRefresh.setRefreshing(false);
        mLiveAdapter.setNeedLoadMore(true);
        if (hasNext) {
            mLiveAdapter.setLoadMoreState(0);
        } else {
            mLiveAdapter.setLoadMoreState(1);
        }
        // From here on the empty placeholder may show whenever dataList has no items.
        mLiveAdapter.setShowNoting(true);
        mLiveAdapter.notifyDataSetChanged();
        isLoadingData = false;
    }

    //获取网络数据
    private void getDataFromNet(boolean isShowLoading, final boolean isAdd) {
        // Formats the server path with 0, 0, pageSize and the current page, then appends fixed
        // draft, status and type filters; page is read when the request is built, so it must
        // already be reset or advanced by then.
        String url = String.format(ServerConstants.Path.POST_SELECT_NOTE_LIST(me), 0, 0, pageSize, page) + "&draft=2&status=1&type=2";
        HttpUtils.get(url, new JsonAsyncRespoListener(this, isShowLoading) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    JSONArray dataJSON = response.getJSONArray("data");
                    // fastjson parses the "data" array into PostsInfoModel objects. A missing
                    // "data" key throws JSONException, which is logged and resets the loading state.
                    ArrayList<PostsInfoModel> list = (ArrayList) JSON.parseArray(dataJSON.toString(), PostsInfoModel.class);
                    resolveDataReturn(list, isAdd);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mSwipeRefresh.setRefreshing(false);
                    isLoadingData = false;
                }
            }

            @Override
            public void onFailure(Throwable e, JSONObject response) {
                showToast(response.toString());
                // Clearing the spinner and the guard lets the user pull or scroll again to retry.
                mSwipeRefresh.setRefreshing(false);
                isLoadingData = false;
            }
        });
    }

    private CardSelectModel resolveData(PostsInfoModel postsInfoModel) {
        CardSelectModel cardSelectModel = new CardSelectModel();
        cardSelectModel.setIsChecked(false);
        cardSelectModel.setLayoutId(R.layout.layout_card_select);
        // The card id is the post id as text; sendHuo parses it back to a long.
        cardSelectModel.setId(String.valueOf(postsInfoModel.getPost_id()));
        if (postsInfoModel.getCreater() != null) {
            cardSelectModel.setCreateUserId("" + postsInfoModel.getCreater().getUser_id());
        }
        // The first picture becomes the card image; no pictures gives an empty string.
        if (postsInfoModel.getPictures() != null && postsInfoModel.getPictures().size() > 0) {
            cardSelectModel.setHead(postsInfoModel.getPictures().get(0).getUrl());
        } else {
            cardSelectModel.setHead("");
        }
        // An amount of 0 shows the "未设置" label; any other amount is formatted by PostHelper.
        if (postsInfoModel.getIntent_amount() == 0) {
            cardSelectModel.setPrice("未设置");
        } else {
            cardSelectModel.setPrice(PostHelper.getHuoMoneyToStringForDetail(postsInfoModel.getIntent_amount()));
        }
        cardSelectModel.setTitle(postsInfoModel.getTitle());
        // The name is a single space whenever a creator exists, and hideCreater is set true below.
        if (postsInfoModel.getCreater() != null) {
            cardSelectModel.setName(" ");
        }
        // Date text built by PostHelper from the intended start and end dates.
        cardSelectModel.setCreate_date(PostHelper.getHuoTimeToStringForDetail(postsInfoModel.getIntent_start_date(), postsInfoModel.getIntent_end_date()));
        cardSelectModel.setTag(0);
        cardSelectModel.setHideCreater(true);

        return cardSelectModel;
    }

    private void resolveItemClick(int position){
        // Unchecks every card, then checks the tapped one, so at most one card is checked;
        // dataList is then passed back to the adapter.
        clearSelect(dataList);
        CardSelectModel cardSelectModel = (CardSelectModel)dataList.get(position);
        cardSelectModel.setIsChecked(true);
        dataList.set(position,cardSelectModel);
        mLiveAdapter.setListData(dataList);
    }

    /**
     * A null list is skipped; every item is cast to CardSelectModel.
     */
    private void clearSelect(List<RecyclerDataModel> list){
        if (list != null){
            for (int i= 0;i<list.size();i++){
                CardSelectModel cardSelectModel = (CardSelectModel)list.get(i);
                cardSelectModel.setIsChecked(false);
                list.set(i,cardSelectModel);
            }
        }
    }

    public void onEventMainThread(CardNoticeInfoEvent card) {

    }

    public static class CardNoticeInfoEvent extends BaseEvent {

    }
}
