/*
 * Shows the user's own posts as a paged list of selectable cards and returns the chosen one to the
 * caller. getDataFromNet fetches pages, and resolveDataReturn and resolveData wrap them as
 * VarietyPostModel cards in dataList, which the adapter renders directly. page, hasNext and
 * isLoadingData together gate refresh and load-more. A card is ticked when a CampaignClickEvent
 * arrives on the application event bus, while a plain item click opens the post detail instead.
 * The bottom button returns the ticked model with RESULT_OK, and the two create buttons open the
 * publish screens, after which a CampaignEvent finishes this activity.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.BaseEvent;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.holder.BaseCardHolder;
import com.bravevel.bravevel.base.view.OnLoadMoreScrollListener;
import com.bravevel.bravevel.fragment.live.PublishFragment;
import com.bravevel.bravevel.fragment.live.PublishHuoFragment;
import com.bravevel.bravevel.fragment.live.PublishSpreadFragment;
import com.bravevel.bravevel.model.PostsHelperModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.model.VarietyPostModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.ItemButtonLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云圈，选择活推广
 */
public class CardSelectCampaignActivity extends LiveBaseActivity {
    /**
     * Also used as the extra key under which the selected VarietyPostModel is put in the result
     * intent.
     */
    public static final String TAG = "YH-CardSelectCampaignActivity";
    //侧滑刷新
    private SwipeRefreshLayout mSwipeRefresh;
    //recycler滚动对象
    private RecyclerView mRecyclerView;

    private LinearLayoutManager linearLayoutManager;
    //下方按钮
    private ItemButtonLayout mButtonLayout;

    //创建活和创建贴的按钮
    private ItemButtonLayout mButtonLayoutToCreate;

    //列表适配器
    private RecyclerBaseAdapter mLiveAdapter;
    //数据源对象
    RecyclerDataModel model;
    /**
     * Backs the adapter directly: it holds the wrapped cards and, after each data return, the
     * placeholder model as its last entry.
     */
    private List<RecyclerDataModel> dataList = new ArrayList<>();

    //当前选中的活或帖
    private VarietyPostModel mSelectModel;

    /**
     * Set while a request is pending; refresh and load-more do nothing while it is true, and each
     * response handler below resets it to false.
     */
    private boolean isLoadingData = false;
    /**
     * Becomes false once a page returns fewer than pageSize items, or null; load-more then only
     * shows the end state.
     */
    private boolean hasNext = true;
    /**
     * Next page number to request; starts at 1, is reset to 1 by resolveRefresh and is incremented
     * only when a response contains at least one item.
     */
    private int page = 1;
    private int pageSize = 10;

    String url = "";
    //标签类型
    private TextView mNoteType;

