/*
 * Shows one post or huo entry as a scrolling detail page with a bottom action bar, a comment input
 * bar, a popup action menu and an optional promotion red packet with a countdown lock. initData
 * takes the PostsInfoModel from the intent, fills it from the local database through
 * getDataFromDB, builds the screen through updateAllUiData, updateData and updateUi, and then
 * calls getDataFromNet. The network callbacks read the database again and rebuild the screen.
 * postData is the one shared model: every refresh copies new values into that same object, while
 * allDataList is cleared and filled again on each rebuild. PostSuffix picks the posts table used
 * by PostsInfoLogic, PostApi and PostDB. The event bus is registered in onResume and unregistered
 * in onDestroy, and it delivers comment, title-switch, image-click and red-packet events to the
 * onEventMainThread handlers.
 */
package com.bravevel.bravevel.activity.live;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.BaseEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.share.bravevel.AnalyticsEvent;
import com.share.bravevel.TalkingDataUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.UMShareAPI;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.LiveJumpEvent;
import com.bravevel.bravevel.activity.live.base.PostApi;
import com.bravevel.bravevel.activity.live.base.PostDB;
import com.bravevel.bravevel.activity.live.base.PostDetailRecyclerHelper;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.holder.CardPromotionRedPacketHolder;
import com.bravevel.bravevel.activity.live.base.holder.PostDetailCommentHolder;
import com.bravevel.bravevel.activity.live.base.holder.PostDetailCommentTitleHolder;
import com.bravevel.bravevel.activity.live.base.holder.TextImageHolder;
import com.bravevel.bravevel.activity.live.widget.EditTextBar;
import com.bravevel.bravevel.activity.live.widget.PromotionRedLoadingDialog;
import com.bravevel.bravevel.base.orm.LiveDatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.ApplyPerson;
import com.bravevel.bravevel.base.orm.dto.PostSocialInfo;
import com.bravevel.bravevel.base.orm.dto.PostsInfo;
import com.bravevel.bravevel.base.orm.dto.SysParam;
import com.bravevel.bravevel.base.orm.logic.ApplyPersonLogic;
import com.bravevel.bravevel.base.orm.logic.PostSocialInfoLogic;
import com.bravevel.bravevel.base.orm.logic.PostsInfoLogic;
import com.bravevel.bravevel.base.orm.logic.SysParamLogic;
import com.bravevel.bravevel.form.PostForm;
import com.bravevel.bravevel.fragment.live.LikeEvent;
import com.bravevel.bravevel.job.live.FindLogoImgJob;
import com.bravevel.bravevel.job.live.PublishJob;
import com.bravevel.bravevel.model.ApplyPersonModel;
import com.bravevel.bravevel.model.PhotoItemModel;
import com.bravevel.bravevel.model.PostSocialInfoModel;
import com.bravevel.bravevel.model.PostsHelperModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.model.PromotionRedPacketModel;
import com.bravevel.bravevel.model.VarietyPostModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.view.ItemDLayout;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.CustomProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贴和活的详情页面
 */
public class PostDetailRecyclerActivity extends LiveBaseActivity {
    // Ui
    private TextView activity_post_detail_button_more;// 气泡按钮
    /**
     * Bottom action bar. Button two opens the comment bar, button three toggles the like, and
     * button four forwards. initViews hides it, and updateAllUiData shows it only while the
     * comment bar is gone.
     */
    private ItemDLayout activity_post_detail_button_layout;// 按钮
    private RecyclerView activity_post_detail_recycler;// 详情
    private EditTextBar activity_post_detail_edittext_bar; // 评论
    /**
     * Overlay shown during the red-packet countdown. resolveTime gives it a touch listener that
     * consumes every touch, and CountRunnable removes that listener when redCount reaches zero.
     */
    private View activity_post_detail_lock_layout;// 锁屏
    /**
     * Anchor view for the popup menu, also passed to the share helper.
     */
    private View activity_post_detail_note_type;// popup
    private SwipeRefreshLayout activity_post_detail_swipe_refresh_layout; // 下拉刷新
    private TextView activity_post_detail_time_tv;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerBaseAdapter recyclerBaseAdapter; // adapter
    private PopupMenu popup;// 右上角气泡按钮弹框
    /**
     * The single model the page renders; refreshPostData and the module 6 network path copy new
     * values into this same instance, so the adapter's first item stays the same object across
     * refreshes.
     */
    protected PostsInfoModel postData; // post数据之源
    /**
     * Intro block built from postData: for postType 2 it is inserted before the images, for
     * postType 1 after them; null when no intro applies.
     */
    protected PostsInfoModel huoIntroData; // 活描述信息数据之源
    /**
     * Created once in updateAllUiData when the post carries promotion info. Later rebuilds keep
     * this object, so the received, out, empty and tip values set by the red-packet request
     * outlive a rebuild; its fields also decide whether the more button opens the menu.
     */
    private PromotionRedPacketModel redPacketData = null;
    /**
     * Cleared and refilled on every updateUi call in a fixed order (card, red packet, intro,
     * images, title, then comments or likes), and handed to the adapter each time.
     */
    private ArrayList<RecyclerDataModel> allDataList = new ArrayList<RecyclerDataModel>(); // adapter的数据源(所有)
    /**
     * Image URLs filled by initModelTwoImageData when modelType is 1; getPhotoItemList turns each
     * one into a gallery item.
     */
    private List<String> modelTwoImage = new ArrayList<String>();// 点击图片跳轉到Gallery所需的大图
    /**
     * Text and image rows for modelType 1, appended after the card and intro in updateUi.
     */
    private List<RecyclerDataModel> textPic = new ArrayList<RecyclerDataModel>(); // 模版2文字和图片数据源
    /**
     * Header row above the comment or like list; created once in updateData and reused, only its
     * counts and selected tab change.
     */
    private PostDetailCommentTitleHolder.CommentTitleModel title; // 带有页头的评论和赞
    /**
     * Table suffix passed to every PostsInfoLogic, PostApi and PostDB call. It becomes "slide" for
     * module 6 or for an unusable layout id; otherwise initPostDetailType derives it from the
     * module and creator id.
     */
    private String PostSuffix; // post表后缀
    private CustomProgressDialog customProgressDialog; // 加载数据 progress
    /**
     * Read from post_type in initStateData; the analytics names, titles and intro placement branch
     * only on 1 and 2.
     */
    private int postType; // 帖子或者活标识
    private String curCity = "";// 当前城市
    private boolean isLoadingData = false; // 是否在加载
    private boolean hasNext = true; // 是否有下一页
    private boolean isCreator; // 是否是创建者
    /**
     * Set in onDestroy and checked by the asynchronous callbacks, so they stop touching views once
     * the activity is gone.
     */
    private boolean isDestory = false; // activity是否被销毁
    private boolean isShowComment = false; // 是否显示评论框
    /**
     * Becomes true only after a successful network load. Until then button one stays disabled,
     * touches on the list in module 6 leave the bars alone, and returnData may skip the result.
     */
    private boolean isLoadByNet = false; // 是否是从网络获取数据
    private boolean fromBanner; // 是否来自轮播图(用于TalkingData统计)
    /**
     * Blocks a second like tap while the like animation runs; reset in the animation's
     * onAnimationEnd.
     */
    private boolean isLiking = false; // 赞－动画

    /**
     * Intent extra keys. The first group is read in initData, and POST_ID, TOP_STATUS and
     * CUR_STATUS are written into the result by returnData.
     */
    public static final String PostData = "PostData";
    public static final String WHERE_FROM = "where";
    public static final String POST_ID = "post_id";
    public static final String TOP_STATUS = "top_status";
    public static final String CUR_STATUS = "CUR_STATUS";
    public static final String CITY = "CITY_";
    public static final String LATLNG = "_LATLNG";
    public static final String PROMOTION_ID = "PROMOTION_ID";
    public static final String SHOW_COMMENT = "show_comment";
    private LatLng latLng;

    /**
     * Which tab of the header is selected; updateUi appends comments for TypeComment and likes for
     * anything else.
     */
    private int commentLoadingType = PostDetailCommentTitleHolder.ChangeCommentTitleEvent.TypeComment; // 头部默认选中评论
    /**
     * Index in allDataList of the first comment or like row. Adapter positions minus this value
     * give the index into comment_list. Example: card, intro, two images and title give 5 rows, so
     * start is 5, and a tap at position 7 means comment 2.
     */
    private int commentStartPosition; // 评论的起始位置
    private int ReplyPosition = -1; // 被回复的那条评论的索引,如果小于0的话，那么该评论不属于回复别人的(别人评论了我的贴)
    private PostDetailRecyclerHelper.PostSocialInfoSortComparator sortComparator; // 按照时间先后排序
    /**
     * Copied from topFlag in refreshPostData and sent back to the caller as TOP_STATUS.
     */
    private int isTop; // 是否置顶
    /**
     * Layout id of the header card. A value of -1 or Integer.MAX_VALUE is treated as unusable and
     * replaced with the module 6 layout.
     */
    private int cardLayoutId; // 布局id
    private PostDetailRecyclerHelper.UpdateListener updateListener; // post更新回调
    private long userId; // 用户id
    private long postId; // 帖子id
    private int postModelType; // 模版类型（注意：postData.getModel_type()表现的可能是推广模版的类型而不是实际模版的类型，所以另开辟变量存储）
    private int modelType; // 模版还是图文的标识( -1错误， 0 图文， 1 文字+图片)
    private long sourcePostId; // 是不是转发，如果是>0，说明是转发，否则不是
    private int huoStateType; // 活的状态
    /**
     * Current like state taken from postData.getLike(); LikeClick flips it between 0 and 1 only
     * after the server call succeeds.
     */
    private int likeFlag; // 赞与不赞的标识
    /**
     * Request codes handled in onActivityResult; REQUEST_FORWORD_ID is also passed to the forward
     * dialog.
     */
    public static final int REQUEST_ID = 1198; // 评论
    public static final int REQUEST_FORWORD_ID = 2111; // 转发
    public static final int REQUEST_APPLICANT_ID = 2122; // 应聘者
    public static final int REQUEST_COMPLETE_ID = 2156; // 状态完成后返回应刷新

