/*
 * Shows a user profile page, either for the signed-in user or for another contact; the choice
 * comes from comparing bare user ids. onCreate builds image options, binds views, and runs
 * initIsMyself, which sets the self flag and picks the profile URL. It then wires clicks and calls
 * getContactsModel. That method fills a ContactModel from the local contact and person tables and
 * requests the server copy. PersonInfoRespoListener merges the reply into the same model, writes
 * it back to the Person and service tables, and redraws. The model, the lazily built logic objects
 * on one DatabaseHelper, and the two in-place lists behind the visitor and service adapters are
 * shared by all steps. onActivityResult decides what to reload from the request code first, then
 * from the result code.
 */
package com.bravevel.bravevel.activity;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.util.PinyinUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.share.bravevel.AnalyticsEvent;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.ActivityCloudLevel;
import com.bravevel.bravevel.activity.live.ActivityRegisterBang;
import com.bravevel.bravevel.activity.live.FragmentHolderActivity;
import com.bravevel.bravevel.activity.live.ServiceEvaluationRecyclerActivity;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.LiveJumpEvent;
import com.bravevel.bravevel.activity.live.base.PostApi;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.widget.CommonRatingBar;
import com.bravevel.bravevel.activity.live.widget.PagerSlidingTabStrip;
import com.bravevel.bravevel.adapter.ContactDetailServiceAdapter;
import com.bravevel.bravevel.adapter.ContactDetailVisitorsAdapter;
import com.bravevel.bravevel.base.activity.BaseDbFragment;
import com.bravevel.bravevel.base.activity.BaseDbFragmentActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Contacts;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.dto.PersonService;
import com.bravevel.bravevel.base.orm.dto.PostsInfo;
import com.bravevel.bravevel.base.orm.logic.ContactLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.orm.logic.PersonServiceLogic;
import com.bravevel.bravevel.base.orm.logic.PostsInfoLogic;
import com.bravevel.bravevel.fragment.ContactDetailNameFragment;
import com.bravevel.bravevel.fragment.ContactDetailSignatureFragment;
import com.bravevel.bravevel.fragment.live.HomePageFragment;
import com.bravevel.bravevel.fragment.live.ReceiveHuoFragment;
import com.bravevel.bravevel.fragment.live.SendHuoFragment;
import com.bravevel.bravevel.model.ContactModel;
import com.bravevel.bravevel.model.StrangerModel;
import com.bravevel.bravevel.model.UserEditModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.model.VisitorsModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.AlphaTitleScrollView;
import com.bravevel.bravevel.view.ChangePicPopupWindow;
import com.bravevel.bravevel.view.ScrollListView;
import com.bravevel.bravevel.view.TwoWayView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.CustomDialog;
import net.velbelix.android.views.RoundedBorderBitmapDisplayer;
import net.velbelix.android.views.photo.PhotoView;

import org.json.JSONObject;

public class ContactDetailActivity extends BaseDbFragmentActivity {

    /**
     * Kept so the service callback, an anonymous object, can build its Intent without naming the
     * outer class.
     */
    private Context context;

    private ViewPager viewPager;

    private PagerSlidingTabStrip pagerSlidingTabStrip;

    private ImageView activity_contact_detail_user_background;

    /**
     * Count and caption views in the follow, fans, received-work and sent-work row.
     * getContactsModel and insertPerson write the counts; followAndwork restyles them on other
     * users' pages.
     */
    private TextView activity_contact_follow_count;
    private TextView activity_contact_fans_count;
    private TextView activity_contact_get_works;
    private TextView activity_contact_send_works;
    private TextView activity_contact_follow_tv;
    private TextView activity_contact_fans_tv;
    private TextView activity_contact_get_tv;
    private TextView activity_contact_send_tv;
    private LinearLayout activity_contact_detail_call_contact_area;
    private LinearLayout activity_contact_detail_call_contact_myself;
    private TextView activity_contact_detail_user_edit;
    private TextView activity_contact_detail_top_more;
    private TextView activity_contact_detail_user_back;
    private TextView activity_contact_detail_addres;
    private TextView activity_contact_detail_distance;
    private LinearLayout activity_contact_detail_contact_level_area;
    private LinearLayout activity_contact_detail_contact_level;
    private LinearLayout activity_contact_detail_contact_other_area;
    private TextView activity_contact_detail_chat_btn;
    private LinearLayout activity_contact_detail_contact_add_area;
  private View activity_contact_detail_contact_add_line;
    private LinearLayout activity_contact_detail_chat_area;
    private LinearLayout activity_contact_detail_give_work_area;
    private LinearLayout activity_contact_detail_contact_phone_area;
    private LinearLayout activity_contact_detail_follow_area;
    private LinearLayout activity_contact_fans_area;
    private LinearLayout activity_contact_get_works_area;
    private LinearLayout activity_contact_send_works_area;
    private TextView activity_contact_detail_visitor_tv;
    private TextView activity_contact_detail_visitor_count;

    // 打分
    private CommonRatingBar commonRatingBar;

    // 滚动的头部
    private AlphaTitleScrollView alphaTitleScrollView;

    private LinearLayout activity_contact_detail_contact_memo_area;
    private LinearLayout activity_contact_detail_contact_home_area;
    private View activity_contact_detail_contact_home_line;
    private LinearLayout activity_contact_detail_publish_service_area;
    private RelativeLayout activity_contact_detail_head_area;
    private TextView activity_contact_detail_title;
    private TwoWayView activity_contact_detail_visitor_avatars;
    /**
     * The adapter is given this exact list instance in initViews, and initVisitors clears and
     * refills it in place, so the field must not be reassigned after initViews.
     */
    private ArrayList<VisitorsModel> visitorsListData;
    private ContactDetailVisitorsAdapter contactDetailVisitorsAdapter;
    
    private ImageButton activity_contact_detail_contact_level_array;
    private ScrollListView scrollListView;
    /**
     * Shared with the service adapter like the visitor list. It is filled either from the local
     * PersonService table (getUserServiceModel) or from the server reply (initServices).
     */
    private ArrayList<PersonService> userServiceListData;
    private ContactDetailServiceAdapter contactDetailServiceAdapter;

    private DetailViewPagerAdaper mAdapter;
    /**
     * Read and incremented by each new DetailViewPagerAdaper, so every adapter built by a repeated
     * initData call gets a distinct generation number for its item ids.
     */
    private long pagerGeneration = 0;
    /**
     * Rebuilt from scratch by every initData call. getItem and getCount of the current adapter
     * read it directly, so it must hold both fragments before the adapter is set.
     */
    private List<BaseDbFragment> mFragmentDates;
    private ContactDetailNameFragment contactDetailNameFragment;
    private ContactDetailSignatureFragment contactDetailSignatureFragment;

    private DisplayImageOptions options;
    private DisplayImageOptions optionsBG;

    /**
     * Raw extra from the caller. It may carry a domain part, which is why almost every use passes
     * it through JID.getName to get the bare user id. Click handlers fall back to
     * model.getContactId() when it is null.
     */
    private String contactId;
    /**
     * Replaced by a new object in getContactsModel; every later step mutates this object. The
     * pager fragments get it through their argument Bundle.
     */
    private ContactModel model;
    private UserModel userModel;
    /**
     * Set by initIsMyself before any data is loaded. It decides whether distance is measured and
     * whether the background picker may open.
     */
    private boolean isMySelf;
    /**
     * Set by initIsMyself. On another user's page it is the visitor-info endpoint with the bare id
     * appended; on one's own page it is the own-profile endpoint with no id.
     */
    private String visitorUrl;
    private ChangePicPopupWindow menuWindow;
    private PhotoView img;
    private PopupWindow popupWindow;
    
    /**
     * Created lazily by whichever method needs it first, always on the shared helper. Each use is
     * preceded by its own null check for that reason.
     */
    PersonLogic personLogic;

    /**
     * Request code used for the settings, home page, add-contact and chat screens. Their replies
     * are handled by result code in onActivityResult, not by this value.
     */
    public static final int UNIQUE_CODE = 11100;

    /**
     * Result codes that child screens return; onActivityResult compares these against resultCode,
     * not requestCode.
     */
    public static final int DEL_CONTACT_SUCCESS = 1000;
    public static final int UPD_CONTACT_SUCCESS = 1001;
    /**
     * Request code for the service editor opened from the service list callback; only a cancelled
     * result from it reloads services.
     */
    public static final int UPD_USER_SERVIVCE = 1002;
    
    /**
     * Request code for visitor profile pages opened from the avatar strip; onActivityResult
     * returns at once for it, so nothing is reloaded.
     */
    public static final int VIEW_LOOK_ME = 1022;

    PersonServiceLogic personServiceLogic;
    
    /**
     * These are bit indexes. initAuth loops i from 0 up to YHPersonAuthTypeMAX minus one and
     * switches on i, so each constant must stay a distinct value below the maximum.
     */
    private final int YHPersonAuthTypePhone  = 0;                           // 手机验证
    private final int YHPersonAuthTypeQQ     = 1;                           // qq验证
    private final int YHPersonAuthTypeWeChat = 2;                           // 微信验证
    private final int YHPersonAuthTypeSina   = 3;                           // 新浪微博验证
    private final int YHPersonAuthTypeAliPay = 4;                           // 支付宝支付验证
    private final int YHPersonAuthTypeWeXinPay = 5;                         // 微信支付验证
    private final int YHPersonAuthTypeMAX    = 6;                           // 最大值
    