    /**
     * Starts at 0 and fills the last placeholder of the list request path template.
     */
    public int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_campaign_card);
        setAppToolbar();

        setTitle("活和帖");
        initView();

        setListeners();

        initData();
    }

    @Override
    protected void addAppToolBarMenu(Menu menu) {
    }

    private void initView() {


        //设置nothing状态
        model = new RecyclerDataModel();
        // Placeholder row appended after the cards; resolveDataReturn keeps exactly one copy of it
        // at the end of dataList.
        model.setLayoutId(R.layout.layout_card_nothing_campaign);

        //recycle滚动
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_select_recycler_view);
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mNoteType = (TextView) findViewById(R.id.note_type);


        //刷新
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.activity_select_swipe_refresh_layout);
        //下方按钮控件
        mButtonLayout = (ItemButtonLayout) findViewById(R.id.button_layout);
        //创建活和帖
        mButtonLayoutToCreate = (ItemButtonLayout) findViewById(R.id.button_layout_to_create);

        SpannableString spannableString = new SpannableString(getResources().getString(R.string.create_a_campaign_huo));
        // Only the first six characters of each label get the 14dp size, so both button strings
        // must be at least six characters long or setSpan throws.
        spannableString.setSpan(new AbsoluteSizeSpan(AgentUtils.dip2px(this, 14)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mButtonLayoutToCreate.getBtnOne().setText(spannableString);
        SpannableString spannableString_two = new SpannableString(getResources().getString(R.string.create_a_campaign_note));
        spannableString_two.setSpan(new AbsoluteSizeSpan(AgentUtils.dip2px(this, 14)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mButtonLayoutToCreate.getBtnTwo().setText(spannableString_two);

        mButtonLayoutToCreate.getBtnOne().setBackgroundResource(R.drawable.common_group_bg);
        mButtonLayoutToCreate.getBtnOne().setTextColor(getResources().getColor(R.color.yellow_light));
        mButtonLayoutToCreate.getBtnTwo().setBackgroundResource(R.drawable.common_group_bg);
        mButtonLayoutToCreate.getBtnTwo().setTextColor(getResources().getColor(R.color.yellow_light));
        // Divider between the two create buttons: white background, gray image, and top and bottom
        // margins removed.
        ImageView mImageView = (ImageView) mButtonLayoutToCreate.getmLineTwo();
        mImageView.setBackgroundColor(getResources().getColor(R.color.white));
        mImageView.setImageResource(R.color.gray);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
        lp.bottomMargin = 0;
        lp.topMargin = 0;
        mImageView.setLayoutParams(lp);


        mButtonLayoutToCreate.setOnButtonListener(new ItemButtonLayout.OnButtonListener() {
            @Override
            public void onButtonOne() {
                //活
                Intent tIntent = new Intent(CardSelectCampaignActivity.this, FragmentBackHolderActivity.class);
                // The fragment class is sent as a Serializable extra for
                // FragmentBackHolderActivity; the post button below uses the same two extras and
                // request code 0.
                tIntent.putExtra("fragment_type", PublishHuoFragment.class);
                tIntent.putExtra("isCamPaignType", "1");
                startActivityForResult(tIntent, 0);
                AnalyticsBaseUtil.captureEvent(getApplicationContext(), AnalyticsEvent.YUNQUAN2_CREATE_JOR_OR_POST, R.string.create_job);
            }

            @Override
            public void onButtonTwo() {
                //贴
                Intent tIntent = new Intent(CardSelectCampaignActivity.this, FragmentBackHolderActivity.class);
                tIntent.putExtra("fragment_type", PublishSpreadFragment.class);
                tIntent.putExtra("isCamPaignType", "1");
                startActivityForResult(tIntent, 0);
                AnalyticsBaseUtil.captureEvent(getApplicationContext(), AnalyticsEvent.YUNQUAN2_CREATE_JOR_OR_POST, R.string.create_post);
            }

            @Override
            public void onButtonThree() {

            }

            @Override
            public void onButtonFour() {

            }
        });

        //简单的适配器
        mLiveAdapter = new RecyclerBaseAdapter(this, BaseCardHolder.getRecyclerItemManager(), dataList);

        RecyclerDataModel nothing = new RecyclerDataModel();
        nothing.setExtra("亲，您还没有可以推广的内容哦，快来创建吧！");
        // Layout and model the adapter uses for its nothing state, with the prompt text carried in
        // extra.
        mLiveAdapter.setNothingLayoutId(R.layout.layout_card_nothing4select);
        mLiveAdapter.setNothingModel(nothing);
        mRecyclerView.setAdapter(mLiveAdapter);
        mLiveAdapter.setNeedLoadMore(false);
        mLiveAdapter.notifyDataSetChanged();
        //标签
        mNoteType.setVisibility(View.GONE);
    }


    private void setListeners() {

        //刷新数据
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignored while a request is pending. It clears the selection because the refresh
                // rebuilds dataList with new, unticked cards. It then resets paging and loads page
                // 1 with isAdd false, so the old cards are dropped.
                if (!isLoadingData) {
                    mSelectModel = null;
                    resolveRefresh();//刷新
                    getDataFromNet(false, false);//不需要弹出加载中窗口，不需要拷贝数据
                }
            }
        });

        //recycler滚动加载更多
        mRecyclerView.setOnScrollListener(new OnLoadMoreScrollListener() {
            @Override
            public void onBottom() {
                super.onBottom();
                if (!isLoadingData) {
                    //没有下一页，置灰nothing
                    if (!hasNext) {
                        if (!dataList.contains(model)) {
                            dataList.add(model);
                        }
                        //设置不需要显示加载更多
                        mLiveAdapter.setNeedLoadMore(false);
                        mLiveAdapter.setLoadMoreState(1);
                        mLiveAdapter.notifyDataSetChanged();

                    } else {
                        //需要加载
                        mLiveAdapter.setNeedLoadMore(true);
                        mLiveAdapter.notifyDataSetChanged();

                        // Set before the request so that further bottom events during the load are
                        // ignored; isAdd true appends the next page rather than replacing the
                        // list.
                        isLoadingData = true;
                        getDataFromNet(false, true);//不用加载中窗口，需要新增数据
                    }
                }
            }

            @Override
            public void onScrolled(int firstPosition) {
                super.onScrolled(firstPosition);
            }
        });

        //点击事件
        mLiveAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int position) {
                // Item clicks only open the post detail through getInfo; ticking a card happens
                // only through CampaignClickEvent. The placeholder row is not a VarietyPostModel
                // and is ignored.
                RecyclerDataModel recyclerDataModel = dataList.get(position);
                if (recyclerDataModel instanceof VarietyPostModel) {
                    VarietyPostModel varietyPostModel = (VarietyPostModel) recyclerDataModel;
                    getInfo(varietyPostModel.getId());
                }


            }
        });


    }

    private void initData() {
        // The first load shows the loading dialog and replaces rather than appends.
        getDataFromNet(true, false);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Registered on resume and kept until onDestroy, so click and publish events also arrive
        // while this activity is paused; the isRegistered check avoids registering twice on
        // repeated resumes.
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
     * 刷新数据前状态初始化
     */
    private void resolveRefresh() {
        //以通知的形式刷新数据，需要重新加载，以及隐藏数据状态
        hasNext = true;
        page = 1;
        // Set here, before the refresh listener calls getDataFromNet, so a bottom event during the
        // refresh does not start a second request.
        isLoadingData = true;

        //需要下拉刷新，关闭加载
        mSwipeRefresh.setRefreshing(true);
        mLiveAdapter.setLoadMoreState(0);
        mLiveAdapter.notifyDataSetChanged();
    }


    //@param isAdd = true 表示拷贝数据
    private void resolveDataReturn(ArrayList<PostsInfoModel> list, boolean isAdd) {
        //下拉需要重新拷贝数据源数据，清空的话nothing会隐藏，出现空状态


        if (!isAdd) {
            // A refresh (isAdd false) drops every entry, including the placeholder, before the new
            // page is added.
            dataList.clear();
        }
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                dataList.add(resolveData(list.get(i)));
            }
            // Only a non-empty page advances page; an empty result keeps page, so the same number
            // would be requested again.
            page++;
        }

        //移除最后空状态
        if (dataList.contains(model)) {
            dataList.remove(model);
        }

        dataList.add(model);
        //将图片的显示关闭
        mLiveAdapter.setNeedLoadMore(false);
        // Example with pageSize 10: a page of 10 items keeps hasNext true and moves page from 1 to
        // 2; a page of 7, an empty page or null sets it false.
        hasNext = (list == null || list.size() < pageSize) ? false : true;

        //放在后面
        mButtonLayout.getBtnOne().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectModel == null) {
                    showToast("请选择需要推广的活或帖");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(TAG, varietyPostModel);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        mButtonLayout.getBtnOne().setText("选择");

        if (dataList.size() == 0) {
            mButtonLayout.setVisibility(View.GONE);
        } else {
            mButtonLayout.setVisibility(View.VISIBLE);
        }


        //设置数据是否为空
        mSwipeRefresh.setRefreshing(false);
        //当前有没有加载下一页
        if (hasNext) {
            mLiveAdapter.setLoadMoreState(0);
        } else {
            mLiveAdapter.setLoadMoreState(1);
        }
        mLiveAdapter.setShowNoting(true);
        mLiveAdapter.notifyDataSetChanged();
        isLoadingData = false;

    }


    private void getDataFromNet(final boolean isShowLoading, final boolean isAdd) {
        //请求网络列表数据
        url = String.format(ServerConstants.Path.POST_CREATE_LIST(me),
                0, 0, pageSize, page, 2, 0, type);
        url += ("&dpromotion=" + 1 + "&reposted=" + 0);

        HttpUtils.get(url, new JsonAsyncRespoListener(this, isShowLoading) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    // The data array is parsed with fastjson into PostsInfoModel objects. A
                    // missing or non-array data field lands in the catch, which only resets the
                    // refresh and loading state and leaves dataList as it was.
                    JSONArray dataJSON = response.getJSONArray("data");
                    ArrayList<PostsInfoModel> list = (ArrayList<PostsInfoModel>) JSON
                            .parseArray(dataJSON.toString(), PostsInfoModel.class);
                    resolveDataReturn(list, isAdd);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mSwipeRefresh.setRefreshing(false);
                    mLiveAdapter.setNeedLoadMore(false);
                    isLoadingData = false;
                }
            }

            @Override
            public void onFailure(Throwable e, JSONObject response) {
                super.onFailure(e, response);
                // Shows the server's error body when there is one, otherwise the generic
                // load-failure string; dataList and page are unchanged, so the next refresh or
                // bottom event requests the same page.
                if (response != null) {
                    showToast(response.toString());
                } else {
                    showToast(R.string.load_net_fail);
                }
                mSwipeRefresh.setRefreshing(false);
                mLiveAdapter.setNeedLoadMore(false);
                isLoadingData = false;
            }
        });
    }


    /**
     * 数据请求并且包装后被实体化
     */
    private VarietyPostModel resolveData(PostsInfoModel postsInfoModel) {
        // Wraps the server model in a card that uses the variety post layout with its select box
        // shown.
        VarietyPostModel var = new VarietyPostModel(postsInfoModel);
        var.setLayoutId(R.layout.layout_card_variety_post);
        //设置是否显示选择框
        var.setShowSelect(true);
        return var;
    }

    /**
     * Last model ticked through resolveItemClick; the select button returns this model.
     */
    VarietyPostModel varietyPostModel;

    /**
     * 点击设置是否被选
     */
    private void resolveItemClick(int position) {
        //先全部置空
        clearSelect(dataList);
        varietyPostModel = (VarietyPostModel) dataList.get(position);
        varietyPostModel.setIsChecked(true);
        dataList.set(position, varietyPostModel);
        // Hands the same list back to the adapter so that the checked state is redrawn.
        mLiveAdapter.setListData(dataList);

    }

    /**
     * 置全部不选
     */
    private void clearSelect(List<RecyclerDataModel> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                RecyclerDataModel recyclerDataModel = list.get(i);
                if (recyclerDataModel instanceof VarietyPostModel) {
                    VarietyPostModel varietyPostModel = (VarietyPostModel) recyclerDataModel;
                    varietyPostModel.setIsChecked(false);
                    // Writes the same object back, so the list's order and size are unchanged.
                    list.set(i, varietyPostModel);
                }
            }
        }
    }


    public void getInfo(String id) {
        PostsInfoModel postsInfoModel = new PostsInfoModel();
        // id must be a decimal number; Long.parseLong throws NumberFormatException otherwise.
        postsInfoModel.setPost_id(Long.parseLong(id));

        //传递必要字段 --- 模拟 helper
        PostsHelperModel postsHelperModel = new PostsHelperModel();
        // Only the post id and a helper with module 6 are filled in; this minimal model is all the
        // detail screen receives.
        postsHelperModel.setModule(6);

        postsInfoModel.setHelperModel(postsHelperModel);
        JumpUtils.goToPostDetailBySelect(this, postsInfoModel, false);
    }

    //点击事件的处理
    public void onEventMainThread(CampaignClickEvent event) {
        // Ticks the card at the event position and records it as the selection that the select
        // button checks for.
        resolveItemClick(event.getPosition());
        mSelectModel = (VarietyPostModel) dataList.get(event.getPosition());
    }

    /**
     * 列表item点击事件获取position
     */
    public static class CampaignClickEvent extends BaseEvent {
        private int position;

        public CampaignClickEvent(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    //创建完活和帖退出activity事件
    public void onEventMainThread(PublishFragment.CampaignEvent event) {

        // A finished publish closes the picker without setting a result, so the caller receives
        // RESULT_CANCELED.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both create buttons use request code 0, but no result is read here; closing after a
        // publish relies on CampaignEvent.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