    /**
     * Start of the visible period in milliseconds; set in onResume and read and reset in onPause.
     */
    private long duration;

    /**
     * Where the page was opened from; defaults to LIST and is copied onto postData in
     * refreshPostData.
     */
    private int fromType = 1; // 区分从哪个地方进来
    public static final int LIST = 1;
    public static final int MAP = 2;

    /**
     * Countdown seconds before the red packet may be claimed. It may be replaced by the
     * read_redpacket_time parameter, CountRunnable lowers it once a second, and the more button
     * stays blocked while it is above zero and the packet is still claimable.
     */
    private int redCount = 5;
    /**
     * Promotion id sent with getPostInfo; initData sets it to 0 when the extra is missing.
     */
    private long dPromotionId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail_recycler);
        setAppToolbar();
        // Views must exist before listeners attach to them, and the popup built in initViews must
        // exist before setListeners adds its item handler; initData runs last because it may
        // finish the activity and uses all of these.
        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Marks the start of the timed period. Registration is checked first because onResume runs
        // on every return to the page, and the subscription lasts until onDestroy.
        duration = System.currentTimeMillis();
        if (!YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().register(this);
        }
        // The analytics page name depends on whether the page was opened from a banner and on
        // postType; any postType other than 1 or 2 starts no page tracking.
        if (fromBanner) {
            if (postType == 2) {
                TalkingDataUtils.startAnalytics(this, "轮播图-活详情");
            } else if (postType == 1) {
                TalkingDataUtils.startAnalytics(this, "轮播图-贴详情");
            }
        } else {
            if (postType == 2) {
                TalkingDataUtils.startAnalytics(this, "活详情");
            } else if (postType == 1) {
                TalkingDataUtils.startAnalytics(this, "帖详情");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Time on screen since the last resume, cast to int milliseconds; resumed at 1000 and
        // paused at 6000 gives 5000. duration is reset so a later measurement starts fresh.
        int time = (int) (System.currentTimeMillis() - duration);
        duration = System.currentTimeMillis();
        if (fromBanner) {
            if (postType == 2) {
                TalkingDataUtils.endAnalytics(this, "轮播图-活详情");
            } else if (postType == 1) {
                TalkingDataUtils.endAnalytics(this, "轮播图-贴详情");
            }
            // Banner visits record their time under the banner event for both post types;
            // non-banner visits record it under the job or post event by postType.
            AnalyticsBaseUtil.captureEventValue(this, AnalyticsEvent.BANNER_DETAIL_TIME, "帖详情", time);
        } else {
            if (postType == 2) {
                TalkingDataUtils.endAnalytics(this, "活详情");
                AnalyticsBaseUtil.captureEventValue(this, AnalyticsEvent.JOB_DETAIL_TIME, "活详情", time);
            } else if (postType == 1) {
                TalkingDataUtils.endAnalytics(this, "帖详情");
                AnalyticsBaseUtil.captureEventValue(this, AnalyticsEvent.POST_DETAIL_TIME, "帖详情", time);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set first so any network callback arriving later sees the activity as gone.
        // Both dialogs are dismissed so they do not outlive it.
        isDestory = true;
        dismissPromotionRedDialog();
        dismissLoadingDialog();
        if (YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().unregister(this);
        }
    }

    @Override
    protected void navigation() {
        // The toolbar back arrow behaves like the system back key: it sets the result, then
        // finishes.
        returnData();
        finish();
    }

    @Override
    public void onBackPressed() {
        returnData();
        finish();
    }

    protected void returnData() {
        Intent intent = new Intent();
        // Because && binds tighter than ||, no result is set when postData is null, or when the
        // suffix is "slide" and nothing came from the network. Otherwise the caller receives the
        // post id, the top flag and the status from resolvePostStatus. Callers run this before
        // finish so the result is in place.
        if (postData == null || ("slide".equals(PostSuffix)) && !isLoadByNet) {
        } else {
            intent.putExtra(POST_ID, postData.getPost_id());
            intent.putExtra(TOP_STATUS, isTop);
            intent.putExtra(CUR_STATUS, PostDetailRecyclerHelper.resolvePostStatus(postData));
            setResult(RESULT_OK, intent);
        }
    }

    private void showLoadingDialog() {
        // A new dialog is built only when none is showing, and never once the activity is
        // finishing, since it would have no live window to attach to.
        if (customProgressDialog == null || !customProgressDialog.isShowing()) {
            if (!isDestory && !isFinishing()) {
                customProgressDialog = new CustomProgressDialog(this);
                customProgressDialog.setCanceledOnTouchOutside(false);
                customProgressDialog.setMessage(getString(R.string.loading_page));
                customProgressDialog.show();
            }
        }

    }

    private PromotionRedLoadingDialog promotionRedLoadingDialog;

    /**
     * This dialog cannot be cancelled by the user; only the red-packet request callbacks or
     * onDestroy close it.
     */
    private void showLoadingPromotionRedDialog() {
        if (promotionRedLoadingDialog == null || !promotionRedLoadingDialog.isShowing()) {
            if (!isDestory && !isFinishing()) {
                promotionRedLoadingDialog = new PromotionRedLoadingDialog(this);
                promotionRedLoadingDialog.setCanceledOnTouchOutside(false);
                promotionRedLoadingDialog.setCancelable(false);
                promotionRedLoadingDialog.show();
            }
        }

    }

    private void dismissLoadingDialog() {
        // The reference is cleared after dismissing, so the next show call builds a fresh dialog.
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
            customProgressDialog = null;
        }
    }

    private void dismissPromotionRedDialog() {
        if (promotionRedLoadingDialog != null && promotionRedLoadingDialog.isShowing()) {
            promotionRedLoadingDialog.dismiss();
            promotionRedLoadingDialog = null;
        }
    }

    private void initViews() {
        activity_post_detail_button_more = (TextView) findViewById(R.id.activity_post_detail_button_more);
        activity_post_detail_time_tv = (TextView) findViewById(R.id.activity_post_detail_time_tv);
        activity_post_detail_recycler = (RecyclerView) findViewById(R.id.activity_post_detail_recycler);
        activity_post_detail_lock_layout = findViewById(R.id.activity_post_detail_lock_layout);
        activity_post_detail_swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.activity_post_detail_swipe_refresh_layout);
        linearLayoutManager = new LinearLayoutManager(this);
        activity_post_detail_recycler.setLayoutManager(linearLayoutManager);
        activity_post_detail_button_layout = (ItemDLayout) findViewById(R.id.activity_post_detail_button_layout);
        // The bar stays hidden until updateAllUiData decides between it and the comment bar.
        activity_post_detail_button_layout.setVisibility(View.GONE);
        activity_post_detail_note_type = findViewById(R.id.activity_post_detail_note_type);
        activity_post_detail_edittext_bar = (EditTextBar) findViewById(R.id.activity_post_detail_edittext_bar);
        // The popup starts empty; initMoreMenu fills its items on every updateAllUiData.
        popup = new PopupMenu(this, activity_post_detail_note_type);
    }

    private void setListeners() {
        activity_post_detail_button_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before a post is loaded do nothing.
                if (postData == null) {
                    return;
                }
                /**
                 * 推广红包仍可领取时不弹出菜单
                 */
                if (postData.getDpromotion() == 1
                        && !(redCount <= 0
                        || redPacketData == null
                        || redPacketData.isOut()
                        || redPacketData.getIs_empty() == 1
                        || redPacketData.getFromType() != 2
                        || redPacketData.getReceiveStatus() == 1
                        || redPacketData.getReceiveAmount() != 0)) {
                    return;
                }
                popup.show();
            }
        });

        activity_post_detail_swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned off in both network callbacks, except in the module 6
                // null-response path, which also stops it.
                activity_post_detail_swipe_refresh_layout.setRefreshing(true);
                getDataFromNet();
            }
        });

        activity_post_detail_button_layout.setOnButtonListener(new ItemDLayout.OnButtonListener() {
            @Override
            public void onButtonOne() {

            }

            @Override
            public void onButtonTwo() {
                // Button two starts a comment on the post itself, so any earlier reply target is
                // cleared.
                ReplyPosition = -1;
                hideBtnLayoutAndShowEditbar();
            }

            @Override
            public void onButtonThree() {
                resloveLike();
            }

            @Override
            public void onButtonFour() {

            }
        });

        activity_post_detail_edittext_bar.setSendListener(new EditTextBar.sendOnClickListener() {
            @Override
            public void OnClick(String s) {
                // The adapter exists only after the first updateAllUiData, so sending before the
                // page is built reports an error and finishes the activity.
                if (postData == null || postData.getCreater() == null || recyclerBaseAdapter == null) {
                    showToast("亲，数据出现异常，请退出重新再试。");
                    finish();
                    return;
                }
                commentSendClick(s);
            }
        });

        activity_post_detail_recycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // For module 6 pages not yet loaded from the network, touches leave the bars
                // unchanged. Otherwise a finger down closes the comment bar and restores the
                // buttons. Returning false lets the list still scroll.
                if (!isLoadByNet && postData.getHelperModel() != null && postData.getHelperModel().getModule() == 6) {
                } else {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        showBtnLayoutAndHideEditbar();
                    }
                }
                return false;
            }
        });

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Menu items are matched by string resource ids, so initMoreMenu must add them
                // under those ids. Most actions first log an analytics event through
                // resolveUpData; share logs inside resolveShare, and chat, cancel top and edit log
                // nothing here.
                switch (item.getItemId()) {
                    case R.string.action_share:// 分享
                        resolveShare();
                        break;
                    case R.string.action_chat: //聊天
                        JumpUtils.goToSingleChatActivity(PostDetailRecyclerActivity.this, String.valueOf(postData.getCreater().getUser_id()));
                        break;
                    case R.string.action_forward: // 转发
                        resolveForWard(postData);
                        break;
                    case R.string.action_collection: // 收藏
                        resolveUpData(R.string.YUNQUAN2_HUO_OPERATE_OTHER_2);
                        resolveFavorite();
                        break;
                    case R.string.action_stick: // 置顶
                        resolveUpData(R.string.YUNQUAN2_HUO_OPERATE_OTHER_1);
                        resolveToTop();
                        break;
                    case R.string.action_cancel_stick: // 取消置顶
                        resolveToTop();
                        break;
                    case R.string.action_withdraw: // 撤回
                        resolveUpData(R.string.YUNQUAN2_HUO_OPERATE_OTHER_3);
                        resolveWithdraw();
                        break;
                    case R.string.action_edit: // 编辑
                        resolveEdit();
                        break;
                    case R.string.action_delete: // 删除
                        resolveUpData(R.string.YUNQUAN2_HUO_OPERATE_OTHER_4);
                        resolveDelete();
                        break;
                    case R.string.action_released_again: // 再次发布
                        resolveUpData(R.string.YUNQUAN2_HUO_OPERATE_OTHER_5);
                        resolveAgain();
                        break;
                    case R.string.action_popularize_post:// 推广贴
                    case R.string.action_popularize_job: // 推广活
                        // Both promotion items open the campaign screen with mode 1 and a
                        // VarietyPostModel wrapping the current post.
                        VarietyPostModel varietyPostModel = new VarietyPostModel(postData);
                        JumpUtils.gotoCampaignActivity(PostDetailRecyclerActivity.this, 1, varietyPostModel);
                        break;
                    case R.string.action_report: // 举报
                        resolveUpData(R.string.YUNQUAN2_HUO_OPERATE_OTHER_6);
                        JumpUtils.gotToReportReasonActivity(PostDetailRecyclerActivity.this, String.valueOf(postData.getPost_id()), "1");
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Passed to ApplyButtonHelper. After an apply-button action succeeds, update() reloads
        // from the network; a failure changes nothing.
        updateListener = new PostDetailRecyclerHelper.UpdateListener() {
            @Override
            public void update() {
                getDataFromNet();
            }

            @Override
            public void failed() {

            }
        };
    }

    private void initData() {
        Intent intent = getIntent();
        // dPromotionId falls back to 0 when its extra is absent, and latLng and curCity may be
        // null.
        postData = (PostsInfoModel) intent.getSerializableExtra(PostData);
        fromType = intent.getIntExtra(WHERE_FROM, LIST);
        latLng = intent.getParcelableExtra(LATLNG);
        curCity = intent.getStringExtra(CITY);
        dPromotionId = intent.getLongExtra(PROMOTION_ID, 0);
        // from_banner is read only when present, so fromBanner otherwise keeps its default of
        // false.
        if (intent.hasExtra("from_banner")) {
            fromBanner = intent.getBooleanExtra("from_banner", false);
        }
        isShowComment = intent.getBooleanExtra(SHOW_COMMENT, false);
        // With the show-comment flag, the comment bar is shown 800 ms later. If updateAllUiData
        // runs before then, it still sees the bar gone and shows the buttons, and this runnable
        // hides them again.
        if (isShowComment) {
            ReplyPosition = -1;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity_post_detail_edittext_bar.setVisibility(View.VISIBLE);
                    activity_post_detail_button_layout.setVisibility(View.GONE);
                    activity_post_detail_edittext_bar.getEditText().setHint(getString(R.string.cloud_ring_post_detail_h5_btn_comment));
                }
            }, 800);
        }
        /**
         * 如果没有数据，那么 finish掉
         */
        if (postData == null) {
            // Everything below reads postData, so the method returns right after finishing.
            finish();
            return;
        } else {
            // Tag 1 is set before the page is built (refreshPostData sets it again), and readPost
            // is sent for this id.
            postData.setTag(1);
            PostApi.readPost(postData.getPost_id());
        }
        sortComparator = new PostDetailRecyclerHelper.PostSocialInfoSortComparator();
        // Long.parseLong throws if the stored user id is not numeric.
        userId = Long.parseLong(AgentSharedPreferences.getUserInfo(this).getUser_id());
        // The module is captured once from the intent's helper model, before any database or
        // network copy can change it.
        postModelType = postData.getHelperModel().getModule();
        /**
         * 模版6
         */
        if (postData.getHelperModel().getModule() == 6) {
            // Module 6 pages skip the local database path: a spinner is shown and the whole page
            // waits for getDataFromNet, whose success copies the server model into postData.
            showLoadingDialog();
            PostSuffix = "slide";
            getDataFromNet();
        } else {
            cardLayoutId = postData.getLayoutId();
            // A card layout id of -1 or Integer.MAX_VALUE falls back to the module 6 layout and
            // the "slide" suffix.
            if (cardLayoutId == -1 || cardLayoutId == Integer.MAX_VALUE) {
                PostSuffix = "slide";
                PostsHelperModel postsHelperModel = new PostsHelperModel();
                postsHelperModel.setModule(6);
                PostHelper.addPostInfoLayout(postData, postsHelperModel);
                cardLayoutId = postData.getLayoutId();
            }
            /**
             * 如果没有异常
             */
            if (initStateData()) {
                // The intent's topFlag is written into the stored row before getDataFromDB,
                // because refreshPostData copies that row over postData and would otherwise
                // overwrite it with the stored value. The page is then drawn from the database
                // before the network request refreshes it.
                PostSuffix = PostDetailRecyclerHelper.initPostDetailType(postModelType, postData.getCreater().getUser_id());
                // 更新 topFlag
                PostsInfoLogic postsInfoLogic = new PostsInfoLogic(getHelper(), PostSuffix);
                PostsInfo postsInfo = postsInfoLogic.selectByPostId(postData.getPost_id());
                if (postsInfo != null) {
                    postsInfo.setTopFlag(postData.getTopFlag());
                    postsInfoLogic.update(postsInfo);
                }
                /**
                 * 数据库
                 */
                getDataFromDB();
                /**
                 * 界面
                 */
                updateAllUiData();
                /**
                 * 网络获取状态
                 */
                getDataFromNet();
            }
        }
    }

    /**
     * 更新所有的Ui
     */
    private void updateAllUiData() {
        // Flags are derived again from postData on each rebuild; a post without a creator finishes
        // the activity here.
        if (!initStateData()) {
            return;
        }
        // Removed posts are not rebuilt; refreshPostData has already shown the error dialog for
        // them.
        if (postData.getDeleted() == 1 || postData.getCanceled() == 1 || postData.getReported() == 1) {
            return;
        }
        /**
         * step2 卡片顶部内容替换(头部固定的步一个)
         */
        cardLayoutId = PostDetailRecyclerHelper.initCardViewData(modelType, this.postData);
        // step3 活的描述和信息(时间地点)
        if (postType == 2 && postData.getRepost_post_id() == 0) {
            // A huo that is not a repost always gets an intro. Other non-repost posts get one only
            // when they have a location, official tags or custom tags; reposts get none.
            huoIntroData = PostDetailRecyclerHelper.initCardHouIntroData(this.postData);
        } else {
            // 帖子有位置描述、标签、范围则显示信息信息
            if (postData.getRepost_post_id() == 0 &&
                    (!TextUtils.isEmpty(postData.getLocation_desc()) || !TextUtils.isEmpty(postData.getOffical_tags_desc()) || !TextUtils.isEmpty(postData.getCustom_tags()))) {
                huoIntroData = PostDetailRecyclerHelper.initCardPostIntroData(postData);
            } else {
                huoIntroData = null;
            }
        }

        if (postData.getDpromotion_info() != null && postData.getDpromotion() == 1) {
            // The packet model is built only once. Later rebuilds keep it so its claimed or empty
            // state is not lost.
            if (redPacketData == null) {
                redPacketData = PostDetailRecyclerHelper.initRedPacketData(postData, latLng, curCity);
            }
        }

        // step4 更新按钮显示
        PostDetailRecyclerHelper.ApplyButtonHelper applyButtonHelper = new PostDetailRecyclerHelper.ApplyButtonHelper(this, this.postData, isCreator, this.postType, this.activity_post_detail_button_layout, updateListener);
        applyButtonHelper.resloveApplyButton();
        // Before a network load, button one is tinted and disabled. Afterwards it is enabled,
        // recolored and resolveApplyButton runs again, so whatever the helper sets last takes
        // effect.
        if (!isLoadByNet) {
            activity_post_detail_button_layout.getBtnOne().setTextColor(Color.parseColor("#FBB271"));
            activity_post_detail_button_layout.getLayoutOne().setEnabled(false);
        } else {
            activity_post_detail_button_layout.getLayoutOne().setEnabled(true);
            activity_post_detail_button_layout.getBtnOne().setTextColor(getResources().getColor(R.color.yellow_light));
            applyButtonHelper.resloveApplyButton();
        }
        // Refreshes the like icon and text from likeFlag, which initStateData has just reloaded
        // from postData.
        changePraiseBtnState();
        // step5 popup内容更新(popup搞定后可以随心所欲哈)
        PostDetailRecyclerHelper.initMoreMenu(true, isCreator, postData.getTopFlag(), huoStateType, sourcePostId, postModelType, postData.getContracted(), popup, postType, postData.getDpromotion());
        // step7 转发按钮的状态
        changeForwordBtnState();
        // step8 标题更新
        setTitle(getString(postType == 1 ? R.string.cloud_ring_post_detail_title_note : R.string.cloud_ring_post_detail_title_huo));
        // step6 创建adapter
        recyclerBaseAdapter = new RecyclerBaseAdapter(this, PostDetailRecyclerHelper.getRecyclerManager(), allDataList);
        // A new adapter over the same allDataList is attached on every call; paging is turned off
        // and the adapter is handed the refresh layout.
        activity_post_detail_recycler.setAdapter(recyclerBaseAdapter);
        recyclerBaseAdapter.setNeedLoadMore(false);
        recyclerBaseAdapter.setSwipeRefreshLayout(activity_post_detail_swipe_refresh_layout);
        // 是否处理模版1文字和图片
        if (modelType == 1) {
            // For modelType 1, fills textPic for the list rows and modelTwoImage for the gallery.
            PostDetailRecyclerHelper.initModelTwoImageData(postData, textPic, modelTwoImage);
        }
        // 根据editbar是否显示，显示按钮或者隐藏按钮
        if (activity_post_detail_edittext_bar.getVisibility() == View.GONE) {
            // Exactly one of the two bars is shown, depending on whether the comment bar is
            // currently visible.
            activity_post_detail_button_layout.setVisibility(View.VISIBLE);
        } else {
            activity_post_detail_button_layout.setVisibility(View.GONE);
        }
        // Ends by refreshing the header counts and rebuilding the list rows through updateUi.
        updateData();
    }

    /**
     * 从数据库获得所有的数据
     */
    private void getDataFromDB() {
        // A false result means the activity is ending, the stored row is missing, or the post was
        // deleted, withdrawn or reported. The lists are then reloaded in order, each using the
        // postId that refreshPostData just set.
        if (!refreshPostData()) {
            return;
        }
        refreshApplyData();
        refreshLikeData();
        refreshCommentData();
    }

    /**
     * 从网络获取数据
     */
    private void getDataFromNet() {
        // The no-argument form always shows network tips; the forward result calls the quiet form.
        getDataFromNet(true);
    }

    private void getDataFromNet(boolean isShowTips) {
        // The request carries the table suffix and promotion id. The success object is a
        // PostsInfoModel for module 6 pages; the other flags are passed straight through to
        // PostApi.
        PostApi.getPostInfo(this, postData.getPost_id(), PostSuffix, dPromotionId, new PostApi.PostApiRespostDataListener() {
            @Override
            public void OnSuccess(Object object) {
                /**
                 * 模版6获取
                 */
                if (postModelType == 6) {
                    // A null module 6 response only stops the spinners. Otherwise the server model
                    // is copied into postData and creator status is found by comparing id strings.
                    PostsInfoModel post = (PostsInfoModel) object;
                    if (post == null) {
                        dismissLoadingDialog();
                        activity_post_detail_swipe_refresh_layout.setRefreshing(false);
                        return;
                    }
                    postData.copyPostsInfoModel(post);
                    isCreator = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id().equals("" + postData.getCreater().getUser_id());
                }
                // For module 6 this check comes after the copy, so postData is updated even when
                // the views are no longer touched.
                if (isDestory || isFinishing()) {
                    return;
                }
                // Creators need one more request: their rebuild waits for getEstimateState to
                // succeed. Others mark the page as network-loaded and rebuild from the database at
                // once.
                if (isCreator) {
                    getEstimateState();
                } else {
                    isLoadByNet = true;
                    getDataFromDB();
                    updateAllUiData();
                }
                // For creators the spinner stops here, before the estimate request returns.
                activity_post_detail_swipe_refresh_layout.setRefreshing(false);
            }

            @Override
            public void OnFailure(Object object) {
                if (isDestory || isFinishing()) {
                    return;
                }
                // On failure, non-module 6 pages fall back to a rebuild from the database; module
                // 6 pages keep whatever they show.
                if (postModelType != 6) {
                    getDataFromDB();
                    updateAllUiData();
                }
                activity_post_detail_swipe_refresh_layout.setRefreshing(false);
                dismissLoadingDialog();
                // Only a "slide" page opened to comment is closed after a failure: a toast shows,
                // then finish runs after 1000 ms.
                if (!"slide".equals(PostSuffix) || !isShowComment) {
                    return;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showToast("亲，数据出现异常，请退出重新再试。");
                        finish();
                    }
                }, 1000);
            }
        }, false, isShowTips);
    }

    /**
     * 人员是创建者需要再次从网络获取数据
     */
    private void getEstimateState() {
        PostApi.updatePostApplyEstimate(this, postData.getPost_id(), new PostApi.PostApiRespostListener() {
            @Override
            public void OnSuccess() {
                // On success button one is grayed and disabled, then the page is marked
                // network-loaded and rebuilt from the database. On failure the page stays as built
                // from the database, with isLoadByNet still false.
                activity_post_detail_button_layout.getBtnOne().setTextColor(getResources().getColor(R.color.dark_gray));
                activity_post_detail_button_layout.getLayoutOne().setEnabled(false);
                isLoadByNet = true;
                getDataFromDB();
                updateAllUiData();
            }

            @Override
            public void OnFailure() {

            }
        });
    }

    @Override
    protected void addAppToolBarMenu(Menu menu) {
        // No toolbar items are added; only resetGravity runs.
        resetGravity();
    }

    @Override
    protected void onAppMenuItemClick(MenuItem item) {
        int id = item.getItemId();
    }

    /**
     * 整体的数据更新 (包括图片显示 和 列表显示)
     */
    private void updateData() {
        // 标题赋值
        if (title == null) {
            // The header model is created once and reused. Counts change only when the matching
            // list exists, so a null list keeps the previous count.
            title = new PostDetailCommentTitleHolder.CommentTitleModel();
        }
        title.setLayoutId(R.layout.post_detail_comment_list_title);
        title.setSelectType(commentLoadingType); // 选择哪种类型
        // 评论个数
        if (postData.getComment_list() != null) {
            title.setCommentCount(postData.getComment_list().size());
        }
        // 赞个数
        if (postData.getLike_list() != null) {
            title.setPraiseCount(postData.getLike_list().size());
        }
        // 更新UI
        updateUi();
    }

    /**
     * 更新UI
     */
    private void updateUi() {
        // updateUi can run from an event before any layout fallback, so an unusable layout id is
        // resolved again here from the post's own helper model.
        if (cardLayoutId == -1 || cardLayoutId == Integer.MAX_VALUE) {
            PostHelper.addPostInfoLayout(postData, postData.getHelperModel());
            cardLayoutId = postData.getLayoutId();
        }
        // Rebuild order: card, packet (modelType 0), huo intro (postType 2), image rows, packet
        // (modelType 1), post intro (postType 1), header, rows of the selected tab, then an empty
        // spacer.
        allDataList.clear();

        if (this.postData != null) {
            this.allDataList.add(postData);
        }
        // Step1 推广地图信息
        if (modelType == 0 && redPacketData != null) {
            this.allDataList.add(redPacketData);
        }

        // Step2 图片描述、标签，定位信息
        if (postType == 2 && huoIntroData != null) {
            this.allDataList.add(huoIntroData);
        }
        // Step3 图片
        if (this.textPic != null && this.textPic.size() > 0) {
            this.allDataList.addAll(textPic);
        }

        //推广下作用的内容
        if (modelType == 1 && redPacketData != null) {
            this.allDataList.add(redPacketData);
        }

        // Step5 描述、进度条和发表时间
        if (postType == 1 && huoIntroData != null) {
            this.allDataList.add(huoIntroData);
        }
        // Step6  评论
        if (title != null) {
            // The start index is taken after the header. Example: a postType 1, modelType 1 post
            // with a packet and two images gives card, image, image, packet, intro, header, so
            // comments start at 6.
            this.allDataList.add(title);
        }
        // 记录起点
        commentStartPosition = this.allDataList.size();
        // 根据类型加载评论还是赞
        if (commentLoadingType == PostDetailCommentTitleHolder.ChangeCommentTitleEvent.TypeComment) {
            // The trailing empty holder is appended only when the selected list exists, so a null
            // list leaves the header as the last row.
            if (postData.getComment_list() != null) {
                this.allDataList.addAll(postData.getComment_list());
                // 添加空
                RecyclerDataModel dataModel = new RecyclerDataModel();
                dataModel.setLayoutId(R.layout.empty_holder_layout);
                this.allDataList.add(dataModel);
            }
        } else {
            if (postData.getLike_list() != null) {
                this.allDataList.addAll(postData.getLike_list());
                // 添加空
                RecyclerDataModel dataModel = new RecyclerDataModel();
                dataModel.setLayoutId(R.layout.empty_holder_layout);
                this.allDataList.add(dataModel);
            }
        }
        // 更新
        recyclerBaseAdapter.setListData(allDataList);
        recyclerBaseAdapter.notifyDataSetChanged();
        dismissLoadingDialog();
    }

    /**
     * Post相关数据更新
     */
    private boolean refreshPostData() {
        // Checked before any database access so a finishing activity does no work.
        if (isDestory || isFinishing()) {
            return false;
        }
        PostsInfoLogic postsInfoLogic = new PostsInfoLogic(helper, PostSuffix);
        PostsInfo postsInfo = postsInfoLogic.selectByPostId(postData.getPost_id());
        // A missing row finishes the activity silently. Deleted, withdrawn and reported rows are
        // checked in that order, and each opens a one-button dialog whose click sends the result
        // and finishes.
        if (postsInfo == null) {
            finish();
            return false;
        } else if (postsInfo.getDeleted() == 1) {
            dismissLoadingDialog();
            errorData(getString(R.string.cloud_ring_post_detail_had_delete));
            return false;
        } else if (postsInfo.getCanceled() == 1) {
            dismissLoadingDialog();
            errorData(getString(R.string.cloud_ring_post_detail_had_beback));
            return false;
        } else if (postsInfo.getReported() == 1) {
            dismissLoadingDialog();
            errorData(getString(R.string.cloud_ring_post_detail_had_repost));
            return false;
        }
        // The stored row is turned into a model and copied into postData. If that throws, the
        // exception goes to the crash reporter and postData keeps its earlier values.
        try {
            PostsInfoModel post = new PostsInfoModel(getHelper(), PostSuffix, postsInfo);
            postData.copyPostsInfoModel(post);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        postId = postData.getPost_id();
        // A headcount of 0 is raised to 1; the applicant result in onActivityResult compares
        // against this value.
        if (postData.getHeadcount() == 0) {
            postData.setHeadcount(1);
        }
        // 如果是模版6 则重新获取布局id
        if (postModelType == 6) {
            PostSuffix = "slide";
            PostsHelperModel postsHelperModel = new PostsHelperModel();
            postsHelperModel.setModule(6);
            PostHelper.addPostInfoLayout(postData, postsHelperModel);
            cardLayoutId = postData.getLayoutId();
        } else {
            if (cardLayoutId == -1 || cardLayoutId == Integer.MAX_VALUE) {
                PostSuffix = "slide";
                PostsHelperModel postsHelperModel = new PostsHelperModel();
                postsHelperModel.setModule(6);
                PostHelper.addPostInfoLayout(postData, postsHelperModel);
                cardLayoutId = postData.getLayoutId();
            } else {
                postData.setLayoutId(cardLayoutId);
            }
        }
        if (isDestory || isFinishing()) {
            return false;
        }
        ApplyPersonLogic applyPersonLogic = new ApplyPersonLogic(helper);
        // For post status 6 or 3, applyed comes from this user's records, and each later match
        // overrides the earlier one. Example: a record, a completion and an estimate-end match
        // give 1, then 2, then 3. other_postStatus is 11 or 0, and an end record raises it to 22.
        if (postData.getPost_status() == 6 || postData.getPost_status() == 3) {
            if (applyPersonLogic.selectByUserId(String.valueOf(postId),
                    AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id()) == null) {
                postData.setApplyed(0);
            } else {
                postData.setApplyed(1);
            }
            if (applyPersonLogic.selectByUserIdComplete(String.valueOf(postId),
                    AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id()) != null) {
                postData.setApplyed(2);
            }
            if (applyPersonLogic.selectByUserIdHadApplyComplete(String.valueOf(postId),
                    AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id()) != null) {
                postData.setOther_postStatus(11);
            } else {
                postData.setOther_postStatus(0);
            }
            if (applyPersonLogic.selectByUserIdHadEnd(String.valueOf(postId),
                    AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id()) != null) {
                postData.setOther_postStatus(22);
            }
            if (applyPersonLogic.selectEstimateByUserIdHadEnd(String.valueOf(postId),
                    AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id()) != null) {
                postData.setApplyed(3);
            }
        } else {
            // For other statuses, a creator sees post-wide data: 1 when anyone applied, and 2
            // whenever the working query returns a non-null list. Everyone else gets 0, 1 or 2
            // from their own records.
            if (isCreator) {
                List<ApplyPerson> list = applyPersonLogic.selectByPostId(String.valueOf(postId));
                if (list == null || list.size() == 0) {
                    postData.setApplyed(0);
                } else {
                    postData.setApplyed(1);
                }
                List<ApplyPerson> applyPersons = applyPersonLogic.selectWorkingByPostId(String.valueOf(postId));
                if (applyPersons != null) {
                    postData.setApplyed(2);
                }
            } else {
                if (applyPersonLogic.selectByUserId(String.valueOf(postId),
                        AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id()) == null) {
                    postData.setApplyed(0);
                } else {
                    postData.setApplyed(1);
                }
                if (applyPersonLogic.selectByUserIdComplete(String.valueOf(postId),
                        AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id()) != null) {
                    postData.setApplyed(2);
                }
            }
        }
        //置顶的状态
        isTop = postData.getTopFlag();
        // Fields the card needs: tag 1, the display name resolved from the creator's id and name,
        // and where the page was opened from.
        postData.setTag(1);
        postData.setRemarkName(PostHelper.resolveUserName(String.valueOf(postData.getCreater().getUser_id()),
                postData.getCreater().getUser_name()));
        postData.setFromType(fromType);
        return true;
    }

    /**
     * 访问内容出错啦
     */
    private void errorData(String data) {
        // The dialog's only button sends the result back and closes the page.
        PostHelper.showCustomDialogSingle(this, data, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                returnData();
                finish();
            }
        });
    }

    /**
     * Comment相关数据更新
     */
    private void refreshCommentData() {
        if (isDestory || isFinishing()) {
            return;
        }
        // The existing list object is cleared and reused rather than replaced, so anything holding
        // that list sees the new rows.
        if (postData.getComment_list() == null) {
            List<PostSocialInfoModel> list = new ArrayList<PostSocialInfoModel>();
            postData.setComment_list(list);
        } else {
            postData.getComment_list().clear();
        }
        PostSocialInfoLogic postSocialInfoLogic = new PostSocialInfoLogic(getHelper());
        // Rows of type 1 are read as comments (refreshLikeData reads type 0). Each comment is
        // stamped with the post creator's user id and the comment row layout.
        List<PostSocialInfo> list = postSocialInfoLogic.selectByPostId(String.valueOf(postId), 1);
        for (int i = 0; i < list.size(); i++) {
            PostSocialInfo postSocialInfo = list.get(i);
            PostSocialInfoModel postSocialInfoModel = new PostSocialInfoModel(postSocialInfo);
            postSocialInfoModel.setLayoutId(R.layout.post_detail_comment_list_item);
            postSocialInfoModel.setUser_id(postData.getCreater().getUser_id());
            postData.getComment_list().add(postSocialInfoModel);
        }
    }

    /**
     * Like相关数据更新
     */
    private void refreshLikeData() {
        if (isDestory || isFinishing()) {
            return;
        }
        if (postData.getLike_list() == null) {
            List<PostSocialInfoModel> list = new ArrayList<PostSocialInfoModel>();
            postData.setLike_list(list);
        } else {
            postData.getLike_list().clear();
        }
        PostSocialInfoLogic postSocialInfoLogic = new PostSocialInfoLogic(getHelper());
        // Type 0 rows become likes; unlike comments, they are not stamped with the creator's id.
        List<PostSocialInfo> list = postSocialInfoLogic.selectByPostId(String.valueOf(postId), 0);
        for (int i = 0; i < list.size(); i++) {
            PostSocialInfo postSocialInfo = list.get(i);
            PostSocialInfoModel postSocialInfoModel = new PostSocialInfoModel(postSocialInfo);
            postSocialInfoModel.setLayoutId(R.layout.post_detail_comment_list_item);
            postData.getLike_list().add(postSocialInfoModel);
        }
    }

    /**
     * Apply相关数据更新
     */
    private void refreshApplyData() {
        if (isDestory || isFinishing()) {
            return;
        }
        if (postData.getApply_list() == null) {
            List<ApplyPersonModel> list = new ArrayList<ApplyPersonModel>();
            postData.setApply_list(list);
        } else {
            postData.getApply_list().clear();
        }
        ApplyPersonLogic applyPersonLogic = new ApplyPersonLogic(getHelper());
        List<ApplyPerson> list = applyPersonLogic.selectByPostId(String.valueOf(postId));
        // Rows are walked from last to first, so apply_list is the query result reversed; [a, b,
        // c] becomes [c, b, a].
        for (int i = list.size() - 1; i >= 0; i--) {
            ApplyPerson applyPerson = list.get(i);
            ApplyPersonModel applyPersonModel = new ApplyPersonModel(applyPerson);
            postData.getApply_list().add(applyPersonModel);
        }
    }

    /**
     * 对评论点击发送按钮监听事件进行处理
     */
    private void commentSendClick(String s) {
        // The analytics variant depends on whether this is a reply (ReplyPosition other than -1)
        // or a comment on the post.
        AnalyticsBaseUtil.captureEvent(this, AnalyticsEvent.YUNQUAN2_MSG, ReplyPosition == -1 ? R.string.YUNQUAN2_MSG_1 : R.string.YUNQUAN2_MSG_2);
        // 评论人的user_id
        long commentUserId = ReplyPosition == -1 ? 0 : postData.getComment_list().get(ReplyPosition).getCreater().getUser_id();

        // 评论人的user_name
        String commentUserName = ReplyPosition == -1 ? "" : postData.getComment_list().get(ReplyPosition).getCreater().getUser_name() + "";

        // 输入的comment内容
        String commentText = PostHelper.filterSensitive(helper, s);
        // 回复为空的时候判断
        String tmpComment = (commentText != null ? commentText.replaceAll(" ", "") : "");
        // Text is filtered first, then checked with ordinary spaces removed, so "   " is rejected
        // like an empty string. Tabs and other whitespace are not removed.
        if (TextUtils.isEmpty(tmpComment) || TextUtils.isEmpty(commentText)) {
            showToast(R.string.no_empty); // 不能为空
        } else {
            // 隐藏软键盘，释放焦点
            showBtnLayoutAndHideEditbar();
            // 直接将评论数据添加到本地数据库中
            PostDB.addCommentLocal(String.valueOf(postId), commentText, commentUserId, commentUserName);
            /**
             * 更新Post
             */
            PostDB.updatePostInfoCommentNum(postData.getPost_id(), PostSuffix, true);
            /**
             * 更新界面
             */
            refreshCommentData();
            // A sent comment is written to the local database and the post's comment count is
            // raised. Then comments are reloaded and the list rebuilt, without a full
            // updateAllUiData.
            updateData();
        }
    }

    /**
     * 赞按钮的监听事件
     */
    private void resloveLike() {
        // The flag and the disabled button together block repeat taps until the like animation
        // ends, whether or not the request has returned yet.
        if (isLiking) {
            return;
        } else {
            isLiking = true;
        }
        activity_post_detail_button_layout.getBtnThree().setEnabled(false);

        Animation bigAnimation = AnimationUtils.loadAnimation(this, R.anim.like_animator);
        bigAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isLiking = false;
                activity_post_detail_button_layout.getBtnThree().setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The request starts before the animation. Only its success changes the like state; a
        // failure leaves both flag and icon as they were.
        LikeClick();
        activity_post_detail_button_layout.getImageThree().startAnimation(bigAnimation);
    }

    /**
     * 赞按钮的监听到了之后的响应
     */
    private void LikeClick() {
        PostApi.likePost(postId, userId, postData.getCreater().getUser_id(), new PostApi.PostApiRespostListener() {
            @Override
            public void OnSuccess() {
                // The flag flips only on success: 1 becomes 0 and the count is lowered, 0 becomes
                // 1 and the count is raised. Likes are then reloaded, and their size goes out in a
                // LikeEvent for other screens.
                likeFlag = (likeFlag == 1) ? 0 : 1;
                boolean isAdd = likeFlag == 1;
                // 更新数据库
                PostDB.updatePostInfoLikeNum(postData.getPost_id(), PostSuffix, isAdd);
                // 更新按钮
                changePraiseBtnState();
                // 更新数据
                refreshLikeData();
                updateData();
                int i1 = isAdd ? R.string.YUNQUAN2_LIKE_1 : R.string.YUNQUAN2_LIKE_2;
                AnalyticsBaseUtil.captureEvent(PostDetailRecyclerActivity.this, AnalyticsEvent.YUNQUAN2_LIKE, i1);
                int likeCount = postData.getLike_list().size();
                LikeEvent event = new LikeEvent(PostEvent.EventType.result_ok, postId, likeCount);
                YHApplication.get().getEventBus().post(event);
            }

            @Override
            public void OnFailure() {
                // Failure only shows a toast; likeFlag and the stored count are unchanged.
                showToast(R.string.load_net_fail);
            }
        });
    }


    /**
     * 隐藏BtnLayout并显示评论Bar
     */
    private void hideBtnLayoutAndShowEditbar() {
        activity_post_detail_edittext_bar.setVisibility(View.VISIBLE);
        activity_post_detail_button_layout.setVisibility(View.GONE);
        activity_post_detail_edittext_bar.getEditText().setHint(getString(R.string.cloud_ring_post_detail_h5_btn_comment));
        // Shows the comment bar with the default hint and opens the keyboard; reply taps override
        // the hint afterwards.
        activity_post_detail_edittext_bar.showKeyboard();
    }

    /**
     * 显示BtnLayout并隐藏评论Bar
     */
    private void showBtnLayoutAndHideEditbar() {
        // The keyboard is hidden before the bar disappears, and the bar is switched back to
        // keyboard input mode for the next time it opens.
        activity_post_detail_edittext_bar.hideKeyboard();
        activity_post_detail_edittext_bar.setVisibility(View.GONE);
        activity_post_detail_button_layout.setVisibility(View.VISIBLE);
        activity_post_detail_edittext_bar.changeToKeyboardInputMode();
    }

    /**
     * 根据当前的围脖属性设置对应状态值
     */
    private boolean initStateData() {
        // A post without a creator shows a toast, finishes and returns false. Otherwise every
        // derived field is reset from postData; this runs on each rebuild, so likeFlag always
        // follows postData.getLike() at that moment.
        if (postData.getCreater() == null) {
            showToast(getString(R.string.cloud_ring_post_detail_no_user));
            finish();
            return false;
        } else {
            // 人员的数据
            String PostUserId = Long.toString(postData.getCreater().getUser_id());
            // 帖子与转发类型标识
            postType = postData.getPost_type();
            // 帖子的分类 判断是否图文模式 0为图文，1为帖子模式
            modelType = postData.getModel_type();
            // 是创建者
            isCreator = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id().equals(PostUserId);
            // 帖子状态type
            huoStateType = postData.getPost_status();
            postId = postData.getPost_id();
            likeFlag = postData.getLike();
            sourcePostId = postData.getRepost_post_id();
        }
        return true;
    }

    /**
     * 根据状态更改点赞的状态
     */
    private void changePraiseBtnState() {
        // Only likeFlag 1 shows the liked icon and text; any other value shows the unliked state.
        if (likeFlag == 1) {
            activity_post_detail_button_layout.setImageThreeBackgroundResource(R.drawable.good_h_3x);
            activity_post_detail_button_layout.setBtnThreeText(getString(R.string.cloud_ring_post_detail_h5_btn_praised));
        } else {
            activity_post_detail_button_layout.setImageThreeBackgroundResource(R.drawable.good_n_3x);
            activity_post_detail_button_layout.setBtnThreeText(getString(R.string.cloud_ring_post_detail_h5_btn_praise));
        }
    }

    /**
     * 根据状态改变转发按钮的状态
     */
    private void changeForwordBtnState() {
        popup.getMenu().size();
        // Button four forwards for every module except 2, which hides it; its click listener is
        // set again on each rebuild.
        if (postModelType != 2) {
            activity_post_detail_button_layout.setBtnFourVisible(View.VISIBLE);
            activity_post_detail_button_layout.getLayoutFour().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resolveForWard(postData);
                }
            });
        } else {
            activity_post_detail_button_layout.setBtnFourVisible(View.GONE);
        }
    }

    /**
     * 撤回
     */
    protected void resolveWithdraw() {
        // Sends updatePost for this id; on success the page sends its result and closes, on
        // failure it shows a toast.
        PostApi.updatePost(this, postData.getPost_id(), new PostApi.PostApiRespostListener() {
            @Override
            public void OnSuccess() {
                returnData();
                finish();
            }

            @Override
            public void OnFailure() {
                showToast(R.string.load_net_fail);
            }
        });
    }

    /**
     * 删除
     */
    private void resolveDelete() {
        PostHelper.showCustomDialog(this, "确认删除？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button deletes; any other button just closes the dialog.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    PostApi.deletePost(PostDetailRecyclerActivity.this, postId, userId, new PostApi.PostApiRespostListener() {
                        @Override
                        public void OnSuccess() {
                            returnData();
                            finish();
                        }

                        @Override
                        public void OnFailure() {
                            showToast(R.string.load_net_fail);
                        }
                    });
                }
            }
        });
    }

    /**
     * 再次发布
     */
    private void resolveAgain() {
        // Re-publishing reads the stored row. A valid post is queued as a PublishJob marked as
        // needing no edit; an invalid one gets a second dialog that opens the editor. Any
        // exception ends the action silently.
        try {
            PostsInfoLogic postsInfoLogic = new PostsInfoLogic(getHelper(), PostSuffix);
            PostsInfo postsInfo = postsInfoLogic.selectByPostId(postId);
            final PostsInfoModel postsInfoModel = new PostsInfoModel(getHelper(), PostSuffix, postsInfo);
            PostHelper.showCustomDialog(this, "确定再次发布?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (PostHelper.requestValidatePost(PostDetailRecyclerActivity.this, postsInfoModel, true)) {
                        PostForm postForm = PostHelper.getPostForm(postsInfoModel);
                        PublishJob publishJob = new PublishJob(postForm);
                        publishJob.setNotNeedEdit(true);
                        YHApplication.get().getNetJobManager().addJob(publishJob);
                    } else {
                        PostHelper.showCustomDialog(PostDetailRecyclerActivity.this, "内容不完善，是否进入编辑界面继续编辑？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PostHelper.postEdit(PostDetailRecyclerActivity.this, postsInfoModel);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 编辑
     */
    private void resolveEdit() {
        // Opens the editor with the stored row and closes this page; exceptions end the action
        // silently.
        try {
            PostsInfoLogic postsInfoLogic = new PostsInfoLogic(getHelper(), PostSuffix);
            PostsInfo postsInfo = postsInfoLogic.selectByPostId(postId);
            PostsInfoModel model = new PostsInfoModel(getHelper(), PostSuffix, postsInfo);
            PostHelper.postEdit(this, model);
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * 转发
     */
    private void resolveForWard(PostsInfoModel data) {
        // The model goes through a PostsInfo row and back into a model under the current suffix.
        // The forward dialog uses REQUEST_FORWORD_ID so its result triggers a quiet network
        // reload.
        PostsInfo postsInfo = new PostsInfo(data);
        try {
            PostsInfoModel postsInfoModel = new PostsInfoModel(getHelper(), PostSuffix, postsInfo);
            JumpUtils.showForWardDialog(this, postsInfoModel, REQUEST_FORWORD_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 置顶
     */
    private void resolveToTop() {
        // 接口
        PostApi.PostApiRespostListener respostListener = new PostApi.PostApiRespostListener() {
            @Override
            public void OnSuccess() {
                // On success the page reloads from the database and rebuilds; the toast appears
                // only when the reload passes refreshPostData's checks.
                if (refreshPostData()) {
                    updateAllUiData();
                    showToast(R.string.do_success);
                }
            }

            @Override
            public void OnFailure() {
            }
        };
        // The current topFlag chooses the call: 0 pins the post, any other value unpins it.
        if (postData.getTopFlag() == 0) { // 置顶接口调用
            PostApi.topPost(postId, userId, respostListener);
        } else { // 取消置顶接口调用
            PostApi.cancelTopPost(postId, userId, respostListener);
        }
    }

    /**
     * 收藏
     */
    private void resolveFavorite() {
        // Only success is reported; a failure shows nothing.
        PostApi.addMyFavorite(postData, this, new PostApi.PostApiRespostListener() {
            @Override
            public void OnSuccess() {
                showToast(R.string.favorite_success);
            }

            @Override
            public void OnFailure() {

            }
        });
    }

    /**
     * 分享
     */
    private void resolveShare() {
        // Shares through the helper anchored on the popup view, then logs share analytics by
        // postType.
        PostDetailRecyclerHelper.resolveShare(this.postData, this, activity_post_detail_note_type, postData.getDpromotion());
        int i = postType == 1 ? R.string.YUNQUAN2_SHARE_CONTENT_2 : R.string.YUNQUAN2_SHARE_CONTENT_1;
        AnalyticsBaseUtil.captureEvent(PostDetailRecyclerActivity.this, AnalyticsEvent.YUNQUAN2_SHARE_CONTENT, i);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A comment result only rebuilds from the database. Every other code goes to the share SDK
        // afterwards, including codes not matched here.
        if (requestCode == REQUEST_ID) { // 评论
            getDataFromDB();
            updateAllUiData();
        } else {
            // After a forward, the page reloads from the network without tips.
            if (requestCode == REQUEST_FORWORD_ID) { // 转发
                getDataFromNet(false);
            } else if (requestCode == REQUEST_APPLICANT_ID) { // 应聘者
                // data must not be null here. When the returned count equals the headcount, the
                // network is asked as well; otherwise the database is enough.
                if (postData.getHeadcount() == data.getIntExtra("count", -1)) {
                    getDataFromDB();
                    updateAllUiData();
                    getDataFromNet();
                } else {
                    getDataFromDB();
                    updateAllUiData();
                }
            } else if (requestCode == REQUEST_COMPLETE_ID) { // 状态完成后返回
                getDataFromDB();
                updateAllUiData();
                // A completion result rebuilds from the database and asks the network only when
                // newUpdate is true.
                if (data.getBooleanExtra("newUpdate", false)) {
                    getDataFromNet();
                }
            }
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**************************************** begin Response event类型 ********************************************/
    public enum PostDetailEventType {
        /**
         * Types dispatched by onEventMainThread(PostDetailEvent); each type is paired with an
         * event subclass that its handler casts to.
         */
        commentTile, // 更改评论头部监听
        itemOnclick, // 点击前头像，条目监听
        commentDelete, // 删除评论监听
        commentPush, // 推送评论监听监听
        getPromotionRed, // 获取红包

        countPromotionRed,// 时间
    }

    /********************************************* end ************************************************************/

    public static class PostDetailEvent extends BaseEvent {
        /**
         * Handlers cast the event by this type, so a subclass must be posted with the matching
         * type or the cast throws.
         */
        protected PostDetailEventType eventType;

        public PostDetailEvent(PostDetailEventType eventType) {
            this.eventType = eventType;
        }

        public PostDetailEventType getEventType() {
            return eventType;
        }

        public void setEventType(PostDetailEventType eventType) {
            this.eventType = eventType;
        }
    }

    /**************************************** begin Response event类型 ********************************************/
    // 更改评论头部的消息
    private void resolveChangeCommentTitleEvent(PostDetailEvent e) {
        // Switching tabs only rebuilds the rows through updateUi, without reading the database
        // again.
        PostDetailCommentTitleHolder.ChangeCommentTitleEvent event = (PostDetailCommentTitleHolder.ChangeCommentTitleEvent) e;
        commentLoadingType = event.getCommentLoadingType();
        showBtnLayoutAndHideEditbar();
        updateUi();
    }

    // 点击前头像，条目监听
    private void resolveCommentItemOnClickEvent(PostDetailEvent e) {
        PostDetailCommentHolder.CommentItemOnClickEvent event = (PostDetailCommentHolder.CommentItemOnClickEvent) e;
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        // Scrolls the tapped row to half the screen height plus 50 dp from the top.
        linearLayoutManager.scrollToPositionWithOffset(event.getListPosition(), AgentUtils.getScreenHeight(this) / 2 + AgentUtils.dip2px(this, 50f));
        // Turns the adapter position into a comment index. Example: position 8 with comments
        // starting at 6 gives index 2. The input text is kept only when the same comment is tapped
        // again.
        int tmp = event.getListPosition() - commentStartPosition;
        if (tmp != ReplyPosition) {
            activity_post_detail_edittext_bar.getEditText().setText("");
        }
        ReplyPosition = tmp;
        hideBtnLayoutAndShowEditbar();
        // The tapped row must be a comment; the hint then names its author.
        PostSocialInfoModel postSocialInfoModel = postData.getComment_list().get(ReplyPosition);
        activity_post_detail_edittext_bar.getEditText().setHint(getString(R.string.cloud_ring_post_detail_replay) + " " + postSocialInfoModel.getCreater().getUser_name());
    }

    // 操作统计
    private void resolveUpData(int stringId) {
        // Logs under the post or the huo category by postType, with the given action string.
        AnalyticsBaseUtil.captureEvent(this, postType == 1 ? AnalyticsEvent.YUNQUAN2_TIE_OPERATE_OTHER : AnalyticsEvent.YUNQUAN2_HUO_OPERATE_OTHER, stringId);
    }

    /**
     * A failure event reported by PostApi shows its tip, then comments are reloaded from the
     * database and the list rebuilt.
     */
    public void onEventMainThread(PostApi.FailInfoEvent event) {
        showToast(event.getErrorTip());
        refreshCommentData();
        updateData();
    }

    /**
     * commentDelete and commentPush are both handled by reloading comments from the database and
     * rebuilding.
     */
    public void onEventMainThread(PostDetailEvent e) {
        if (e.getEventType() == PostDetailEventType.commentTile) { // 更改评论头部监听
            resolveChangeCommentTitleEvent(e);
        } else if (e.getEventType() == PostDetailEventType.itemOnclick) { // 点击前头像，条目监听
            resolveCommentItemOnClickEvent(e);
        } else if (e.getEventType() == PostDetailEventType.commentDelete) { // 删除评论监听
            refreshCommentData();
            updateData();
        } else if (e.getEventType() == PostDetailEventType.commentPush) { // 推送评论监听监听
            refreshCommentData();
            updateData();
        } else if (e.getEventType() == PostDetailEventType.getPromotionRed) {
            resolveToReceiver(e, postData);
        } else if (e.getEventType() == PostDetailEventType.countPromotionRed) {
            resolveTime(e);
        }
    }

    /**
     * 点击发图
     */
    public void onEventMainThread(TextImageHolder.TextImageOnClickEvent e) {
        // The event position indexes the gallery list built from modelTwoImage; with no images the
        // tap is ignored.
        int clickPosition = e.getPosition();
        List<PhotoItemModel> list = getPhotoItemList();
        if (list == null || list.size() == 0) {
            return;
        }
        JumpUtils.goToGalleryActivity(this, clickPosition, list);
    }

    /**
     * Only type 5 is handled here, and it closes this page.
     */
    public void onEventMainThread(LiveJumpEvent event) {
        switch (event.getType()) {
            case 5:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new list on each call, using the same URL for both fields of each gallery item.
     */
    protected List<PhotoItemModel> getPhotoItemList() {
        List<PhotoItemModel> picList = new ArrayList<PhotoItemModel>();
        for (int i = 0; i < modelTwoImage.size(); i++) {
            String url = modelTwoImage.get(i);
            PhotoItemModel photoItemModel = new PhotoItemModel(url, url);
            picList.add(photoItemModel);
        }
        return picList;
    }

    private void resolveToReceiver(PostDetailEvent postDetailEvent, PostsInfoModel postsInfoModel) {
        CardPromotionRedPacketHolder.GetRedPacketOnClickEvent event = (CardPromotionRedPacketHolder.GetRedPacketOnClickEvent) postDetailEvent;
        // Events for other post ids are ignored.
        if (event.getPostId() != postData.getPost_id()) {
            return;
        }
        // Without a current location nothing happens, not even the loading dialog.
        if (latLng != null) {
            showLoadingPromotionRedDialog();
            // Distance from the promotion's announce point to the current location, truncated to
            // an int.
            int length = (int)DistanceUtil.getDistance(new LatLng(postsInfoModel.getDpromotion_info().getAnnounce_lat(), postsInfoModel.getDpromotion_info().getAnnounce_lng()), latLng);
            resolveRequestRed(postsInfoModel, latLng, length);
        }
    }

    private void resolveRequestRed(final PostsInfoModel postsInfoModel, LatLng latLng, double length) {
        // The int distance is widened to double, so 152 is sent as "152.0". The current city may
        // be null if no CITY extra was given.
        PostApi.getPromotionRed(PostDetailRecyclerActivity.this, postsInfoModel.getDpromotion_info().getDpromotion_id(), String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), curCity, String.valueOf(length), new PostApi.PostApiRespostDataListener() {
            @Override
            public void OnSuccess(Object object) {
                if (isDestory || isFinishing()) {
                    return;
                }
                // Success marks the packet as received on both the post and the packet model,
                // clears the tip and refreshes the rows. It also posts a received event with the
                // post and promotion ids, closes the dialog and opens the packet detail.
                postData.getDpromotion_info().setReceive_status(1);
                if (redPacketData != null) {
                    redPacketData.setReceiveStatus(1);
                    redPacketData.setTip("");
                }
                recyclerBaseAdapter.notifyDataSetChanged();

                FindLogoImgJob.FindLogoImgEvent fileDownloadEvent = new FindLogoImgJob.FindLogoImgEvent(FindLogoImgJob.FindLogoImgEvent.EventType.success);
                fileDownloadEvent.setReceived(true);
                fileDownloadEvent.setPostId(String.valueOf(postData.getPost_id()));
                fileDownloadEvent.setdPromotionId(String.valueOf(postData.getDpromotion_info().getDpromotion_id()));
                YHApplication.get().getEventBus().post(fileDownloadEvent);
                dismissPromotionRedDialog();
                JumpUtils.toRedPacketDetailDefault(PostDetailRecyclerActivity.this, String.valueOf(postsInfoModel.getDpromotion_info().getDpromotion_id()));
            }

            @Override
            public void OnFailure(Object object) {
                // The failure object is cast to JSONObject; a null object is passed on and handled
                // in resolveRedFail.
                JSONObject jsonObject = (JSONObject) object;
                resolveRedFail(jsonObject);
                dismissPromotionRedDialog();
            }
        });
    }

    private void resolveRedFail(JSONObject jsonObject) {
        try {
            // With no response body, only the generic network toast shows.
            if (jsonObject == null) {
                if (!isDestory && !isFinishing()) {
                    showToast(getString(R.string.load_net_fail));
                }
            } else {
                // Each error code ends in either a toast or a description; the description then
                // replaces the packet's tip, so toast cases leave the tip empty.
                if (!jsonObject.isNull("error")) {
                    int code = jsonObject.getJSONObject("error").getInt("code");
                    String description = "";
                    switch (code) {
                        case 50101:
                            showToast("服务器繁忙，请重新领取");
                            break;
                        case 50102:
                            description = "亲，您不在推广范围哟";
                            redPacketData.setOut(true);
                            break;
                        case 50103:
                            description = "亲，手慢了，下次要快点哟";
                            // Besides the tip, this code sets the promotion amount to 0 and marks
                            // the packet empty.
                            postData.getDpromotion_info().setAmount(0.00);
                            if (redPacketData != null) {
                                redPacketData.setIs_empty(1);
                            }
                            break;
                        case 50104:
                            if (!isDestory && !isFinishing()) {
                                showToast("推广人数更新，请重新进入该页面");
                            }
                            break;
                        default:
                            if (!isDestory && !isFinishing()) {
                                showToast("领取失败");
                            }
                            break;
                    }
                    if (redPacketData != null) {
                        redPacketData.setTip(description);
                    }
                    // Rows are refreshed so the new tip and flags show on the packet card.
                    if (!isDestory && !isFinishing()) {
                        recyclerBaseAdapter.notifyDataSetChanged();
                    }

                } else {
                    // A response without an error object gets the generic network toast.
                    if (!isDestory && !isFinishing()) {
                        showToast(getString(R.string.load_net_fail));
                    }
                }
            }

        } catch (JSONException e) {
            // A malformed error object is only printed; the dialog is still dismissed by the
            // caller.
            e.printStackTrace();
        }
    }

    private void resolveTime(PostDetailEvent e) {
        // Only countdown events for this post are handled.
        if (((CardPromotionRedPacketHolder.PostRedPacketCountEvent) e).getPostId() != postData.getPost_id()) {
            return;
        }

        LiveDatabaseHelper liveDatabaseHelper = LiveDatabaseHelper.getHelper(YHApplication.get());
        SysParamLogic sysParamLogic = new SysParamLogic(liveDatabaseHelper, SysParamLogic.getSaveTimeStampString());
        SysParam sysParam = sysParamLogic.getSysParamByName("read_redpacket_time");
        // A non-empty, non-zero read_redpacket_time value replaces redCount; a non-numeric value
        // makes parseInt throw.
        if (sysParam != null && !TextUtils.isEmpty(sysParam.getValue()) && Integer.parseInt(sysParam.getValue()) != 0) {
            redCount = Integer.parseInt(sysParam.getValue());
        }
        // The lock overlay shows the starting text and consumes every touch while the countdown
        // runs.
        activity_post_detail_lock_layout.setVisibility(View.VISIBLE);
        resolveTimeText(redCount);
        CardPromotionRedPacketHolder.PostRedPacketCountEvent event = (CardPromotionRedPacketHolder.PostRedPacketCountEvent) e;
        activity_post_detail_lock_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        if (event.getPostId() == postData.getPost_id()) {

            // Example: a value of 3 shows 3, then 2, then 1 at one-second steps, and on the third
            // tick hides the text and removes the touch blocker. A value of 0 or less shows no
            // countdown.
            if (redCount > 0) {
                activity_post_detail_time_tv.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new CountRunnable(activity_post_detail_time_tv), 1000);
            } else {
                activity_post_detail_time_tv.setVisibility(View.INVISIBLE);
            }
        }

    }

    private void resolveTimeText(int redCount) {
        // Fills the seconds into the countdown message.
        String text = "%s秒 后点击下方的“领取红包”";
        activity_post_detail_time_tv.setText(String.format(text, redCount));
    }

    /**
     * Each run lowers redCount by one and schedules itself on the view again until the count
     * reaches zero.
     */
    private class CountRunnable implements Runnable {

        /**
         * View used to schedule the next tick.
         */
        private View view;

        public CountRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            redCount--;
            // redCount is lowered before this check, so the count still drops once after finishing
            // begins, but no view is touched then.
            if (isFinishing()) {
                return;
            }
            // At zero the countdown text is removed and the touch blocker is cleared; otherwise
            // the text is updated and the next tick is posted one second later.
            if (redCount <= 0) {
                activity_post_detail_time_tv.setVisibility(View.GONE);
                activity_post_detail_lock_layout.setOnTouchListener(null);
            } else {
                resolveTimeText(redCount);
                view.postDelayed(this, 1000);
            }
        }
    }
    /********************************************* end ************************************************************/
}