    /**
     * -1 means the page was not opened to hand over a post. The give-work click only shows the
     * send dialog when this is above zero.
     */
    private long postId = -1;
    
    private PersonInfoRespoListener listener;
    /**
     * When the caller sets this extra, the same congratulation dialog used after a service edit is
     * shown once on creation.
     */
    private boolean isShowCongratulation = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_detail);

        Intent intent = getIntent();
        this.context = this;
        // May be null when the caller omits the extra. Later code calls JID.getName on it without
        // a check, so a usable page needs this extra.
        this.contactId = intent.getStringExtra("contactId");
        postId = intent.getLongExtra("postId", -1);
        
        
        isShowCongratulation = intent.getBooleanExtra("isShowCongratulation", false);
        
        // Must be set before getContactsModel and before any lazily built logic object, since all
        // of them are constructed on this helper.
        helper = getHelper();

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnLoading(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBorderBitmapDisplayer(dp2px(5), dp2px(2)))
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Background options for displayImageBG: an empty or failing URI falls back to the group
        // background drawable, and images are cached in memory and on disk with EXIF orientation
        // applied.
        optionsBG = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.guest_back_group_icon).
                showImageOnFail(R.drawable.guest_back_group_icon).cacheInMemory(true).cacheOnDisk(true).
                considerExifParams(true).build();

        // Order matters: initViews binds the views that initIsMyself hides or shows. initIsMyself
        // sets userModel, isMySelf and visitorUrl, which getContactsModel and initViewsData read.
        initViews();

        initIsMyself();

        setListeners();

        // 获取数据库
        getContactsModel();
        
        // The dialog cannot be cancelled by back or outside taps, so a button must be pressed.
        // Both buttons share one listener, which acts only on the positive one.
        if (isShowCongratulation) {
            CustomDialog mCustomDialog = new CustomDialog(this);
            mCustomDialog.setTitle(R.string.app_name);
            mCustomDialog.setMessage("恭喜您发布服务成功，现在就去“发现-找活”搜索适合你的活吧！");
            mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE, "找活去", dialogBackBtnOnClickListener);
            mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "先歇会", dialogBackBtnOnClickListener);
            mCustomDialog.setCancelable(false);
            mCustomDialog.show();
        }

    }

    // 初始化数据刷新
    private void initViewsData() {
        // Runs once from local data for known contacts and again after each server reply, so every
        // step here must tolerate model fields that are still empty.
        displayImageBG(model.getBackgroup(), activity_contact_detail_user_background);
        // Blacklisted contacts lose the whole call and chat bar, and the chat label is left
        // untouched. Otherwise, contact flag "1" (set when the cached contact status is 2) shows
        // the friend chat label and hides the add button. Any other flag, including null, shows
        // the temporary chat label and the add button.
        if(model.getBlack() ==1){
            activity_contact_detail_call_contact_area.setVisibility(View.GONE);
        } else if ("1".equals(model.getContactFlag())) {
            activity_contact_detail_chat_btn.setText("云会聊天");
            activity_contact_detail_contact_add_area.setVisibility(View.GONE);
            activity_contact_detail_contact_add_line.setVisibility(View.GONE);
        } else {
            activity_contact_detail_chat_btn.setText("临时聊天");
            activity_contact_detail_contact_add_area.setVisibility(View.VISIBLE);
            activity_contact_detail_contact_add_line.setVisibility(View.VISIBLE);
        }
        
        // Distance is only shown on another user's page. A missing cached row for the signed-in
        // user leaves the distance text untouched.
        if (! isMySelf) {
            if(personLogic == null){
                personLogic = new PersonLogic(helper);
            }
            // 计算与自己的距离
            Person person = personLogic.selectByUserId(userModel.getUser_id());
            // Measures the distance from the signed-in user's own cached Person row to the
            // contact; without that row the distance text is left as it was.
            if (person != null) {
                getDistance(model.getLatitude(), model.getLongitude(), person.getLatitude(), person.getLongitude());
            }
        }
        
        // With isMyPage set, the self chat button and the blank spacer under it are removed for
        // this screen.
        boolean isMypage = getIntent().getBooleanExtra("isMyPage", false);

        if(isMypage){
            activity_contact_detail_call_contact_myself.setVisibility(View.GONE);
            View view = findViewById(R.id.activity_contact_detail_blank_view);
            view.setVisibility(View.GONE);
        }
        
        
        // Address fallback chain: the work address if it is not blank, else the home address, else
        // the unset placeholder text.
        String address = model.getWorkaddress();
        if(AgentUtils.isBlank(address)){
            address = model.getAddress();
        }
        if(AgentUtils.isBlank(address)){
            address = "未设置";
        }
        
        // The score is parsed as a float, so a value such as "4.5" sets 4.5 on the bar. A
        // non-numeric string would throw here, and a blank one leaves the bar at its current
        // rating.
        if (! AgentUtils.isBlank(model.getEstimate_score())) {
            commonRatingBar.setRating(Float.parseFloat(model.getEstimate_score()));
        }
        
        activity_contact_detail_addres.setText(address);

        // A zero or negative count leaves the layout's default text in place instead of showing 0.
        if (model.getVisitor_count() > 0) {
            activity_contact_detail_visitor_count.setText(String.valueOf(model.getVisitor_count()));
        } 
        
        // initAuth only ever makes icons visible. An authentication value of 0 skips it, and icons
        // shown by an earlier call stay visible.
        if (model.getAuthentication() > 0) {
            initAuth();
        }
        
        initVisitors();
    }

    // 初始化viewPager數據
    private void initData() {
        // A fresh fragment list and fresh fragments on every call. Both fragments receive the same
        // Bundle, holding the model as it is at this moment and the self flag.
        mFragmentDates = new ArrayList<BaseDbFragment>();
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", model);
        bundle.putBoolean("isMySelf", isMySelf);
        contactDetailNameFragment = new ContactDetailNameFragment();
        contactDetailSignatureFragment = new ContactDetailSignatureFragment();
        contactDetailNameFragment.setArguments(bundle);
        contactDetailSignatureFragment.setArguments(bundle);
        mFragmentDates.add(contactDetailNameFragment);
        mFragmentDates.add(contactDetailSignatureFragment);
        // The analytics event is captured on every background tap. The picture menu opens only on
        // one's own page, anchored to the bottom center of the background image.
        contactDetailNameFragment
                .setOnfragmentBackGroundClickListener(new ContactDetailNameFragment.OnfragmentBackGroundClickListener() {

                    @Override
                    public void showPopu() {
                        AnalyticsBaseUtil.captureEvent(ContactDetailActivity.this,
                                AnalyticsEvent.YH_YUNKE_ZIJIDE,
                                R.string.maidian_yunke_set_background);
                        if (isMySelf) {
                            menuWindow = new ChangePicPopupWindow(ContactDetailActivity.this,
                                    itemsOnClick);
                            // 显示窗口
                            menuWindow.showAtLocation(
                                    (View) ContactDetailActivity.this
                                            .findViewById(R.id.activity_contact_detail_user_background),
                                    Gravity.BOTTOM
                                            | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
                        }

                    }
                });
        // A new adapter takes a new generation number. Because FragmentPagerAdapter tags fragments
        // by getItemId, the new ids make it create the new fragments instead of reusing ones
        // attached under the old ids.
        mAdapter = new DetailViewPagerAdaper(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        pagerSlidingTabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(0, false);

        final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        // For even positions the pager background is blended from transparent to
        // viewpager_background as the swipe offset goes from 0 to 1. For example, offset 0.5 on
        // page 0 gives a half-transparent mix. Odd positions leave the last colour in place.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
                if (position % 2 == 0) {
                    viewPager.setBackgroundColor((int) argbEvaluator.evaluate(positionOffset, 0,
                            getResources().getColor(R.color.viewpager_background)));
                }
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void setListeners() {
        
        // One shared listener serves every tappable area and dispatches on the view id in
        // contactDetailClick.
        activity_contact_detail_user_edit.setOnClickListener(contactDetailClick);
        activity_contact_detail_top_more.setOnClickListener(contactDetailClick);
        activity_contact_detail_user_back.setOnClickListener(contactDetailClick);
        activity_contact_detail_contact_level_area.setOnClickListener(contactDetailClick);
        activity_contact_detail_contact_other_area.setOnClickListener(contactDetailClick);
        activity_contact_detail_contact_add_area.setOnClickListener(contactDetailClick);
        activity_contact_detail_call_contact_myself.setOnClickListener(contactDetailClick);
        activity_contact_detail_chat_area.setOnClickListener(contactDetailClick);
        activity_contact_detail_give_work_area.setOnClickListener(contactDetailClick);
        activity_contact_detail_contact_phone_area.setOnClickListener(contactDetailClick);
        activity_contact_detail_follow_area.setOnClickListener(contactDetailClick);
        activity_contact_fans_area.setOnClickListener(contactDetailClick);
        activity_contact_get_works_area.setOnClickListener(contactDetailClick);
        activity_contact_send_works_area.setOnClickListener(contactDetailClick);
        activity_contact_detail_contact_home_area.setOnClickListener(contactDetailClick);
        activity_contact_detail_contact_memo_area.setOnClickListener(contactDetailClick);
        activity_contact_detail_publish_service_area.setOnClickListener(contactDetailClick);

        // Crossing alpha 150 swaps the header style once per crossing, because each branch is
        // guarded by the title's current visibility. Above the threshold: coloured back text,
        // visible title, grey more icon and no shadows. Below it: white text with shadows and the
        // title hidden.
        alphaTitleScrollView.setOnAlphaTitleScrollChangedListener(new AlphaTitleScrollView.OnAlphaTitleScrollChangedListener() {
            @Override
            public void onAlphaTitleScroll(int alpha, float alphaPercent) {
                if (alpha > 150) {
                    if (activity_contact_detail_title.getVisibility() == View.GONE) {
                        activity_contact_detail_user_back.setTextColor(getResources().getColor(
                                R.color.orangered));
                        activity_contact_detail_title.setVisibility(View.VISIBLE);
                        activity_contact_detail_user_back.setCompoundDrawablesWithIntrinsicBounds(
                                getResources()
                                        .getDrawable(R.drawable.btn_back),
                                null, null, null);
                        activity_contact_detail_top_more.setBackgroundResource(R.drawable.top_more_gray_n_3x);
                        activity_contact_detail_user_back.setShadowLayer(0f, 0f, 0f, 0);
                        activity_contact_detail_user_edit.setTextColor(getResources().getColor(R.color.cancel_text_color));
                        activity_contact_detail_user_edit.setShadowLayer(0f, 0f, 0f, 0);
                    }
                    // Above the threshold the back button and title fade in with the scroll
                    // percentage. Below it they use 1 minus that value, so a percentage of 0.2
                    // gives alpha 0.8 on the back button.
                    activity_contact_detail_user_back.setAlpha(alphaPercent);
                    activity_contact_detail_title.setAlpha(alphaPercent);
                } else {
                    if (activity_contact_detail_title.getVisibility() == View.VISIBLE) {
                        activity_contact_detail_user_back.setTextColor(getResources().getColor(
                                R.color.white));
                        activity_contact_detail_title.setVisibility(View.GONE);
                        activity_contact_detail_user_back.setCompoundDrawablesWithIntrinsicBounds(
                                getResources()
                                        .getDrawable(R.drawable.icon_back_white),
                                null, null, null);
                        activity_contact_detail_top_more
                                .setBackgroundResource(R.drawable.top_more_btn_selector);
                        activity_contact_detail_user_back
                                .setShadowLayer(10f, 0f, 3f,
                                        getResources().getColor(
                                                R.color.contact_common_text_shadowcolor));
                        activity_contact_detail_user_edit.setTextColor(getResources().getColor(
                                R.color.white));
                        activity_contact_detail_user_edit.setShadowLayer(10f, 0f, 3f,
                                getResources().getColor(R.color.contact_common_text_shadowcolor));
                    }
                    activity_contact_detail_user_back.setAlpha(1 - alphaPercent);
                    activity_contact_detail_title.setAlpha(1 - alphaPercent);
                }
            }
        });
        
        // A tapped avatar opens that visitor's own profile page.
        activity_contact_detail_visitor_avatars.setOnItemClickListener(avatarClickListener);

    }

    /**
     * 初始化 Default view
     */
    private void initViews() {

        viewPager = (ViewPager) findViewById(R.id.activity_contact_detail_user_viewpager);
        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.activity_contact_detail_user_pagerSlidingTabStrip);
        // Makes the two dot tabs stretch to fill the strip width.
        pagerSlidingTabStrip.setShouldExpand(true);
        activity_contact_detail_user_background = (ImageView) findViewById(R.id.activity_contact_detail_user_background);
        activity_contact_follow_count = (TextView) findViewById(R.id.activity_contact_follow_count);
        activity_contact_fans_count = (TextView) findViewById(R.id.activity_contact_fans_count);
        activity_contact_get_works = (TextView) findViewById(R.id.activity_contact_get_works);
        activity_contact_send_works = (TextView) findViewById(R.id.activity_contact_send_works);
        
        activity_contact_follow_tv = (TextView) findViewById(R.id.activity_contact_follow_tv);
        activity_contact_fans_tv = (TextView) findViewById(R.id.activity_contact_fans_tv);
        activity_contact_get_tv = (TextView) findViewById(R.id.activity_contact_get_tv);
        activity_contact_send_tv = (TextView) findViewById(R.id.activity_contact_send_tv);
        
        activity_contact_detail_call_contact_myself = (LinearLayout) findViewById(R.id.activity_contact_detail_call_contact_myself);
        activity_contact_detail_call_contact_area = (LinearLayout) findViewById(R.id.activity_contact_detail_call_contact_area);
        activity_contact_detail_user_edit = (TextView) findViewById(R.id.activity_contact_detail_user_edit);
        activity_contact_detail_top_more = (TextView) findViewById(R.id.activity_contact_detail_top_more);
        activity_contact_detail_user_back = (TextView) findViewById(R.id.activity_contact_detail_user_back);
        activity_contact_detail_addres = (TextView) findViewById(R.id.activity_contact_detail_addres);
        activity_contact_detail_distance = (TextView) findViewById(R.id.activity_contact_detail_distance);
        activity_contact_detail_contact_level_area = (LinearLayout) findViewById(R.id.activity_contact_detail_contact_level_area);
        activity_contact_detail_contact_level = (LinearLayout) findViewById(R.id.activity_contact_detail_contact_level);
        activity_contact_detail_contact_other_area = (LinearLayout) findViewById(R.id.activity_contact_detail_contact_other_area);
        activity_contact_detail_chat_btn = (TextView) findViewById(R.id.activity_contact_detail_chat_btn);
        activity_contact_detail_contact_add_area = (LinearLayout) findViewById(R.id.activity_contact_detail_contact_add_area);
        activity_contact_detail_contact_add_line=findViewById(R.id.activity_contact_detail_contact_add_line);
        activity_contact_detail_chat_area = (LinearLayout) findViewById(R.id.activity_contact_detail_chat_area);
        activity_contact_detail_give_work_area = (LinearLayout) findViewById(R.id.activity_contact_detail_give_work_area);
        activity_contact_detail_contact_phone_area = (LinearLayout) findViewById(R.id.activity_contact_detail_contact_phone_area);
        activity_contact_detail_follow_area = (LinearLayout) findViewById(R.id.activity_contact_detail_follow_area);
        activity_contact_fans_area = (LinearLayout) findViewById(R.id.activity_contact_fans_area);
        activity_contact_get_works_area = (LinearLayout) findViewById(R.id.activity_contact_get_works_area);
        activity_contact_send_works_area = (LinearLayout) findViewById(R.id.activity_contact_send_works_area);
        activity_contact_detail_visitor_tv = (TextView) findViewById(R.id.activity_contact_detail_visitor_tv);
        activity_contact_detail_visitor_count = (TextView) findViewById(R.id.activity_contact_detail_visitor_count);

        activity_contact_detail_contact_memo_area = (LinearLayout) findViewById(R.id.activity_contact_detail_contact_memo_area);
        activity_contact_detail_contact_home_area = (LinearLayout) findViewById(R.id.activity_contact_detail_contact_home_area);
        activity_contact_detail_contact_home_line = findViewById(R.id.activity_contact_detail_contact_home_line);

        activity_contact_detail_publish_service_area = (LinearLayout) findViewById(R.id.activity_contact_detail_publish_service_area);
        activity_contact_detail_visitor_avatars = (TwoWayView) findViewById(R.id.activity_contact_detail_visitor_avatars);

        activity_contact_detail_contact_level_array = (ImageButton) findViewById(R.id.activity_contact_detail_contact_level_array);

        scrollListView = (ScrollListView) findViewById(R.id.activity_contact_detail_service_layout);

        commonRatingBar = (CommonRatingBar) findViewById(R.id.activity_post_detail_comment_list_test_item_ColoredRatingBar);
        commonRatingBar.setIndicator(true);
        
        alphaTitleScrollView = (AlphaTitleScrollView) findViewById(R.id.activity_contact_detail_alphaTitleScrollView);
        activity_contact_detail_head_area = (RelativeLayout) findViewById(R.id.activity_contact_detail_head_area);
        activity_contact_detail_title = (TextView) findViewById(R.id.activity_contact_detail_title);
        // Hands the scroll view the header bar and the background image, which it uses to work out
        // the alpha reported to the scroll listener.
        alphaTitleScrollView.setTitleAndHead(activity_contact_detail_head_area,
                activity_contact_detail_user_background);
        // The header's background starts fully transparent, so the background image shows through
        // at the top of the page.
        activity_contact_detail_head_area.getBackground().setAlpha(0);
        // The empty listener makes the header clickable, so taps on it are consumed instead of
        // reaching views underneath.
        activity_contact_detail_head_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        
        // Both adapters are bound to list instances created here. Later loaders clear and refill
        // these same lists and then call notifyDataSetChanged.
        visitorsListData = new ArrayList<VisitorsModel>();
        contactDetailVisitorsAdapter = new ContactDetailVisitorsAdapter(ContactDetailActivity.this, visitorsListData);
        activity_contact_detail_visitor_avatars.setItemMargin(AgentUtils.dip2px(this, 10));
        activity_contact_detail_visitor_avatars.setAdapter(contactDetailVisitorsAdapter);

        
        userServiceListData = new ArrayList<PersonService>();
        // callBack is a field initializer and is set when the object is constructed, so it is
        // already non-null when passed here.
        contactDetailServiceAdapter = new ContactDetailServiceAdapter(ContactDetailActivity.this, userServiceListData, callBack);
        scrollListView.setAdapter(contactDetailServiceAdapter);
        
        // Starts the page scrolled to the top, with the header in its transparent state.
        alphaTitleScrollView.smoothScrollTo(0, 0);
    }

    /**
     * Converts dp to pixels with the screen density and truncates the result. For example, 5 dp at
     * density 2.0 gives 10 px, and at density 1.5 gives 7 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());

    }

    /**
     * Shared by every logic object this page creates; assigned in onCreate from getHelper().
     */
    DatabaseHelper helper;

    private void getContactsModel() {
        
        // Later steps (initViewsData, insertPerson, savePersonInfo) reuse this instance.
        if(personLogic == null){
            personLogic = new PersonLogic(helper);
        }
        
        ContactLogic contactLogic = new ContactLogic(helper);

        // The contact row is looked up by JID.getName(contactId) joined to "@im.example". Person
        // and service rows use the same name without the domain as their user id.
        Contacts cotanct = contactLogic.selectByJid(JID.getName(contactId) + "@im.example");
        
        // Keeps a non-blank remark name from an earlier model before the model is replaced, so it
        // can be copied into the new one.
        String remarkName = null;
        
        if (model != null && ! AgentUtils.isBlank(model.getRemarkname())) {
            remarkName = model.getRemarkname();
        }
        
        // All later steps write into this new object. Until cache or server data arrives, its
        // fields are empty.
        model = new ContactModel();
        
        // The follow-status request goes out for both strangers and known contacts, with a
        // progress indicator. OnGetDataResponseHandler marks the person as followed when the reply
        // says so.
        String url = ServerConstants.Path.PUT_FOLLOW_POST(me) + "/"
                + JID.getName(contactId);
        HttpUtils.get(url, new OnGetDataResponseHandler(me, true));
        
        // Stranger branch: contact flag "0", with nothing else filled in. The page is only drawn
        // when the profile reply arrives, and that listener is told to build the pager because
        // nothing has built it yet.
        if (cotanct == null) {// contact数据表中没有数据（陌生人）
                model.setContactFlag("0");
                model.setRemarkname(remarkName);
                model.setContactId(JID.getName(contactId));
                
                listener = new PersonInfoRespoListener(YHApplication.get(), true, true);
                
                HttpUtils.get(visitorUrl, listener);
          
        } else {// 存在contact数据表中的数据

            // Only status 2 sets flag "1". Any other status leaves the flag null, which
            // initViewsData and the chat button treat as a temporary chat.
            if (2 == cotanct.getStatus()) {
                model.setContactFlag("1");
            }

            model.setContactId(JID.getName(contactId));
            model.setStatus(cotanct.getStatus());
            model.setMute(cotanct.getMute());
            model.setStarred(cotanct.getStarred());
            model.setBlack(cotanct.getBlack());
            model.setRemarkname(remarkName);
            
            // Person rows are keyed by the bare user id, without the domain used for the contact
            // lookup.
            Person resutnPerson = personLogic.selectByUserId(JID.getName(contactId));

            if (resutnPerson != null) {
                model.setUserType(String.valueOf(resutnPerson.getUserType()));
                model.setEstimate_score(resutnPerson.getEstimate_score());
                model.setAddress(resutnPerson.getAddress());
                model.setProfilephoto(resutnPerson.getProfilephoto());
                model.setContactName(resutnPerson.getName());
                // When a person row exists, its remark name replaces the one carried over from the
                // previous model.
                model.setRemarkname(resutnPerson.getRemarkname());
                model.setEmail(resutnPerson.getEmail());
                model.setRegion(resutnPerson.getRegion());
                model.setSignature(resutnPerson.getSignature());
                model.setProfilephoto(resutnPerson.getProfilephoto());
                model.setUseralias(resutnPerson.getUseralias());
                model.setYuke(resutnPerson.getYuke());
                model.setGender(String.valueOf(resutnPerson.getGender()));
                model.setPhone(resutnPerson.getPhone());
                model.setBackgroup(resutnPerson.getBackground());
                model.setWorkaddress(resutnPerson.getWorkaddress());
                model.setTag(resutnPerson.getTag());
                model.setFocustag(resutnPerson.getFocustag());
                model.setIsFocus(resutnPerson.getIsFocus());
                
                model.setAuthentication(resutnPerson.getAuthentication());
                model.setVisitor_count(resutnPerson.getVisitor_count());
                model.setVisitors(resutnPerson.getVisitors());
                model.setLatitude(resutnPerson.getLatitude());
                model.setLongitude(resutnPerson.getLongitude());
                
                // The counts are shown from the cache at once; insertPerson overwrites them after
                // the server reply.
                activity_contact_follow_count.setText(String.valueOf(resutnPerson.getFollow_count()));
                activity_contact_fans_count.setText(String.valueOf(resutnPerson.getFans_count()));
                activity_contact_get_works.setText(String.valueOf(resutnPerson.getRecevie_job_count()));
                activity_contact_send_works.setText(String.valueOf(resutnPerson.getPublish_job_count()));
                
                // 初始化服務數據
                getUserServiceModel();
            }
            
            // The page is drawn from cached data first, then refreshed. This listener's flag is
            // false because initData has already built the pager here; the reply still reruns
            // initViewsData and initServices.
            initViewsData();
            initData();
            
            listener = new PersonInfoRespoListener(YHApplication.get(), true, false);
            
            HttpUtils.get(visitorUrl, listener);
        }
    };

    private Bitmap displayImage(String imageurl) {

        return ImageLoader.getInstance().loadImageSync(imageurl);

    }

    /**
     * Loads asynchronously with optionsBG. The listener's callbacks do nothing, so failures only
     * show the fallback drawable.
     */
    private void displayImageBG(String imageurl, ImageView img) {
        ImageLoader.getInstance().displayImage(imageurl, img, optionsBG,
                new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                });

    }
    
    /**
     * Handles the follow-status reply. The org.json response is re-parsed with fastjson, and its
     * "data" field is parsed again as an object.
     */
    private class OnGetDataResponseHandler extends JsonAsyncRespoListener {

        public OnGetDataResponseHandler(Context context, boolean isShowProgress) {
            super(context, isShowProgress);
        }

        @Override
        public void onSuccess(JSONObject response) {
            super.onSuccess(response);

            com.alibaba.fastjson.JSONObject data = com.alibaba.fastjson.JSONObject.parseObject(
                    com.alibaba.fastjson.JSONObject.parseObject(response.toString()).getString("data"));
            // fastjson's getIntValue yields 0 for a missing key, and 0 matches neither followed
            // status.
            int status = data.getIntValue("status");

            // 已关注
            if (status == 1 || status == 3) {
                if(personLogic == null){
                    personLogic = new PersonLogic(helper);
                }
                Person person = personLogic.getByUserId(JID.getName(contactId));
                if (person != null) {
                    person.setIsFocus(1);
                    model.setIsFocus(1);
                    personLogic.updateIsFocus(person);
                }
            }

            // The name fragment only exists after initData has run. Before that, the new focus
            // flag reaches the fragments through the model when the pager is built.
            if (contactDetailNameFragment != null) {
                contactDetailNameFragment.refreshData(model);
            }
        }

        @Override
        public void onFailure(Throwable e, JSONObject response) {
            super.onFailure(e, response);
        }
    }

    /**
     * Handles the profile reply. The isContactNull flag says whether the pager still has to be
     * built; this is true only in the stranger branch of getContactsModel.
     */
    private class PersonInfoRespoListener extends JsonAsyncRespoListener {
        private boolean isContactNull;

        public PersonInfoRespoListener(Context context, boolean isShowProgress, boolean isContactNull) {
            super(context, isShowProgress);
            this.isContactNull = isContactNull;
        }

        @Override
        public void onSuccess(JSONObject response) {
            super.onSuccess(response);

            // savePersonInfo must run first, because initViewsData and initServices read the
            // visitor, service, address and score fields it writes into the model.
            ContactDetailActivity.this.savePersonInfo(response);
            ContactDetailActivity.this.initViewsData();
            ContactDetailActivity.this.initServices();
            
            if (isContactNull) {
                ContactDetailActivity.this.initData();
            }
        }

        @Override
        public void onFailure(Throwable e, JSONObject response) {
            super.onFailure(e, response);
        }
    }

    // 设置VIewPager的适配器
    private class DetailViewPagerAdaper extends FragmentPagerAdapter implements
            PagerSlidingTabStrip.IconTabProvider {

        /**
         * Captured once at construction from the activity-wide counter, which then increases for
         * the next adapter.
         */
        private final long generation = pagerGeneration++;

        public DetailViewPagerAdaper(FragmentManager fm) {
            super(fm);
        }

        @Override
        public long getItemId(int position) {
            // Each adapter gets its own id range: the generation is shifted 16 bits and the
            // position added. For example, generation 2 at position 1 gives 131073, and generation
            // 3 at position 1 gives 196609, so the pager never reuses a fragment from an older
            // adapter.
            return (generation << 16) + position;
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the prebuilt fragment from the current list rather than creating one, so the
            // list must be complete before setAdapter.
            return mFragmentDates.get(i);
        }

        @Override
        public int getCount() {
            return mFragmentDates.size();
        }

        /**
         * The strip draws dot icons through IconTabProvider, so page titles are empty strings.
         */
        @Override
        public int getPageIconResId(int i) {
            return R.drawable.tab_select_dot_small;
        }

        @Override
        public int getUnselectPageIconResId(int position) {

            return R.drawable.tab_unselect_dot_small;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

    }

    /**
     * The service adapter calls this with a service id when a service row is tapped; the callBack
     * field implements it.
     */
    public interface UserServiceClickCallBack {
        void goToUserServiceActivity(String serviceId);
    }

    /**
     * Each case reads model or contactId at tap time. Where contactId is null, the model's contact
     * id is used in its place.
     */
    private View.OnClickListener contactDetailClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                // Request code 1 is not matched in onActivityResult, so the reply is handled only
                // by its result code.
                case R.id.activity_contact_detail_user_edit:
                    intent = new Intent(ContactDetailActivity.this, UserDetailActivity.class);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.activity_contact_detail_top_more:
                    intent = new Intent();
                    intent.setClass(ContactDetailActivity.this, ContactSetUpDetailActivity.class);
                    intent.putExtra("contactId", contactId == null ? model.getContactId() : contactId);
                    intent.putExtra("contactFlag", model.getContactFlag());
                    startActivityForResult(intent, UNIQUE_CODE);
                    break;
                case R.id.activity_contact_detail_contact_memo_area:
                    // The ids 10000 and 10001 do nothing here; every other id records an analytics
                    // event and opens the evaluation list for the bare user id.
                    if (!"10000".equals(model.getContactId())
                            && !"10001".equals(model.getContactId())) {
                        
                        if (JID.getName(userModel.getUser_id()).equals(JID.getName(contactId))) {
                            AnalyticsBaseUtil.captureEvent(v.getContext(), AnalyticsEvent.YUNQUAN2_MYDATA_TAB, R.string.AnalyticsEvent_SERVERPINGJIA);
                        } else {
                            AnalyticsBaseUtil.captureEvent(v.getContext(), AnalyticsEvent.YUNQUAN2_TADATA_TAB, R.string.AnalyticsEvent_SERVERPINGJIA);
                        }

                        Intent tIntent = new Intent(ContactDetailActivity.this,
                                ServiceEvaluationRecyclerActivity.class);
                        tIntent.putExtra("user_id",
                                JID.getName(contactId == null ? model.getContactId() : contactId));
                        startActivity(tIntent);

                    }
                    break;
                case R.id.activity_contact_detail_follow_area:
                    AnalyticsBaseUtil.captureEvent(v.getContext(), AnalyticsEvent.YUNQUAN2_MYDATA_TAB, R.string.AnalyticsEvent_FOLLOWSLIST);
                    // The follow and fans areas open the same list screen with type "1" and "2"
                    // respectively. On other users' pages followAndwork disables both areas, so
                    // these cases only fire on one's own page.
                    JumpUtils.gotoFansActivity(ContactDetailActivity.this, "1");
                    break;
                case R.id.activity_contact_fans_area:
                    AnalyticsBaseUtil.captureEvent(v.getContext(), AnalyticsEvent.YUNQUAN2_MYDATA_TAB, R.string.AnalyticsEvent_FANSLIST);
                    JumpUtils.gotoFansActivity(ContactDetailActivity.this, "2");
                    break;
                case R.id.activity_contact_detail_contact_home_area:
                    // 判断是否是本人主页
                    if (JID.getName(userModel.getUser_id()).equals(JID.getName(contactId))) {
                        AnalyticsBaseUtil.captureEvent(v.getContext(), AnalyticsEvent.YUNQUAN2_MYDATA_TAB, R.string.AnalyticsEvent_HOMEPAGE);
                    } else {
                        AnalyticsBaseUtil.captureEvent(v.getContext(), AnalyticsEvent.YUNQUAN2_TADATA_TAB, R.string.AnalyticsEvent_HOMEPAGE);
                    }
                    // Opens the home page fragment inside the holder activity, passing the bare id
                    // and display name. The fragment class itself travels as the "fragment_type"
                    // extra.
                    Bundle extra = new Bundle();
                    extra.putString(
                            "user_id",
                            JID.getName(contactId == null ? model.getContactId() : contactId));
                    extra.putString("user_name", model.getContactName());
                    Intent homePageintent = new Intent(ContactDetailActivity.this,
                            FragmentHolderActivity.class);
                    homePageintent.putExtras(extra);
                    homePageintent.putExtra(
                            "fragment_type", HomePageFragment.class);
                    startActivityForResult(homePageintent, UNIQUE_CODE);
                    break;
                case R.id.activity_contact_detail_contact_other_area:
                   
                    if (JID.getName(userModel.getUser_id()).equals(JID.getName(contactId))) {
                        AnalyticsBaseUtil.captureEvent(v.getContext(),
                                AnalyticsEvent.YUNQUAN2_MYDATA_TAB,
                                R.string.AnalyticsEvent_QITAZILIAO);
                    } else {
                        AnalyticsBaseUtil.captureEvent(v.getContext(),
                                AnalyticsEvent.YUNQUAN2_TADATA_TAB,
                                R.string.AnalyticsEvent_QITAZILIAO);
                    }
                    
                    intent = new Intent();
                    intent.putExtra("contactId", contactId == null ? model.getContactId()
                            : contactId);
                    intent.setClass(ContactDetailActivity.this, ContactDetailOtherActivity.class);
                    startActivity(intent);

                    break;
                case R.id.activity_contact_detail_contact_add_area:
                    AnalyticsBaseUtil.captureEvent(v.getContext(), AnalyticsEvent.YH_LIANXIREN_CAOZUONIU, R.string.maidian_yunhui_contact_to_friend);
                    intent = new Intent();
                    
                    if(personLogic == null){
                        personLogic = new PersonLogic(helper);
                    }
                    // Passes the signed-in user's own name, taken from that user's cached Person
                    // row when present, to the add-contact page.
                    Person personDto = personLogic.getByUserId(AgentSharedPreferences.getUserInfo(ContactDetailActivity.this).getUser_id());
                    intent.setClass(ContactDetailActivity.this, ContactAddSetMsgActivity.class);
                    intent.putExtra("name", personDto != null ? personDto.getName() : null);
                    intent.putExtra("contactId", contactId == null ? model.getContactId()
                            : contactId);
                    startActivityForResult(intent, UNIQUE_CODE);
                    break;
                case R.id.activity_contact_detail_chat_area:
                // The chat button in the bar and the self chat button both open a single chat
                // (type 0) with the raw contact id, falling back to the model id.
                case R.id.activity_contact_detail_call_contact_myself:// 联系人创建聊天
                                AnalyticsBaseUtil.captureEvent(v.getContext(), AnalyticsEvent.YH_LIANXIREN_CAOZUONIU, R.string.maidian_yunhui_contact_create_chat);
                                intent = new Intent();
                                intent.setClass(ContactDetailActivity.this, SingleChatActivity.class);
                                intent.putExtra("fromJid", contactId == null ? model.getContactId() : contactId);
                                intent.putExtra("chatType", 0);
                                
                                // 判断是云会聊天还是临时聊天
                                if ("临时聊天".equals(activity_contact_detail_chat_btn.getText())) {
                                  ContactLogic contactLogic = new ContactLogic(getHelper());
                                  Contacts cotanct = contactLogic.selectByJid(contactId + "@im.example");
                                  if (cotanct == null || (cotanct.getStatus() != 2)) {
                                      intent.putExtra("isTempChat", true);
                                  } else {
                                      intent.putExtra("isTempChat", false);
                                  }
                                }
                                
                                startActivityForResult(intent, UNIQUE_CODE);

                    break;
                case R.id.activity_contact_detail_give_work_area:         
                    // When the page was opened with a post id, the post is offered to this user
                    // through a confirm dialog. Otherwise a note selection screen opens for the
                    // contact.
                    if (postId > 0) {
                        showSendHuoDialog();
                    } else {
                        AnalyticsBaseUtil.captureEvent(v.getContext(), AnalyticsEvent.YH_LIANXIREN_CAOZUONIU, R.string.maidian_yunhui_contact_send_work);
                        JumpUtils.gotoNoteSelectActivity(v.getContext(), JID.getName(model.getContactId()));
                    }
                    break;
                case R.id.activity_contact_detail_publish_service_area:
                    
                    // If the signed-in user's cached row exists and has no phone, the
                    // phone-binding screen opens first (type "6", request 1012). In every other
                    // case, including no cached row, the service editor opens directly.
                    if(personLogic == null) {
                        personLogic = new PersonLogic(helper);
                    }
                    
                    Person person = personLogic.selectByUserId(userModel.getUser_id());
                    
                    if (person != null && AgentUtils.isBlank(person.getPhone())) {
                        intent = new Intent();
                        intent.setClass(ContactDetailActivity.this, ActivityRegisterBang.class);
                        intent.putExtra("type", "6");
                        startActivityForResult(intent, 1012);
                    } else {
                        intent = new Intent();
                        intent.setClass(ContactDetailActivity.this, UserServiceActivity.class);
                        startActivity(intent);
                    }

                    break;
                // Received work is only viewable on one's own page. The stored user id is compared
                // with the bare page id as is, so a stored id carrying a domain would never match.
                case R.id.activity_contact_get_works_area:
                    String u = JID.getName(contactId == null ? model.getContactId() : contactId);
                    String userId = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();
                    if (userId.equals(u)) {
                        intent = new Intent(ContactDetailActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("extra_userId", JID.getName(contactId == null ? model.getContactId() : contactId));
                        intent.putExtra("fragment_type", ReceiveHuoFragment.class);
                        startActivity(intent);
                    }
                    break;
                // Sent work opens for any user, and stays tappable on other users' pages because
                // followAndwork does not disable it.
                case R.id.activity_contact_send_works_area:
                    intent = new Intent(ContactDetailActivity.this, FragmentHolderActivity.class);
                    intent.putExtra("extra_userId", JID.getName(contactId == null ? model.getContactId() : contactId));
                    intent.putExtra("fragment_type", SendHuoFragment.class);
                    startActivity(intent);
                    break;
                case R.id.activity_contact_detail_contact_level_area:
                    // The level screen opens only for one's own page, with request code 1010. The
                    // separate result-code 1010 branch in onActivityResult handles replies from
                    // other screens.
                    if (JID.getName(userModel.getUser_id()).equals(JID.getName(contactId))) {
                        AnalyticsBaseUtil.captureEvent(v.getContext(), AnalyticsEvent.YUNQUAN2_MYDATA_TAB, R.string.AnalyticsEvent_YUNKEJIBIE);
                        intent = new Intent();
                        intent.setClass(ContactDetailActivity.this, ActivityCloudLevel.class);
                        intent.putExtra("user_id", JID.getName(contactId == null ? model.getContactId() : contactId));
                        startActivityForResult(intent, 1010);
                    }
                    break;

                   case R.id.activity_contact_detail_contact_phone_area:
                       AnalyticsBaseUtil.captureEvent(v.getContext(), AnalyticsEvent.YH_LIANXIREN_CAOZUONIU, R.string.maidian_yunhui_contact_phone_dealy);
                     // A blank phone shows a toast. Otherwise the number is dialled at once with
                     // ACTION_CALL, which needs the CALL_PHONE permission, after a +86 prefix is
                     // added, so "123" becomes "tel:+86123".
                     if(AgentUtils.isBlank(model.getPhone())){
                         showToast("此用户没有设置手机号");
                     } else {
                         Intent phoneIntent = new Intent("android.intent.action.CALL");
                         phoneIntent.setData(Uri.parse("tel:+86" + model.getPhone()));
                         startActivity(phoneIntent);  //启动Activity
                     }
                       break;
                case R.id.activity_contact_detail_user_back:
                    // Finishing returns to the caller without setting a result.
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Used by both congratulation dialogs. Only the positive button posts a jump event with an
     * empty Intent on the application event bus; the negative one just lets the dialog close.
     */
    DialogInterface.OnClickListener dialogBackBtnOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int type) {

            switch (type) {
                case DialogInterface.BUTTON_POSITIVE:
                        Intent intent = new Intent();
                        YHApplication.get().getEventBus().post(new LiveJumpEvent(8,intent));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens another instance of this page for the visitor, using VIEW_LOOK_ME so that its result
     * is ignored here.
     */
    private AdapterView.OnItemClickListener avatarClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(ContactDetailActivity.this, ContactDetailActivity.class);
            intent.putExtra("contactId",  visitorsListData.get(position).getUser_id());
            
            startActivityForResult(intent, VIEW_LOOK_ME);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are checked first for three cases. Everything else is dispatched on the
        // result code, and any unmatched result ends in the final branch, which rebuilds the
        // pager.
        super.onActivityResult(requestCode, resultCode, data);
        
        // Returning from a visitor's page reloads nothing.
        if (requestCode == VIEW_LOOK_ME) {
                return;
                
        } else if (requestCode == UPD_USER_SERVIVCE) {
            // Only Activity.RESULT_CANCELED reloads the cached services
            // and shows the congratulation dialog. Any other result from the service editor is
            // ignored.
            if (resultCode == Activity.RESULT_CANCELED) {
                // 刷新
                getUserServiceModel();
                
                CustomDialog mCustomDialog = new CustomDialog(this);
                mCustomDialog.setTitle(R.string.app_name);
                mCustomDialog.setMessage("恭喜您发布服务成功，现在就去“发现-找活”搜索适合你的活吧！");
                mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE, "找活去", dialogBackBtnOnClickListener);
                mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "先歇会", dialogBackBtnOnClickListener);
                mCustomDialog.setCancelable(false);
                mCustomDialog.show();
                
            } 
        // 当选择了选择背景图后 
        }else if(requestCode == ChangeBackGroupActivity.UNIQUE_CODE) {
            // Only RESULT_OK from the background picker shows the new image, read from the
            // "backValue" extra as a path or URI.
            if (resultCode == Activity.RESULT_OK) {
                String  photoPath = data.getStringExtra("backValue");
                Message msg = new Message();
                msg.obj = photoPath;
                displayImageBG(photoPath,activity_contact_detail_user_background);
            }
            
        } else if (resultCode == DEL_CONTACT_SUCCESS) {//删除联系人后返回
                // The settings screen reports a deleted contact, so this page closes too.
                finish();
        } else if (resultCode == UPD_CONTACT_SUCCESS) {//编辑后更新页面
            // The remark name, region and alias-like fields are reloaded from the cached Person
            // row, and the pager is rebuilt. This path expects that row to exist.
            if(personLogic == null){
                personLogic = new PersonLogic(helper);
            }
            Person person = personLogic.selectByUserId(JID.getName(model.getContactId()));
           
            model.setRemarkname(person.getRemarkname());
            model.setRegion(person.getRegion());
            model.setYuke(person.getYuke());
            
            initData();
        }else if(resultCode == 1010) { // 更新编辑后的数据
            if(personLogic == null){
                personLogic = new PersonLogic(helper);
            }
            Person person = personLogic.selectByUserId(JID.getName(model.getContactId()));
            
            model.setUserType(String.valueOf(person.getUserType()));
            model.setContactName(person.getName());
            model.setGender(String.valueOf(person.getGender()));
            model.setTag(person.getTag());
            model.setFocustag(person.getFocustag());
            model.setSignature(person.getSignature());
            model.setProfilephoto(person.getProfilephoto());
            
            if (! AgentUtils.isBlank(person.getWorkaddress())) {
                activity_contact_detail_addres.setText(person.getWorkaddress());
            }
            
            if (contactDetailNameFragment != null) {
                contactDetailNameFragment.refreshData(model);
            }

            if (contactDetailSignatureFragment != null) {
                contactDetailSignatureFragment.refreshData(model);
            }
            
            getUserServiceModel();
        }else if(resultCode == 11002) { // 跳转到添加servive界面
            // Result code 11002 from a child screen leads straight on to the service editor.
            Intent pubintent = new Intent();
            pubintent.setClass(ContactDetailActivity.this, UserServiceActivity.class);
            startActivity(pubintent);
        } else {
            // Any other result rebuilds the fragments with initData, so returns from chat or home
            // page screens with a plain OK or cancel land here.
            initData();
            
        }
    }
    

    /**
     * 将返回的数据进行解析
     * 
     * @param result
     */
    private void savePersonInfo(JSONObject result) {

        // A reply without data changes nothing, leaving the model, cache and level icons as they
        // were.
        StrangerModel info = JSON.parseObject(result.toString(), StrangerModel.class);
        UserEditModel data = info.getData();
        if (data != null) {
            model.setCompany(data.getCompany());
            model.setDegrees(data.getDegrees());
            model.setEmail(data.getEmail());
            model.setGender(data.getGender());
            model.setContactName(data.getUser_name());
            model.setPhone(data.getPhone());
            // Pinyin is derived only for a non-empty name, so an empty name leaves the earlier
            // pinyin in the model.
            if (data.getUser_name() != null && !"".equals(data.getUser_name())) {
                model.setPinyin(PinyinUtil.getPinYin(data.getUser_name()));
            }
            model.setPosition(data.getPosition());
            model.setProfilephoto(data.getProfile_photo());
            model.setQq(data.getQq());
            model.setQRCode("http://www.app.example/qrcode/person_" + data.getUser_id());
            model.setSalary(data.getSalary());
            model.setSignature(data.getSignature());
            model.setSituation(data.getJob_idea());
            // Stores the bare id, which later click handlers fall back to when contactId is null.
            model.setContactId(JID.getName(contactId));
            model.setWeixin(data.getWeixin());
            model.setWorkaddress(data.getWork_address());
            model.setWorkyear(data.getWork_year());
            model.setYuke(data.getYuke());
            model.setBackgroup(data.getBackground());
            model.setAddress(data.getAddress());
            model.setTag(data.getTag());
            model.setFocustag(data.getFocus_tag());
            model.setFollow_count(data.getFollow_count());
            model.setFans_count(data.getFans_count());
            model.setPublish_job_count(data.getPublish_job_count());
            model.setRecevie_job_count(data.getReceive_job_count());
            model.setUserType(data.getUser_type());
            
            model.setVisitor_count(data.getVisitor_count());
            model.setAuthentication(data.getAuthentication());
            model.setVisitors(data.getVisitors());
            model.setServices(data.getServices());
            
            model.setLatitude(data.getLatitude());
            model.setLongitude(data.getLongitude());
            
            // A blank server score does not overwrite a cached score already in the model.
            if (! AgentUtils.isBlank(data.getEstimate_score())) {
                model.setEstimate_score(data.getEstimate_score());
            }
            
            if(personLogic == null){
                personLogic = new PersonLogic(helper);
            }
            // The remark name is local-only, so it is taken from the cached row. It is read before
            // insertPerson writes the new row.
            Person old = personLogic.getByUserId(JID.getName(contactId));
            if (old != null) {
                model.setRemarkname(old.getRemarkname());
            }

            insertPerson(data);
            // getScope turns the grade score into a pair used here as an icon count at index 0 and
            // an icon resource at index 1. A pair of {3, res} adds three copies of that icon.
            int score = data.getGrade_score();
            int[] img = ActivityCloudLevel.getScope(score);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Clearing first keeps repeated replies from stacking icons. The 10 margin is in raw
            // pixels, not dp.
            activity_contact_detail_contact_level.removeAllViews();
            lp.setMargins(10, 0, 0, 0);
            for (int i = 0; i < img[0]; i++) {
                ImageView iv = new ImageView(this);
                iv.setImageResource(img[1]);
                iv.setLayoutParams(lp);
                activity_contact_detail_contact_level.addView(iv);
            }
        }

    }

    /**
     * 将返回的用户数据插入Person表
     * 
     * @param data
     *            UserEditModel对象
     */
    private void insertPerson(UserEditModel data) {
        if(personLogic == null){
            personLogic = new PersonLogic(helper);
        }
        
        // Builds a new Person from the server data. Numeric fields (gender, user type, the three
        // flags) are parsed only when non-blank, and a non-numeric value would throw here.
        Person dto = new Person();
        dto.setCompany(data.getCompany());
        dto.setDegrees(data.getDegrees());
        dto.setEmail(data.getEmail());
        if (! AgentUtils.isBlank(data.getGender())) {
            dto.setGender(Integer.parseInt(data.getGender()));
        }
        dto.setName(data.getUser_name());
        dto.setPhone(data.getPhone());
        if (! AgentUtils.isBlank(data.getUser_name())) {
            dto.setPinyin(PinyinUtil.getPinYin(data.getUser_name()));
        }
        dto.setPosition(data.getPosition());
        dto.setProfilephoto(data.getProfile_photo());
        dto.setQq(data.getQq());
        dto.setQRCode("http://www.app.example/qrcode/person_" + data.getUser_id());
        dto.setSalary(data.getSalary());
        dto.setSignature(data.getSignature());
        dto.setSituation(data.getJob_idea());
        dto.setUserId(data.getUser_id());
        dto.setWeixin(data.getWeixin());
        dto.setWorkaddress(data.getWork_address());
        dto.setWorkyear(data.getWork_year());
        dto.setYuke(data.getYuke());
        
        if (! AgentUtils.isBlank(data.getUser_type())) {
            dto.setUserType(Integer.valueOf(data.getUser_type()));
        }
        
        dto.setEducation(data.getEducation());
        dto.setExperience(data.getExperience());
        dto.setIntroduction(data.getIntroduction());
        dto.setBackground(data.getBackground());
        
        if (! AgentUtils.isBlank(data.getBroadcast_flag())) {
            dto.setBroadcastflag(Integer.parseInt(data.getBroadcast_flag()));
        }
        if (! AgentUtils.isBlank(data.getMessage_flag())) {
            dto.setMessageflag(Integer.parseInt(data.getMessage_flag()));
        }
        if (! AgentUtils.isBlank(data.getNotice_flag())) {
            dto.setNoticeflag(Integer.parseInt(data.getNotice_flag()));
        }
        dto.setLongitude(data.getLongitude());
        dto.setLatitude(data.getLatitude());
        dto.setAddress(data.getAddress());
        
        if (! AgentUtils.isBlank(data.getFocus_tag())) {
            dto.setFocustag(data.getFocus_tag());
        }
        
        dto.setFans_count(data.getFans_count());
        dto.setFollow_count(data.getFollow_count());
        dto.setPublish_job_count(data.getPublish_job_count());
        dto.setRecevie_job_count(data.getReceive_job_count());
        dto.setGrade_score(data.getGrade_score());
        
        if (! AgentUtils.isBlank(data.getEstimate_score())) {
            dto.setEstimate_score(data.getEstimate_score());
        }
        if (! AgentUtils.isBlank(data.getTag())) {
            dto.setTag(data.getTag());
        }
        
        dto.setFocustag(data.getFocus_tag());
        
        if (! AgentUtils.isBlank(data.getUser_type())) {
            dto.setUserType(Integer.parseInt(data.getUser_type()));
        }
        
        dto.setAuthentication(data.getAuthentication());
        dto.setVisitor_count(data.getVisitor_count());
        dto.setVisitors(data.getVisitors());
        dto.setCompany_intro(data.getCompany_intro());
        
        // Writes the row that later cache reads use, for example the result-code branches in
        // onActivityResult and the distance lookup when this is one's own page.
        personLogic.createOrUpdate(dto);
        
        
        // Sends the follow-status request a second time, without a progress indicator. Its handler
        // then reapplies the focus flag to the newly written row and the model.
        String url = ServerConstants.Path.PUT_FOLLOW_POST(me) + "/"
                + JID.getName(contactId);
     
        HttpUtils.get(url, new OnGetDataResponseHandler(me, false));
        
        // Shows the counts from the server reply, replacing any cached values getContactsModel put
        // there.
        activity_contact_follow_count.setText(String.valueOf(dto.getFollow_count()));
        activity_contact_fans_count.setText(String.valueOf(dto.getFans_count()));
        activity_contact_get_works.setText(String.valueOf(dto.getRecevie_job_count()));
        activity_contact_send_works.setText(String.valueOf(dto.getPublish_job_count()));

    }

    /**
     * preSendHuoDialog
     */
    private void showSendHuoDialog() {
        // Looks up the post to include its title in the question. Without a cached post, the
        // question is asked without a title.
        PostsInfoLogic postsInfoLogic = new PostsInfoLogic(helper, "create");
        PostsInfo postsInfo = postsInfoLogic.selectByPostId(postId);
        
        String message;
        
        if (postsInfo == null) {
            message = "是否将活发给Ta？";
        } else {
            message = String.format("是否将活“%s”发给Ta？", postsInfo.getTitle());
        }
        
        // The first listener only closes the dialog; the second sends the post.
        DialogInterface.OnClickListener neutral = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The bare contact id is parsed as a long, so it has to be numeric. On success a
                // toast is shown and the page closes; failure leaves the page open with no
                // message.
                PostApi.sendHuo(ContactDetailActivity.this, postId, Long.parseLong(JID.getName(contactId == null ? model.getContactId() : contactId)), new PostApi.PostApiRespostListener() {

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
        };
        
        PostHelper.showCustomDialog(this, "是", "否", message, neutral, listener);
    }
    
    private void followAndwork(){
        // Used on other users' pages. It disables the follow, fans and received-work areas so
        // their click cases never fire, swaps in the other-person captions, and greys three of the
        // counts.
        activity_contact_detail_follow_area.setEnabled(false);
        activity_contact_fans_area.setEnabled(false);
        activity_contact_get_works_area.setEnabled(false);
        activity_contact_follow_tv.setText(R.string.activity_contact_detail_contact_follow);
        activity_contact_follow_count.setTextColor(getResources().getColor(R.color.common_hint_text_color));
        activity_contact_fans_tv.setText(R.string.activity_contact_detail_contact_fans);
        activity_contact_fans_count.setTextColor(getResources().getColor(R.color.common_hint_text_color));
        activity_contact_get_tv.setText(R.string.activity_contact_detail_contact_rworks);
        activity_contact_get_works.setTextColor(getResources().getColor(R.color.common_hint_text_color));
        activity_contact_send_tv.setText(R.string.activity_contact_detail_contact_sworks);
    }
    
    private void initAuth() {
        // Each index from 0 to 5 maps to one icon, and the icon becomes visible when
        // AgentUtils.isBitSet reports that index set in the authentication value.
        for (int i = 0; i < YHPersonAuthTypeMAX; i++) {
            switch (i) {
                case YHPersonAuthTypePhone:
                    if (AgentUtils.isBitSet(model.getAuthentication(), i)) {
                        ImageView phone  = (ImageView)findViewById(R.id.activity_contact_auth_phone);
                        phone.setVisibility(View.VISIBLE);
                    }
                    break;
                    
                case YHPersonAuthTypeQQ:
                    if (AgentUtils.isBitSet(model.getAuthentication(), i)) {
                        ImageView qq  = (ImageView)findViewById(R.id.activity_contact_auth_qq);
                        qq.setVisibility(View.VISIBLE);
                    }
                    break;
                    
                case YHPersonAuthTypeWeChat:
                    if (AgentUtils.isBitSet(model.getAuthentication(), i)) {
                        ImageView wechat  = (ImageView)findViewById(R.id.activity_contact_auth_wechat);
                        wechat.setVisibility(View.VISIBLE);
                    }
                    break;
                case YHPersonAuthTypeSina:
                    if (AgentUtils.isBitSet(model.getAuthentication(), i)) {
                        ImageView sina  = (ImageView)findViewById(R.id.activity_contact_auth_sina);
                        sina.setVisibility(View.VISIBLE);
                    }
                    break;
                case YHPersonAuthTypeAliPay:
                    if (AgentUtils.isBitSet(model.getAuthentication(), i)) {
                        ImageView alipay  = (ImageView)findViewById(R.id.activity_contact_auth_zfb);
                        alipay.setVisibility(View.VISIBLE);
                    }
                    break;
                case YHPersonAuthTypeWeXinPay:
                    if (AgentUtils.isBitSet(model.getAuthentication(), i)) {
                        ImageView wechatpay  = (ImageView)findViewById(R.id.activity_contact_auth_wechatpay);
                        wechatpay.setVisibility(View.VISIBLE);
                    }
                    break;
         
            default:
                break;
            }
        }
       
    }
    
    private void initVisitors() {
        // Visitors arrive as a JSON array string of objects with profile_photo, user_id and
        // user_name. A blank string or an empty array leaves the current list and adapter
        // unchanged.
        if (! AgentUtils.isBlank(model.getVisitors())) {
            JSONArray objAry = JSONArray.parseArray(model.getVisitors());
            if (objAry.size() != 0) {
               visitorsListData.clear();
                for (int i = 0; i < objAry.size(); i++) {
                    VisitorsModel visitorsModel = new VisitorsModel();
                    com.alibaba.fastjson.JSONObject obj = objAry.getJSONObject(i);
                    visitorsModel.setProfile_photo(obj.getString("profile_photo"));
                    visitorsModel.setUser_id(obj.getString("user_id"));
                    visitorsModel.setUser_name(obj.getString("user_name"));
                    
                    visitorsListData.add(visitorsModel);
                }
                
                contactDetailVisitorsAdapter.notifyDataSetChanged();
            }
        }
    }
    
    private void initServices() {
        
        // Services arrive as a JSON array string. A non-empty array replaces both the on-screen
        // list and this user's cached service rows; a blank string or an empty array leaves both
        // untouched.
        if (! AgentUtils.isBlank(model.getServices())) {
            JSONArray objAry = JSONArray.parseArray(model.getServices());
            if (objAry.size() != 0) {
                userServiceListData.clear();
                // An array copy of the parsed services is kept for the batch insert into the
                // PersonService table.
                PersonService[] ls = new PersonService[objAry.size()];
                for (int i = 0; i < objAry.size(); i++) {
                    PersonService serviceModel = new PersonService();
                    com.alibaba.fastjson.JSONObject obj = objAry.getJSONObject(i);
                    
                    serviceModel.setTag(obj.getString("tag"));
                    serviceModel.setContent(obj.getString("content"));
                    serviceModel.setPrice(obj.getString("price"));
                    // getInteger returns null for a missing category, so the stored category can
                    // be null.
                    serviceModel.setCategory(obj.getInteger("category"));
                    serviceModel.setTelephone(obj.getString("telephone"));
                    serviceModel.setMobilephone(obj.getString("mobilephone"));
                    serviceModel.setArea_code(obj.getString("area_code"));
                    serviceModel.setCountry_code1(obj.getString("country_code_1"));
                    serviceModel.setCountry_code2(obj.getString("country_code_2"));
                    serviceModel.setUnit(obj.getString("unit"));
                    serviceModel.setUserId(JID.getName(contactId));
                    serviceModel.setServiceId(obj.getString("service_no"));
                    
                    ls[i] = serviceModel;
                    userServiceListData.add(serviceModel);
                }
                
                contactDetailServiceAdapter.notifyDataSetChanged();
                
                if(personServiceLogic == null) {
                    personServiceLogic = new PersonServiceLogic(helper);
                }
                // 替换该联系人已缓存的服务
                personServiceLogic.deleteByUserId(JID.getName(contactId));
                // The old rows are deleted before the insert, so the cache holds exactly the
                // services from this reply.
                personServiceLogic.createList(ls);
                
            }
        }
        
    }
    
    
    private void initIsMyself() {
        
        // The signed-in user comes from shared preferences. Both ids are reduced with JID.getName
        // before comparing, so a domain suffix on either side does not matter.
        userModel = AgentSharedPreferences.getUserInfo(this);
        
        if (! JID.getName(userModel.getUser_id()).equals(JID.getName(contactId))) {
            // Another user's page: shows the more button, the call bar, the home link and the
            // publish-service area, hides edit and the level arrow, and restyles the counts
            // through followAndwork.
            activity_contact_detail_top_more.setVisibility(View.VISIBLE);
            activity_contact_detail_call_contact_area.setVisibility(View.VISIBLE);
            activity_contact_detail_user_edit.setVisibility(View.GONE);
            activity_contact_detail_call_contact_myself.setVisibility(View.GONE);
            activity_contact_detail_title.setText("Ta的主页");
            activity_contact_detail_contact_home_area.setVisibility(View.VISIBLE);
            activity_contact_detail_contact_home_line.setVisibility(View.VISIBLE);
            activity_contact_detail_contact_level_array.setVisibility(View.GONE);
            
            followAndwork();
            
            isMySelf = false;
            
            visitorUrl = ServerConstants.Path.GET_PERSON_VISITOR_INFO(this) + "/" + JID.getName(contactId);
            
            activity_contact_detail_publish_service_area.setVisibility(View.VISIBLE);
            
        } else {
            activity_contact_detail_call_contact_area.setVisibility(View.GONE);
            activity_contact_detail_top_more.setVisibility(View.GONE);
            activity_contact_detail_call_contact_myself.setVisibility(View.VISIBLE);
            activity_contact_detail_user_edit.setVisibility(View.VISIBLE);
            
            activity_contact_detail_contact_home_area.setVisibility(View.GONE);
            activity_contact_detail_contact_home_line.setVisibility(View.GONE);
            isMySelf = true;
            
            activity_contact_detail_title.setText("我的主页");
            // One's own page uses the own-profile endpoint, which needs no id. It also changes the
            // visitor caption and shows the edit and level controls.
            visitorUrl = ServerConstants.Path.GET_PERSON_INFO(this);
            activity_contact_detail_contact_level_array.setVisibility(View.VISIBLE);

            activity_contact_detail_publish_service_area.setVisibility(View.GONE);
            activity_contact_detail_visitor_tv.setText("人看过我");
        }
    }

    private void getUserServiceModel() {
        
        if(personServiceLogic == null) {
            personServiceLogic = new PersonServiceLogic(helper);
        }
        
        // The list is cleared before the lookup, and rows are read by the bare contact id. The
        // adapter is only notified when at least one row is found.
        userServiceListData.clear();
        
        List<PersonService> ls = personServiceLogic.selectByUserId(JID.getName(contactId));
        
        if (ls != null && ls.size() > 0) {
            for (int i = 0; i < ls.size(); i++) {
                userServiceListData.add(ls.get(i));
            }
            
            contactDetailServiceAdapter.notifyDataSetChanged();
            
        }
        
    }
    
    private void getDistance(String Latitude1, String Longitude1, String Latitude2, String Longitude2) {
        // Any blank coordinate returns early and leaves the current distance text. Non-numeric
        // strings would make Double.valueOf throw.
        if (AgentUtils.isBlank(Latitude1) || AgentUtils.isBlank(Longitude1)
                || AgentUtils.isBlank(Latitude2) || AgentUtils.isBlank(Longitude2)) {
            return;
        }
        
        LatLng point1 =  new LatLng(Double.valueOf(Latitude1), Double.valueOf(Longitude1));
        LatLng point2 =  new LatLng(Double.valueOf(Latitude2), Double.valueOf(Longitude2));
        
        // DistanceUtil returns meters, and dividing by 1000 gives kilometers, so 2345 m becomes
        // 2.345.
        Double doubleDistace = DistanceUtil.getDistance(point1, point2) / 1000;
        
        // Anything under 0.1 km is shown as 0.1; for example, 40 m is 0.04 km and still displays
        // 0.1.
        if (doubleDistace - 0.1 < 0) {
            activity_contact_detail_distance.setText(String.format(getResources().getString(R.string.activity_contact_detail_distance), 0.1d));
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#,##0.0");//构造方法的字符格式这里如果小数不足1位,会以0补足
            // The pattern groups thousands and keeps one decimal, so 2.345 becomes "2.3" and
            // 1234.56 becomes "1,234.6".
            activity_contact_detail_distance.setText(String.format(getResources().getString(R.string.activity_contact_detail_distance), decimalFormat.format(doubleDistace)));
        }
       
        
    }
    
    /**
     * Intialize views click event handler
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // The menu is dismissed before dispatch, so it closes whichever button was tapped.
            menuWindow.dismiss();
            switch (v.getId()) {
            case R.id.change_btn:
                // Opens the background picker with size and ratio extras; the chosen image comes
                // back through the ChangeBackGroupActivity.UNIQUE_CODE branch of onActivityResult.
                Intent intent = new Intent();
                intent.putExtra("maxLength", 360);
                intent.putExtra("maxWidth", 360);
                intent.putExtra("ratioX", 5);
                intent.putExtra("ratioY", 5);
                intent.putExtra("fromId", 1);
                intent.setClass(ContactDetailActivity.this, ChangeBackGroupActivity.class);
                startActivityForResult(intent, ChangeBackGroupActivity.UNIQUE_CODE);
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * callback
     */
    public UserServiceClickCallBack callBack = new UserServiceClickCallBack() {

        @Override
        public void goToUserServiceActivity(String serviceId) {

            // Opens the service editor for the tapped service, flagged as coming from this page. A
            // cancelled result reloads the cached services and shows the congratulation dialog.
            Intent intent = new Intent(context, UserServiceActivity.class);
            intent.putExtra("serviceid", serviceId);
            intent.putExtra("isContactDetail", true);
            startActivityForResult(intent, UPD_USER_SERVIVCE);
        }
    };
    
}
