/*
 * Shows, for one post, the users at each step of its process, and opens the post's detail page
 * when its header card is tapped. The caller must pass POST_ID, REQUEST_TYPE and POST_INFO_MODEL.
 * The post model is bound into a card at the top, and the request type decides whether MyHuoHelper
 * fetches receiver-side or publisher-side status. The helper reports back through the
 * MyHuoStatusCallback methods, which turn the response into step rows, refill the list the
 * RecyclerView adapter renders, and dismiss the loading dialog. A result from any activity started
 * here, such as the post detail, triggers the same fetch again.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bravevel.base.util.ToastUtil;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.MyHuoHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemManager;
import com.bravevel.bravevel.activity.live.base.holder.CardVarietyPostHolder;
import com.bravevel.bravevel.activity.live.base.holder.StepHolder;
import com.bravevel.bravevel.model.HuoPublishStatusModel;
import com.bravevel.bravevel.model.HuoReceivedStatusModel;
import com.bravevel.bravevel.model.HuoStatesModel;
import com.bravevel.bravevel.model.PostsHelperModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.model.VarietyPostModel;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.CustomProgressDialog;

/**
 * 1.显示当前帖子可进行相关步骤的用户
 * 2.可点击当前帖子进入帖子详情
 */
public class HuoStatusActivity extends LiveBaseActivity implements MyHuoHelper.MyHuoStatusCallback {
    public static final String POST_ID = "post_id";
    public static final String POST_INFO_MODEL = "post_info_model";
    public static final String REQUEST_TYPE = "request_type";
    public static final int TYPE_RECEIVE_HUO = 0; //当前的请求是收获方各个步骤对应的手
    public static final int TYPE_PUBLISH_HUO = 1; //当前的请求是发起方各个步骤对应的人
    private LinearLayout content_layout;
    private ImageView layout_card_variety_post_select;
    private LinearLayout layout_card_bottom_layout;
    private RecyclerView step_list;
    private LinearLayoutManager layoutManager;
    private RecyclerBaseAdapter liveAdapter;
    private List<RecyclerDataModel> recyclerDataModels = new ArrayList<>();
    private MyHuoHelper myHuoHelper;
    private CustomProgressDialog customProgressDialog;
    private long postId;
    private int requestType;
    private PostsInfoModel postsInfoModel;
    private RelativeLayout header_layout;
    /**
     * Root view, inflated by hand and kept so that getExtraData can bind the post card inside it.
     */
    private View view;
    private TextView bottom_divider;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(this).inflate(R.layout.activity_huo_states, null);
        setContentView(view);
        setAppToolbar();
        // Order matters here. initView finds the list and creates the progress dialog that
        // everything after it uses. getExtraData fills postId and requestType before startRequest
        // reads them. initListener needs header_layout and the post model.
        initView();
        initRecyclerView();
        getExtraData();
        initListener();
        startRequest();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores requestCode and resultCode, so returning from any child activity reloads the
        // steps and shows the loading dialog again.
        super.onActivityResult(requestCode, resultCode, data);
        //如果从帖子详情页面出去，就从调一次后台，刷新步骤列表中的状态
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog so it is not left showing over a destroyed activity.
        customProgressDialog.dismiss();
    }


    private void startRequest() {
        // The helper gets this activity as its callback. It must exist before getData, which every
        // reload goes through.
        myHuoHelper = new MyHuoHelper(this);
        getData();
    }

    private void getData() {
        customProgressDialog.show();
        // TYPE_RECEIVE_HUO (0) asks for receiver-side status; any other value, including
        // TYPE_PUBLISH_HUO, asks for publisher-side status.
        if (requestType == TYPE_RECEIVE_HUO) {
            myHuoHelper.getReceiveHuoStatus(postId);
        } else {
            myHuoHelper.getPublishHuoStatus(postId);
        }
    }

    private void getExtraData() {
        Intent intent = getIntent();
        // All three extras are required, otherwise the activity finishes. The -1 defaults below
        // are never used, because each key has already been checked.
        if (intent.hasExtra(POST_ID) && intent.hasExtra(REQUEST_TYPE) && intent.hasExtra(POST_INFO_MODEL)) {
            postId = intent.getLongExtra(POST_ID, -1);
            requestType = intent.getIntExtra(REQUEST_TYPE, -1);
            postsInfoModel = (PostsInfoModel) intent.getSerializableExtra(POST_INFO_MODEL);
            VarietyPostModel varietyPostModel = new VarietyPostModel(postsInfoModel);
            CardVarietyPostHolder cardVarietyPostHolder = new CardVarietyPostHolder(this,
                    view);
            cardVarietyPostHolder.hideTime();     //隐藏时间
            // Binds the post into the card that is already part of this layout, as item position
            // 0, with its time hidden.
            cardVarietyPostHolder.onBindViewHolder(varietyPostModel, 0);
        } else {
            finish();
        }
    }

    private void initListener() {
        header_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Attaches a helper model with module 6 to the shared post model before opening
                // the detail page. The same model instance is changed and reused on every tap.
                PostsHelperModel postsHelperModel = new PostsHelperModel();
                postsHelperModel.setModule(6);
                postsInfoModel.setHelperModel(postsHelperModel);
                JumpUtils.goToPostDetail(HuoStatusActivity.this, postsInfoModel, false);
            }
        });
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        step_list.setLayoutManager(layoutManager);
        liveAdapter = new RecyclerBaseAdapter(this, getRecyclerItemManager(), recyclerDataModels);
        step_list.setAdapter(liveAdapter);
    }

    private RecyclerItemManager getRecyclerItemManager() {
        RecyclerItemManager recyclerItemManager = new RecyclerItemManager();
        // Only one row type is registered, so every row uses layout_step_item and is drawn by
        // StepHolder.
        recyclerItemManager.addType(R.layout.layout_step_item, StepHolder.class.getName());  //火圈步骤
        return recyclerItemManager;
    }


    private void initView() {
        layout_card_bottom_layout = (LinearLayout) findViewById(R.id
                .layout_card_bottom_layout);
        content_layout = (LinearLayout) findViewById(R.id.content_layout);
        layout_card_variety_post_select = (ImageView) findViewById(R.id
                .layout_card_variety_post_select);
        bottom_divider = (TextView) findViewById(R.id.bottom_divider);
        header_layout = (RelativeLayout) findViewById(R.id.header_layout);
        step_list = (RecyclerView) findViewById(R.id.step_list);

        //隐藏相关选择，已经浏览
        layout_card_bottom_layout.setVisibility(View.GONE);
        layout_card_variety_post_select.setVisibility(View.GONE);
        bottom_divider.setVisibility(View.GONE);

        customProgressDialog = new CustomProgressDialog(HuoStatusActivity.this);
        customProgressDialog.setMessage(R.string.loading_page);
    }

    @Override
    public void onGetReceiveHuoStatus(HuoReceivedStatusModel huoReceivedStatusModel) {
        List<HuoStatesModel> huoStatesBeen = myHuoHelper.resolveHuoReceivedStatusModel
                (huoReceivedStatusModel, HuoStatusActivity.this);
        // The helper converts the raw response into HuoStatesModel rows. The list is refilled in
        // place rather than replaced, because it is the instance given to the adapter's
        // constructor.
        recyclerDataModels.clear();
        recyclerDataModels.addAll(huoStatesBeen);
        liveAdapter.notifyDataSetChanged();
        customProgressDialog.dismiss();
    }

    @Override
    public void onGetPublishHuoStatus(HuoPublishStatusModel huoPublishStatusModel) {
        List<HuoStatesModel> huoStatesBeen = myHuoHelper.resolveHuoPublishStatusModel
                (huoPublishStatusModel, HuoStatusActivity.this);
        // Same refresh as on the receiver side, fed by the publisher-side conversion.
        recyclerDataModels.clear();
        recyclerDataModels.addAll(huoStatesBeen);
        liveAdapter.notifyDataSetChanged();
        customProgressDialog.dismiss();
    }

    @Override
    public void onGetDataError(String errorMsg) {
        customProgressDialog.dismiss();
        // The helper's errorMsg is not shown; a generic bad-network toast appears instead.
        ToastUtil.showToast(HuoStatusActivity.this, R.string.app_bad_network);

    }
}
