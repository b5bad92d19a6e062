/*
 * Runs the app's main five-tab screen and coordinates everything started once the user is signed
 * in. onCreate queues the advertisement and common-data jobs, builds the bottom tab pager over
 * five fragments, starts the background services, seeds local database rows for the current user
 * and requests the user's profile. The profile is saved on a background task, and when its address
 * fields are blank a location client is started whose fixes are sent back to the server. Event-bus
 * events from elsewhere update tab badges, restart or stop messaging, and switch tabs. The startup
 * guide, GPS prompt, update popup and advertisement run in that order. The activity registers with
 * the event bus in onResume and unregisters in onDestroy.
 */
package com.bravevel.bravevel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.BaseEvent;
import com.app.yunhuoer.base.event.ReceiveEvent;
import com.app.yunhuoer.base.event.UIParamEvent;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.util.ChannelConfigUtil;
import com.app.yunhuoer.base.util.PinyinUtil;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baiiu.filter.interfaces.OnDropDownMenuChangeListener;
import com.share.bravevel.AnalyticsEvent;
import com.umeng.analytics.MobclickAgent;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.CloudSearchHelper;
import com.bravevel.bravevel.activity.live.base.LiveGuide;
import com.bravevel.bravevel.activity.live.base.LiveJumpEvent;
import com.bravevel.bravevel.activity.live.base.PostApi;
import com.bravevel.bravevel.activity.live.base.RequestThread;
import com.bravevel.bravevel.activity.live.base.UMShareUtils;
import com.bravevel.bravevel.activity.live.widget.MainToolBar;
import com.bravevel.bravevel.activity.live.widget.PagerSlidingTabStrip;
import com.bravevel.bravevel.adapter.MainPublishViewPagerAdapter;
import com.bravevel.bravevel.base.activity.BaseDbFragmentActivity;
import com.bravevel.bravevel.base.activity.BaseFragment;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.LiveDatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Contacts;
import com.bravevel.bravevel.base.orm.dto.District;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.dto.PersonParam;
import com.bravevel.bravevel.base.orm.dto.PostsNotific;
import com.bravevel.bravevel.base.orm.logic.ContactLogic;
import com.bravevel.bravevel.base.orm.logic.DistrictLogic;
import com.bravevel.bravevel.base.orm.logic.HelloLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.orm.logic.PersonParamLogic;
import com.bravevel.bravevel.base.orm.logic.PostsNotificLogic;
import com.bravevel.bravevel.form.CheckUpdateForm;
import com.bravevel.bravevel.form.UpdateUserInfoForm;
import com.bravevel.bravevel.fragment.ChatSessionListFragment;
import com.bravevel.bravevel.fragment.CloudGuestFragment;
import com.bravevel.bravevel.fragment.live.CloudSearchMapFragment;
import com.bravevel.bravevel.fragment.live.LiveMainFragment;
import com.bravevel.bravevel.job.download.AdvertisementDownLoadJob;
import com.bravevel.bravevel.job.live.CommonDataJob;
import com.bravevel.bravevel.model.DistrictModel;
import com.bravevel.bravevel.model.IndustryModel;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.model.StrangerModel;
import com.bravevel.bravevel.model.UpdateInfoModel;
import com.bravevel.bravevel.model.UserEditModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.service.CoreService;
import com.bravevel.bravevel.service.MessageService;
import com.bravevel.bravevel.service.RoutineService;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.DownloadTask;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.utils.StringUtils;
import com.bravevel.bravevel.utils.UIControlParameter;
import com.bravevel.bravevel.xmpp.live.LiveNoticeEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.velbelix.android.views.ViewPagerMenu;
import net.velbelix.android.views.swipeview.MainActivityViewPager;

import org.apache.http.Header;
import org.json.JSONObject;
import com.bravevel.bravevel.activity.live.PerfectedInfoActivity;

/**
 * Holds the tab fragments in fields so that tab switches, event handlers and activity results can
 * call into them directly after initData has built them.
 */
public class MainActivity extends BaseDbFragmentActivity {

    /**
     * 服务唯一标识
     */
    public static final int UNIQUE_SERVICE = 1012;
    /**
     * 主Activity唯一标识
     */
    public static final int UNIQUE_CODE = 11100;

    

    
    /**
     * The five bottom-tab pages in display order; the index in this list is the tab index used by
     * the pager, the indicator and the switch in onPageSelected.
     */
    private List<BaseFragment> mFragmentDates;
    private FragmentPagerAdapter mAdapter;

    /**
     * Index 2 has an empty title here and a null image in mTitleImages, so the middle tab shows no
     * label or icon; its page is a plain BaseFragment.
     */
    private List<String> mTitleDatas = Arrays.asList("发现", "云圈", "", "云会",
            "云客");

    private List<Integer> mTitleImages = Arrays.asList(R.drawable.btn_tool_discover_btn,
            R.drawable.btn_cloud_circle_bg,
            null,
            R.drawable.btn_cloud_meet_bg,
            R.drawable.btn_cloud_guest_bg);
    /**
     * Starting badge count for each of the five tabs, all zero.
     */
    private List<Integer> mViewCount = Arrays.asList(0, 0, 0, 0, 0);

    private ViewPagerMenu mIndicator;
    private MainActivityViewPager mViewPager;
    private ChatSessionListFragment chatSessionListFragment;
    private CloudGuestFragment cloudGuestFragment;
    private CloudSearchMapFragment cloudSearchMapFragment;
    private LiveMainFragment liveMainFragment;
    //标记底部tab 在那个 Fragment
    private int fragmentPositon = 0;
    /**
     * Taken from the launching intent's "isAuto" extra; when true, initData stores login type "2"
     * before starting the message service.
     */
    private boolean isAuto = false;

    /**
     * 消息服务
     */
    private Intent messageService;

    /**
     * 例行服务
     */
    private Intent routineService;


    /**
     * Started at most once in onCreate and told to stop in onDestroy by clearing its run flag.
     */
    private RequestThread requestThread;

    /**
     * Time of the last back press that showed the exit toast; quit() exits only if the next press
     * comes within 2000 ms of it.
     */
    private long exitTime = 0L;

    private RelativeLayout activity_main_yunquan_menu;
    private RelativeLayout activity_main_yunquan_menu_logo;
    private MainToolBar main_tool_bar;
    private ImageView activity_main_yunquan_menu_title_logo;
    private ImageView activity_main_back_anime;
    
    private ImageView activity_menu_guide_img;
    private ViewPager activity_menu_guide_viewpage;
    private PagerSlidingTabStrip pagerSlidingTabStrip;


    /**
     * Supplies the background looper used by the reconnect and disconnect handlers; it must be
     * started before either event arrives and is quit in onDestroy.
     */
    HandlerThread handlerThread;

    /**
     * address, longitude and latitude are filled from the map picker result and later copied into
     * the local Person row by updateUserDetail.
     */
    private String address;
    private String longitude;
    private String latitude;

    /**
     * Stays null unless the saved profile had a blank address, which is why onDestroy checks it
     * before calling stop.
     */
    private LocationClient locationClient;
    
    /**
     * The version-update popup created by showPopupWindow; quit() dismisses it before doing
     * anything else on a back press.
     */
    private PopupWindow popupWindow;
    /**
     * Download URL from the last update-check response, used when the popup's download button is
     * pressed.
     */
    private String apkUrl;

    /**
     * The five image pages of the publish-menu guide pager, built in initViewPager.
     */
    List<ImageView> viewContainter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Falls back to an empty version name if the package lookup fails, so the advertisement
        // URL is still built, with an empty client_ver.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The query string is appended directly to the base path and carries a fixed os=2, the
        // channel name, the client version and the device model.
        String urlAdvertisement = ServerConstants.Path.ADVERTISEMENT(me) + "os=2&channel=" + ChannelConfigUtil.get().getChannelName() + "&client_ver=" + versionName + "&model=" + AgentUtils.getDeviceName();
        AdvertisementDownLoadJob advertisementDownLoadJob = new AdvertisementDownLoadJob(urlAdvertisement);
        YHApplication.get().getNetJobManager().addJob(advertisementDownLoadJob);

        // The thread is started here so its looper exists before any ReconnectEvent or
        // DisconnectEvent handler builds a Handler on it.
        handlerThread = new HandlerThread("handlerThread");
        handlerThread.start();

        // Read before initData, because initData decides the login type from this flag.
        isAuto = getIntent().getBooleanExtra("isAuto", false);
        // initView must run before initData, because initData uses mIndicator and mViewPager,
        // which are looked up in initView.
        initView();
        initData();
        MobclickAgent.onProfileSignIn(AgentSharedPreferences.getUserInfo(this).getLoginId());
        CloudSearchHelper.getRedReciverJob();
        YHApplication.get().getNetJobManager().addJob(new CommonDataJob());
        
        // Sets both tab red dots from the database right away; it needs the indicator's child
        // views, which exist after initData has set the tab items.
        initNotice();
        
        // The run flag is set before start so the thread's loop sees it as running; the guard
        // skips starting a thread that is already alive.
        requestThread = new RequestThread();
        if (!requestThread.isRun() && !requestThread.isAlive()) {
            requestThread.setIsRun(true);
            requestThread.start();
        }
        /**
         * 分享平台初始化
         */
        UMShareUtils.initPlatformConfig(me);
        
        // Both callbacks are empty, so the result of this request is not used by this activity.
        PostApi.getCommonData(this,new PostApi.PostApiRespostDataListener() {
            
            @Override
            public void OnSuccess(Object object) {
            }
            
            @Override
            public void OnFailure(Object object) {
                
            }
        });
        
        Intent intent = new Intent(this, CoreService.class);
        startService(intent);
        
        // When checkVersionCode returns true, openAllGuide is called before the promotion-guide
        // check below, so that check sees its effect.
        if(AgentUtils.checkVersionCode(me)){
            LiveGuide.openAllGuide();
        }
        // The GPS prompt and update check are chained to the promotion guide's dismissal so they
        // appear after it; if that guide was already shown they start at once.
        if(!LiveGuide.isHadShow("promotion")){
            LiveGuide.showNewGuide(this, "promotion", new LiveGuide.OnLiveGuideDismissListener() {
                
                @Override
                public void dismissListener() {
                    //当新手引导被关闭时显示
                    showGPSandUpdate();
                }
            });
        }else{  
            showGPSandUpdate();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check avoids registering twice, since onResume runs on every return to the activity;
        // from here on the onEventMainThread methods receive events.
        if (!YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().register(this);
        }
    }

    /**
     * @Title:
     * @Description: 初始化界面
     * @Tip:
     * @param:
     * @Return:
     * @throws:
     */
    private void initView() {
        mViewPager = (MainActivityViewPager) findViewById(R.id.activity_main_viewPager);
        mIndicator = (ViewPagerMenu) findViewById(R.id.activity_main_indicator);
        activity_main_yunquan_menu_title_logo = (ImageView) findViewById(R.id.activity_main_yunquan_menu_title_logo);
        activity_main_yunquan_menu = (RelativeLayout)findViewById(R.id.activity_main_yunquan_menu);
        activity_main_yunquan_menu_logo = (RelativeLayout)findViewById(R.id.activity_main_yunquan_menu_logo);
        activity_menu_guide_img = (ImageView)findViewById(R.id.activity_menu_guide_img);
        activity_menu_guide_viewpage = (ViewPager)findViewById(R.id.activity_menu_guide);
        pagerSlidingTabStrip = (PagerSlidingTabStrip)findViewById(R.id.pagerSlidingTabStrip);
        
        
        // Zero colours for divider, indicator and underline leave only the tabs themselves visible
        // on the strip.
        pagerSlidingTabStrip.setOpposite(true);
        pagerSlidingTabStrip.setDividerColor(0);
        pagerSlidingTabStrip.setIndicatorColor(0);
        pagerSlidingTabStrip.setUnderlineColor(0);
        pagerSlidingTabStrip.setShouldExpand(true);
        main_tool_bar = (MainToolBar) findViewById(R.id.main_tool_bar);
        // The toolbar is given the overlay layout and logo layout so it can control them when it
        // opens and collapses.
        main_tool_bar.setTouchLayout(activity_main_yunquan_menu);
        main_tool_bar.setLayoutLogo(activity_main_yunquan_menu_logo);
        initViewPager();
        // While the toolbar is open, a touch on the overlay collapses it and is consumed; when
        // closed, returning false lets the touch pass through to the views below.
        activity_main_yunquan_menu.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               boolean isConsumed = false;
               if(main_tool_bar.isOpen()){
                   main_tool_bar.collapse();
                   isConsumed =true;
               }
                return isConsumed;
            }
        });
        
        // Same rule as the overlay: collapse and consume only while the toolbar is open.
        activity_main_yunquan_menu_logo.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               boolean isConsumed = false;
               if(main_tool_bar.isOpen()){
                   main_tool_bar.collapse();
                   isConsumed =true;
               }
                return isConsumed;
            }
        });
        // Jumps the guide pager back to its first page without animation; when it was on another
        // page this fires onPageSelected(0), which fades the guide image back in.
        main_tool_bar.setGuideOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                activity_menu_guide_viewpage.setCurrentItem(0,false);
            }
        });
    }
    
    /**
     * Builds the five guide pages, wires their fade behaviour and binds the sliding tab strip to
     * the same pager.
     */
    private void initViewPager(){
        viewContainter = new ArrayList<ImageView>();
        
        ImageView tuiguangView =  new ImageView(this);
        tuiguangView.setImageResource(R.drawable.menu_title_logo);
        viewContainter.add(tuiguangView);
        
        ImageView zhaoHuoView =   new ImageView(this);
        zhaoHuoView.setImageResource(R.drawable.view_huo_3x_1);
        viewContainter.add(zhaoHuoView);
        
        ImageView zhaoFuwuView =  new ImageView(this);
        zhaoFuwuView.setImageResource(R.drawable.word_service_3x_2);
        viewContainter.add(zhaoFuwuView);
        
        ImageView faXinxiView =   new ImageView(this);
        faXinxiView.setImageResource(R.drawable.word_infor_3x_3);
        viewContainter.add(faXinxiView);
        
        ImageView faTieView =     new ImageView(this);
        faTieView.setImageResource(R.drawable.word_tie_3x_4);
        viewContainter.add(faTieView);
        // Only onPageSelected does work; scrolling and state changes are ignored.
        activity_menu_guide_viewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                // Page 0 fades the title logo out and the guide image in; tag 1 on the logo
                // records that it is faded out.
                if(position==0){
                    AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
                    fadeOut.setDuration(300);
                    fadeOut.setFillAfter(true);
                    activity_main_yunquan_menu_title_logo.startAnimation(fadeOut);
                    activity_main_yunquan_menu_title_logo.setTag(1);
                    
                    // The fade-out is replaced immediately by the fade-in started on the same
                    // view, so the guide image ends fully visible.
                    activity_menu_guide_img.startAnimation(fadeOut);
                    AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
                    fadeIn.setDuration(300);
                    fadeIn.setFillAfter(true);
                    activity_menu_guide_img.startAnimation(fadeIn);
                    activity_menu_guide_img.setTag(1);
                }else{
                    // The logo tag decides whether to fade in: null (never set) or 1 means hidden,
                    // 0 means already shown. Example: swipe 0→2 reads 1, fades in and stores 0;
                    // then 2→3 reads 0 and does nothing, so the fade is not replayed between pages
                    // 1–4.
                    Object logoFadeTag = activity_main_yunquan_menu_title_logo.getTag();
                    if(logoFadeTag==null||(Integer)logoFadeTag==1){
                        activity_main_yunquan_menu_title_logo.setVisibility(View.VISIBLE);
                        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
                        fadeIn.setFillAfter(true);
                        fadeIn.setDuration(300);
                        activity_main_yunquan_menu_title_logo.startAnimation(fadeIn);
                        activity_main_yunquan_menu_title_logo.setTag(0);
                        
                        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
                        fadeOut.setDuration(300);
                        fadeOut.setFillAfter(true);
                        activity_menu_guide_img.startAnimation(fadeOut);
                        activity_menu_guide_img.setTag(1);
                    }
                }
            }
        });
        // The adapter is given the list of image views built above.
        MainPublishViewPagerAdapter globalMsgLinkMovementAdapter = new MainPublishViewPagerAdapter(viewContainter);
        activity_menu_guide_viewpage.setAdapter(globalMsgLinkMovementAdapter);

        // Empty tab background and zero-height indicator make the strip show only its tabs for the
        // guide pager.
        pagerSlidingTabStrip.setTabBackground(R.drawable.empty);
        pagerSlidingTabStrip.setIndicatorHeight(0);
        pagerSlidingTabStrip.setViewPager(activity_menu_guide_viewpage);
        pagerSlidingTabStrip.notifyDataSetChanged();
        
    }

    /**
     * @Title:
     * @Description: 初始化数据
     * @Tip:
     * @param:
     * @Return:
     * @throws:
     */
    private void initData() {
        // Posts a LiveNoticeEvent on the app event bus.
        YHApplication.get().getEventBus().post(new LiveNoticeEvent());//发送Event初始化Notice
        // Titles, images and counts are matched by index, five of each.
        mIndicator.setTabItemTitles(mTitleDatas, mTitleImages, mViewCount);
        mViewPager.setAdapter(mAdapter);
        //第一个,发现
        //第二个,云圈
        //第三个,空白
        //第四个,云会
        //第五个,云客
        mFragmentDates = new ArrayList<BaseFragment>();
        chatSessionListFragment = new ChatSessionListFragment();
        BaseFragment publishFragment = new BaseFragment();
        cloudGuestFragment = new CloudGuestFragment();
        cloudSearchMapFragment = new CloudSearchMapFragment();
        // The Find fragment is told to request data and gets the dropdown listener, which hides
        // the bottom bars while its menu is open.
        cloudSearchMapFragment.setNeedRequest(true);
        cloudSearchMapFragment.setOnDropDownMenuChangeListener(onDropDownMenuChangeListener);
        
        liveMainFragment = new LiveMainFragment();
        mFragmentDates.add(cloudSearchMapFragment);
        mFragmentDates.add(liveMainFragment);
        
        mFragmentDates.add(publishFragment);
        mFragmentDates.add(chatSessionListFragment);
        mFragmentDates.add(cloudGuestFragment);

        
        // The adapter hands out the fragments held in mFragmentDates, so the page count is fixed
        // at the list's five entries.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentDates.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentDates.size();
            }
        };
        mViewPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mViewPager, 0);
        // A limit of 5 covers all four other pages, so every page stays created and the fragment
        // fields stay usable for the refresh calls made on tab switches and events.
        mViewPager.setOffscreenPageLimit(5);


        mIndicator.setOnPageChangeListener(new ViewPagerMenu.PageChangeListener() {

            @Override
            public void onPageScrolled(int position,
                                       float positionOffset,
                                       int positionOffsetPixels) {
            }

            // Each selection hides the soft keyboard, records the position, and clears the live
            // fragment's shown flag; only case 1 sets it back to true.
            @Override
            public void onPageSelected(int position) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mIndicator.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                fragmentPositon = position;
                liveMainFragment.setIsShowNow(false);
                switch (position) {
                    // Tab 0 resumes the Find fragment and shows the guide for its current inner
                    // tab (1 promotion, 2 zhaohuo, 3 zhaofuwu), each only if not yet shown.
                    case 0:
                        AnalyticsBaseUtil.captureEvent(getApplicationContext(), AnalyticsEvent.YH_BOTTOM_TABBAR, R.string.click_find);
                        resolveFindTab(true);
                        if(cloudSearchMapFragment != null){
                            int currentTab = cloudSearchMapFragment.getTabPosition();
                            switch (currentTab) {
                                case 1:
                                    if(!LiveGuide.isHadShow("promotion")){
                                        LiveGuide.showNewGuide(MainActivity.this, "promotion");
                                    }
                                    break;
                                case 2:
                                    if(!LiveGuide.isHadShow("zhaohuo")){
                                        LiveGuide.showNewGuide(MainActivity.this, "zhaohuo");
                                    }
                                    break;
                                case 3:
                                    if(!LiveGuide.isHadShow("zhaofuwu")){
                                        LiveGuide.showNewGuide(MainActivity.this, "zhaofuwu");
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    // Tab 1 marks the live fragment shown and checks its tag info, either after
                    // the cloudring guide is dismissed or immediately if that guide was already
                    // shown.
                    case 1:
                        AnalyticsBaseUtil.captureEvent(getApplicationContext(), AnalyticsEvent.YH_BOTTOM_TABBAR, R.string.maidian_yunquan_tab);
                        resolveFindTab(false);
                        if(!LiveGuide.isHadShow("cloudring")){
                            LiveGuide.showNewGuide(MainActivity.this, "cloudring", new LiveGuide.OnLiveGuideDismissListener() {
                                
                                @Override
                                public void dismissListener() {
                                    if (liveMainFragment != null) {
                                        liveMainFragment.setIsShowNow(true);
                                        liveMainFragment.isTagInfoUseful();
                                    }
                                }
                            });
                            
                        }
                        else{
                            if (liveMainFragment != null) {
                                liveMainFragment.setIsShowNow(true);
                                liveMainFragment.isTagInfoUseful();
                            }
                        }
                        break;
                    // Positions 2 and 3 share one branch, so selecting the placeholder page logs
                    // the same event and refreshes the chat list just like tab 3.
                    case 2:
                    case 3:
                        AnalyticsBaseUtil.captureEvent(getApplicationContext(), AnalyticsEvent.YH_BOTTOM_TABBAR, R.string.maidian_yunhui_tab);
                        resolveFindTab(false);
                        if(!LiveGuide.isHadShow("cloudsession")){
                            LiveGuide.showNewGuide(MainActivity.this, "cloudsession");
                        }
                        chatSessionListFragment.refresh();
                        break;
                    // Tab 4 pauses Find and reloads the cloud guest data every time it is
                    // selected.
                    case 4:
                        AnalyticsBaseUtil.captureEvent(getApplicationContext(), AnalyticsEvent.YH_BOTTOM_TABBAR, R.string.maidian_yunke_tab);
                        resolveFindTab(false);
                        cloudGuestFragment.refreshData();
                        break;
                    default:
                        break;
                }
            }


            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Start on the Find tab without animation.
        mViewPager.setCurrentItem(0, false);

        routineService = new Intent(me, RoutineService.class);
        startService(routineService);

        messageService = new Intent(me, MessageService.class);
        // The login type is stored before the message service starts.
        if (isAuto) {
            AgentSharedPreferences.setLoginType(me, "2");
        }
        startService(messageService);


        // Any unread count above zero sets the chat badge to a fixed 1 with session type 0, not
        // the actual count.
        HelloLogic helloLogic = new HelloLogic(helper);
        if (helloLogic.countUnread(me) > 0) {
            mIndicator.setChatNotice(1, 0);
        }


        // Writes a contact row for the current user, with an id built from the JID name part of
        // the user id plus a fixed domain, and status 2.
        UserModel userModel = AgentSharedPreferences.getUserInfo(this);

        ContactLogic contactLogic = new ContactLogic(getHelper());
        Contacts contatcsDto = new Contacts();
        contatcsDto.setContactid(JID.getName(userModel.getUser_id()) + "@im.example");
        contatcsDto.setStatus(2);
        contactLogic.createOrUpdate(contatcsDto);

        // Default per-user settings are created only when none exist yet: mute 0, position 1,
        // sound and vibration 1; existing rows are left untouched.
        PersonParamLogic personParamLogic = new PersonParamLogic(getHelper());
        PersonParam temp = personParamLogic.selectByUserId(userModel.getUser_id());
        if (temp == null) {
            PersonParam dto = new PersonParam();
            dto.setUserId(userModel.getUser_id());
            dto.setMute(0);
            dto.setPosition(1);
            dto.setSound(1);
            dto.setVibration(1);
            personParamLogic.createOrUpdate(dto);
        }

        // The listener field must be set before getUserInfo, which passes this field to the
        // request.
        listener = new PersonInfoRespoListener(this, false, getHelper());
        getUserInfo(userModel.getUser_id());

    }

    @Override
    protected void onDestroy() {
        // Teardown stops the request thread, quits the background looper, stops location if it was
        // started, stops both services, and unregisters from the event bus.
        super.onDestroy();
        requestThread.setIsRun(false);
        handlerThread.quit();
        if (locationClient != null) {
            locationClient.stop();
        }
        if (messageService != null) {
            stopService(messageService);
        }
        if (routineService != null) {
            stopService(routineService);
        }
        if (YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().unregister(this);
        }
    }




    @Override
    public void onBackPressed() {
        quit();
    }

    /**
     * Back presses are handled in priority order: close the update popup, collapse the toolbar,
     * hide the Find list on tab 0, then the two-press exit. Example: exitTime 0, press at 10000 ms
     * → toast and exitTime=10000; press at 11500 → 1500 is not over 2000 → exit(); a press at
     * 12500 instead would toast again.
     */
    private void quit() {
        if (popupWindow!=null&&popupWindow.isShowing()) {
            popupWindow.dismiss();
        }else if(main_tool_bar.isOpen()){
            main_tool_bar.collapse();
        }else if(fragmentPositon==0&&cloudSearchMapFragment.getListVisility()){
            cloudSearchMapFragment.hideListAnima();
        }
         else if (System.currentTimeMillis() - exitTime > 2000) {
            showToast("再按一次后退键退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            exit();
        }
    }
    
    

    /**
     * Receives location fixes after savePersonInfoTask starts the client and sends them to the
     * server as the user's address.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A fix is ignored unless at least one of province, city or address string is
            // non-blank.
            if (!AgentUtils.isBlank(location.getProvince()) || !AgentUtils.isBlank(location.getCity()) ||
                !AgentUtils.isBlank(location.getAddrStr())) {
                // Null parts become empty strings joined by "·"; for example province "P", city
                // null and address "S" give "P··S".
                String address = (location.getProvince() == null ? "" : location.getProvince()) + "·" + (location.getCity() == null ? "" : location.getCity()) + "·" + (location.getAddrStr() == null ? "" : location.getAddrStr());
                String addressName = location.getAddrStr();
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                UpdateUserInfoForm updateForm = new UpdateUserInfoForm();
                updateForm.setWork_address(addressName);
                updateForm.setLongitude(String.valueOf(longitude));
                updateForm.setLatitude(String.valueOf(latitude));
                updateForm.setAddress(address);
                // Sent as a PUT to the person-info path; UpdateAddressfoListener stops the client
                // after a 200 response, so fixes keep being sent until one is accepted.
                HttpUtils.put(ServerConstants.Path.GET_PERSON_INFO(me), updateForm, new UpdateAddressfoListener(me, false));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is passed to the Find fragment first, whatever its request code.
        cloudSearchMapFragment.onActivityResult(requestCode, resultCode, data);

        // The live fragment gets the result only for the PerfectedInfoActivity request code, after
        // rechecking its tag info.
        if (PerfectedInfoActivity.REQUEST_ID == requestCode) {
            liveMainFragment.isTagInfoUseful();
            liveMainFragment.onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case 1010://云客详细回退刷新
                cloudGuestFragment.refreshData();
                break;
            case UNIQUE_SERVICE:
                if (11002 == resultCode) {
                    Intent intent = new Intent();
                    intent.setClass(this, UserServiceActivity.class);
                    startActivity(intent);
                }
                break;
            case MapLocationActivity.UNIQUE_CODE:
                // A map-picker result is kept in the fields and sent to the server; the fields are
                // written to the local Person row only after UpdateUserInfoListener sees a 200.
                if (Activity.RESULT_OK == resultCode) {
                    longitude = data.getStringExtra("location_lng");
                    latitude = data.getStringExtra("location_lat");
                    address = data.getStringExtra("name");
                    UpdateUserInfoForm updateForm = new UpdateUserInfoForm();
                    updateForm.setLongitude(longitude);
                    updateForm.setLatitude(latitude);
                    updateForm.setAddress(address);
                    HttpUtils.put(ServerConstants.Path.GET_PERSON_INFO(me), updateForm, new UpdateUserInfoListener(me, true));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Assigned in initData before the first profile request.
     */
    PersonInfoRespoListener listener;

    /**
     * @Title:
     * @Description: 获取用户详细信息
     * @Tip:
     * @param:
     * @Return:
     * @throws:
     */
    private void getUserInfo(String userid) {
        // The profile is fetched from the person-info path; the response goes to the listener,
        // which saves it off the main thread.
        HttpUtils.get(ServerConstants.Path.GET_PERSON_INFO(me), listener);
    }

    /**
     * Turns a successful profile response into a background save; a failure gets only the base
     * class handling.
     */
    private class PersonInfoRespoListener extends JsonAsyncRespoListener {
        DatabaseHelper helper;

        public PersonInfoRespoListener(Context context, boolean isShowToastMsg, DatabaseHelper helper) {
            super(context, isShowToastMsg);
            this.helper = helper;
        }

        @Override
        public void onSuccess(JSONObject response) {
            super.onSuccess(response);
            new savePersonInfoTask(
                    response,
                    helper).execute();
        }

        @Override
        public void onFailure(Throwable e, JSONObject response) {
            super.onFailure(e, response);
        }
    }

    /**
     * Runs savePersonInfo on a background thread and, back on the main thread, starts location
     * tracking when that save returns true, meaning an address field was blank.
     */
    private class savePersonInfoTask extends AsyncTask<Void, Void, Boolean> {
        private JSONObject result;
        private DatabaseHelper mHelper;

        public savePersonInfoTask(JSONObject result, DatabaseHelper helper) {
            this.result = result;
            mHelper = helper;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return savePersonInfo(result, mHelper);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The client is set to battery-saving mode and asks for address, location description
            // and nearby POIs, so MyLocationListener receives province, city and address text.
            if (aBoolean) {
                locationClient = new LocationClient(getApplicationContext());
                LocationClientOption option = new LocationClientOption();
                option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
                option.setIsNeedAddress(true);
                option.setIsNeedLocationDescribe(true);
                option.setIsNeedLocationPoiList(true);
                locationClient.setLocOption(option);
                locationClient.registerLocationListener(new MyLocationListener());
                locationClient.start();
            }
        }
    }

    /**
     * Parses the response with fastjson into the model and copies its data into one Person row;
     * returns true only when data is present and the saved address or work address is blank.
     */
    private boolean savePersonInfo(JSONObject result, DatabaseHelper helper) {
        boolean isAddressMissing = false;
        StrangerModel resultModelT = JSON.parseObject(result.toString(), StrangerModel.class);
        UserEditModel user = resultModelT.getData();
        PersonLogic personLogic = new PersonLogic(helper);
        // With no data object no Person is written and the result stays false, but the push
        // service below is still started.
        if (user != null) {
            Person person = new Person();
            person.setCompany(user.getCompany());
            person.setDegrees(user.getDegrees());
            person.setEmail(user.getEmail());
            // Gender is parsed only when present and non-empty; otherwise the Person keeps its
            // default.
            if (user.getGender() != null && !"".equals(user.getGender())) {
                person.setGender(Integer.parseInt(user.getGender()));
            }
            person.setName(user.getUser_name());
            person.setPhone(user.getPhone());
            if (!AgentUtils.isBlank(user.getUser_name())) {
                person.setPinyin(PinyinUtil.getPinYin(user.getUser_name()));
            }
            person.setPosition(user.getPosition());
            person.setProfilephoto(user.getProfile_photo());
            person.setQq(user.getQq());
            // The QR code value is a fixed prefix followed by the user id.
            person.setQRCode("http://www.app.example/qrcode/person_" + user.getUser_id());
            person.setSalary(user.getSalary());
            person.setSignature(user.getSignature());
            person.setSituation(user.getJob_idea());
            person.setUserId(user.getUser_id());
            person.setWeixin(user.getWeixin());
            person.setWorkaddress(user.getWork_address());
            person.setWorkyear(user.getWork_year());
            person.setYuke(user.getYuke());

            // Numeric strings such as user type and the three flags are converted only when
            // non-blank, so blank values leave the Person defaults in place.
            if (!AgentUtils.isBlank(user.getUser_type())) {
                person.setUserType(Integer.valueOf(user.getUser_type()));
            }
            person.setEducation(user.getEducation());
            person.setExperience(user.getExperience());
            person.setIntroduction(user.getIntroduction());
            person.setBackground(user.getBackground());

            if (!AgentUtils.isBlank(user.getBroadcast_flag()))
                person.setBroadcastflag(Integer.parseInt(user.getBroadcast_flag()));
            if (!AgentUtils.isBlank(user.getMessage_flag())) person.setMessageflag(Integer.parseInt(user.getMessage_flag()));
            if (!AgentUtils.isBlank(user.getNotice_flag())) person.setNoticeflag(Integer.parseInt(user.getNotice_flag()));
            person.setLongitude(user.getLongitude());
            person.setLatitude(user.getLatitude());
            person.setAddress(user.getAddress());

            // Tag, focus tag and estimate score are set only when non-blank.
            if (!AgentUtils.isBlank(user.getTag())) person.setTag(user.getTag());
            if (!AgentUtils.isBlank(user.getFocus_tag())) person.setFocustag(user.getFocus_tag());

            person.setFans_count(user.getFans_count());
            person.setFollow_count(user.getFollow_count());
            person.setPublish_job_count(user.getPublish_job_count());
            person.setRecevie_job_count(user.getReceive_job_count());
            person.setGrade_score(user.getGrade_score());
            if (!AgentUtils.isBlank(user.getEstimate_score())) {
                person.setEstimate_score(user.getEstimate_score());
            }
            personLogic.createOrUpdate(person);
            // Checked on the Person just saved, so an empty string from the server also counts as
            // missing.
            if (AgentUtils.isBlank(person.getAddress()) || AgentUtils.isBlank(person.getWorkaddress())) {
                isAddressMissing = true;
            }
        }
        // Push is started with debug mode on and with the API key read from the "push_api_key"
        // meta-data value.
        PushSettings.enableDebugMode(getApplicationContext(), true);
        PushManager.startWork(getApplicationContext(), 0, StringUtils.getMetaValue(me, "push_api_key"));
        return isAddressMissing;
    }

    public ViewPagerMenu getmIndicator() {
        return mIndicator;
    }

    public void setmIndicator(ViewPagerMenu mIndicator) {
        this.mIndicator = mIndicator;
    }

    /**
     * The event type selects the badge: 1 circle tab, 2 chat tab with its session type, 3 guest
     * tab; type 0 and any other value change nothing.
     */
    public void onEventMainThread(final UpdateMenuCountEvent event) {

        if (event.type == 0) {

        } else if (event.type == 1) {
            mIndicator.setYunQuanNotice(event.count);
        } else if (event.type == 2) {
            mIndicator.setChatNotice(event.count, event.chatSessionType);
        } else if (event.type == 3) {
            mIndicator.setGuestNotice(event.count);
        }
    }

    public void onEventMainThread(final ReconnectEvent event) {
        Log.i("xmpp", "ReconnectEvent");
        // The restart runs on the background looper: the roster-sync flag is cleared first so the
        // restarted message service sees it as false.
        Handler handlerBackground = new Handler(handlerThread.getLooper());
        handlerBackground.post(new Runnable() {
            public void run() {
                MessageService.isSyncRoster = false;
                startService(messageService);
            }
        });
    }

    public void onEventMainThread(final DisconnectEvent event) {
        // The message service is stopped on the main thread before the connection is closed on the
        // background looper; any exception from disconnect is caught and ignored.
        stopService(messageService);

        Handler handlerBackground = new Handler(handlerThread.getLooper());
        handlerBackground.post(new Runnable() {
            public void run() {
                try {
                    Log.i("XMPP", "disconnect");
                    if (YHApplication.get().getXMPPConnection() != null) {
                        YHApplication.get().getXMPPConnection().disconnect();
                    }

                } catch (Exception e) {

                }
            }
        });
    }

    

    /**
     * Recomputes both red dots from the database and asks the live fragment to show its notice
     * data.
     */
    public void onEventMainThread(LiveNoticeEvent event) {
        initNotice();
        liveMainFragment.showNoticeData();
    }

    /**
     * Refreshes the circle tab dot, then the guest tab dot.
     */
    void initNotice(){
        initSelectYunQuanCount();
        initSelectMyHuoNotific();
    }
    
    /**
     * 为我的货添加小红点
     */
    public void initSelectMyHuoNotific(){
        // Child 4 of the indicator is the guest tab; a count above zero shows its tip view at 14
        // dp square and enlarges the icon area to 32 dp, otherwise the guest badge is cleared with
        // a count of 0.
        PostsNotificLogic postsNotificLogic = new PostsNotificLogic(getHelper());
        int count = postsNotificLogic.selectMyHuoDotNotific();
        if(count>0){
            LinearLayout mIndicator_child = (LinearLayout) mIndicator.getChildAt(4);
            TextView countTxt = (TextView) mIndicator_child.findViewById(R.id.view_menu_item_txt_tip);
            RelativeLayout.LayoutParams txtParam = (RelativeLayout.LayoutParams) countTxt.getLayoutParams();
            txtParam.width = AgentUtils.dip2px(this, 14);// 最适合用于表示小红NUm点的宽高
            txtParam.height = AgentUtils.dip2px(this, 14);
            countTxt.setLayoutParams(txtParam);
            countTxt.setVisibility(View.VISIBLE);
            RelativeLayout mIndicator_child_real = (RelativeLayout) mIndicator_child.findViewById(R.id.view_menu_item_amg_area);
            LinearLayout.LayoutParams mIndicator_child_pa = (LinearLayout.LayoutParams) mIndicator_child_real.getLayoutParams();// 最大32*32
            mIndicator_child_pa.width = AgentUtils.dip2px(this, 32);
            mIndicator_child_pa.height = AgentUtils.dip2px(this, 32);
            mIndicator_child_real.setLayoutParams(mIndicator_child_pa);
        }else{
            mIndicator.setGuestNotice(0);
        }
    } 
    
    /**
     * 为云圈添加小红点
     */
    public void initSelectYunQuanCount() {
        // Child 1 is the circle tab; the dot shows when the red-dot count is above zero or a photo
        // notification row exists, otherwise the circle badge is cleared.
        PostsNotificLogic postsNotificLogic = new PostsNotificLogic(getHelper());
        PostsNotific posts = postsNotificLogic.selectPhotoNotific();
        int count = postsNotificLogic.selectRedDotNotific();
        if (count > 0 || posts != null) {
            LinearLayout mIndicator_child = (LinearLayout) mIndicator.getChildAt(1);
            TextView countTxt = (TextView) mIndicator_child.findViewById(R.id.view_menu_item_txt_tip);
            RelativeLayout.LayoutParams txtParam = (RelativeLayout.LayoutParams) countTxt.getLayoutParams();
            txtParam.width = AgentUtils.dip2px(this, 14);// 最适合用于表示小红NUm点的宽高
            txtParam.height = AgentUtils.dip2px(this, 14);
            countTxt.setLayoutParams(txtParam);
            countTxt.setVisibility(View.VISIBLE);
            RelativeLayout mIndicator_child_real = (RelativeLayout) mIndicator_child.findViewById(R.id.view_menu_item_amg_area);
            LinearLayout.LayoutParams mIndicator_child_pa = (LinearLayout.LayoutParams) mIndicator_child_real.getLayoutParams();// 最大32*32
            mIndicator_child_pa.width = AgentUtils.dip2px(this, 32);
            mIndicator_child_pa.height = AgentUtils.dip2px(this, 32);
            mIndicator_child_real.setLayoutParams(mIndicator_child_pa);
        } else {
            mIndicator.setYunQuanNotice(0);
        }
    }

    public void onEventMainThread(UpdateContactListEvent event) {

    }


    /**
     * Copies the map-picker coordinates and address onto the first Person row found for the
     * current user id and saves it; a row is expected to exist from the earlier profile save.
     */
    private void updateUserDetail() {
        PersonLogic personLogic = new PersonLogic(getHelper());
        UserModel userModel = AgentSharedPreferences.getUserInfo(this);
        Person queryDto = new Person();
        queryDto.setUserId(userModel.getUser_id());
        List<Person> list = personLogic.selectByUserid(queryDto);// 搜索
        // 获取更新用户

        Person dto = new Person();
        dto = list.get(0);
        dto.setLongitude(longitude);
        dto.setLatitude(latitude);
        dto.setAddress(address);
        personLogic.update(dto);
    }

    /**
     * Event type received by the empty onEventMainThread(UpdateContactListEvent) handler.
     */
    public static class UpdateContactListEvent extends ReceiveEvent {
        public UpdateContactListEvent() {

        }

        public UpdateContactListEvent(EventType eventType) {
            super(eventType);
        }
    }


    /**
     * Carries no data; posting it makes this activity restart the message service.
     */
    public static class ReconnectEvent extends BaseEvent {

    }

    /**
     * Badge update request: type 1 circle, 2 chat, 3 guest; chatSessionType is only read for type
     * 2 and stays 0 when the two-argument constructor is used.
     */
    public static class UpdateMenuCountEvent extends BaseEvent {
        private int type;
        private int count;
        private int chatSessionType;

        public int getType() {
            return type;
        }

        public int getCount() {
            return count;
        }

        public int getChatSessionType() {
            return chatSessionType;
        }

        public UpdateMenuCountEvent(int type, int count) {
            this.type = type;
            this.count = count;
        }

        public UpdateMenuCountEvent(int type, int count, int chatSessionType) {
            this.type = type;
            this.count = count;
            this.chatSessionType = chatSessionType;
        }
    }

    /**
     * Carries no data; posting it stops the message service and closes the connection.
     */
    public static class DisconnectEvent extends BaseEvent {

    }

    public static class LoginConflictEvent extends UIParamEvent {
        /**
         * Passed unchanged to logoutFormessage; defaults to an empty string.
         */
        public String message = "";
    }

    public void onEventMainThread(final LoginConflictEvent event) {
        logoutFormessage(event.message);
    }
    
    /**
     * 处理底部tab切换时的监听 首页设置和停止重刷
     * @param isShow true onResume
     */
    private void resolveFindTab(boolean isShow){
        if(cloudSearchMapFragment != null){
            if(isShow){
                cloudSearchMapFragment.setViewEnable(true);
                cloudSearchMapFragment.setChangeBottomTab(true);
                cloudSearchMapFragment.tabOnResume();
            }else{
                cloudSearchMapFragment.setViewEnable(false);
                cloudSearchMapFragment.setChangeBottomTab(true);
                cloudSearchMapFragment.tabOnPause();
            }
        }
    }
    
    /**
     * 下拉菜单状态回调
     */
    private OnDropDownMenuChangeListener onDropDownMenuChangeListener = new OnDropDownMenuChangeListener() {
        
        @Override
        public void OnShow() {
            mIndicator.setVisibility(View.GONE);
            main_tool_bar.setVisibility(View.GONE);
        }
        
        @Override
        public void OnDismiss() {
            mIndicator.setVisibility(View.VISIBLE);
            main_tool_bar.setVisibility(View.VISIBLE);
        }
    };
    
    public void onEventMainThread(final LiveJumpEvent event) {
        // The position of the default label among the cases does not affect matching, so types 4,
        // 7 and any unlisted value do nothing.
        switch (event.getType()) {
            case 1:// 跳转云会
                changeToLive();
                
                break;

            default:
                break;
            case 2:// 跳转发现
                changeToFind(event.getIntent());
                break;
            case 3:// 跳转云客
                // The one-argument setCurrentItem switches to tab 4 with the pager's scroll
                // animation.
                mViewPager.setCurrentItem(4);
                break;
            case 5:// 从云会-专题入口，跳转到“推广”标签
                // Only flag 1 switches to the promotion tab; any other flag is ignored.
                if (event.getFlag() == 1) {
                    changeToSpread();
                }

                break;
            case 6:// 跳转发现广告界面 数据填充
                // The event object is cast to a raw Map and handed to the Find fragment.
                cloudSearchMapFragment.setADMap((Map)event.getObject());
                break;
            case 8:// 跳转发货
                changeToHuo(event.getIntent());
                break;
        }

    }

    
    

    //清除发现界面之上的其他界面
    private void clearActivity() {
        // Finishes and removes every live, non-finishing activity in the app's list except
        // MainActivity; cleared or finishing entries are left in place.
        ArrayList<WeakReference<Activity>> activityWeliList = YHApplication.get().getActivityList();
        if (activityWeliList != null) {
            for (int i = 0; i < activityWeliList.size(); i++) {
                WeakReference<Activity> activityTemp = activityWeliList.get(i);
                if (activityTemp != null && activityTemp.get() != null && !activityTemp.get().isFinishing()) {
                    Activity act = activityTemp.get();
                    if (act instanceof MainActivity) {

                    } else {
                        activityWeliList.remove(activityTemp);
                        act.finish();
                        // Removing shifts later entries down by one, so the index steps back to
                        // visit the shifted entry. Example: [Main, A, B] → A removed at 1 → [Main,
                        // B], i goes back to 0, next pass reaches B at 1.
                        i--;
                    }
                }
            }
        }
    }

    /**
     * 执行云会-专题，跳转到“推广”
     */
    private void changeToSpread() {
        // The publish-spread flag is set before the other activities are closed and the district
        // lookup starts.
        if (cloudSearchMapFragment != null) {
            cloudSearchMapFragment.setPublishSpread(true);
        }
        clearActivity();
        String priCity = AgentSharedPreferences.getAnnounce_city(YHApplication.get());
        String lat = AgentSharedPreferences.getAnnounce_lat(YHApplication.get());
        String lng = AgentSharedPreferences.getAnnounce_lng(YHApplication.get());
        // The district is looked up by name in the local database and falls back to the bundled
        // city asset; if both give null, nothing further happens.
        String name = CloudSearchHelper.getDistrictModelName(priCity);
        LiveDatabaseHelper helper = LiveDatabaseHelper.getHelper(YHApplication.get());
        DistrictLogic districtLogic = new DistrictLogic(helper, DistrictLogic.getSaveTimeStampString());
        District temp = districtLogic.getDistrictByName(name);
        DistrictModel districtModel = null;
        if (temp == null) {
            districtModel = DistrictLogic.getCityAsset(this, name);
        } else {
            districtModel = new DistrictModel(temp);
        }
        if (districtModel != null) {
            // GPS is stored as "lng,lat" from the saved strings; for example lng "120.1" and lat
            // "30.2" give "120.1,30.2".
            String gps = lng + "," + lat;
            districtModel.setGps(gps);//设置经纬度
            mViewPager.setCurrentItem(0);
            final DistrictModel model = districtModel;
            // The refresh runs 800 ms later on a Handler created on the main thread, after the
            // switch to tab 0 has been requested.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    cloudSearchMapFragment.refreshBySpread(model);
                }
            }, 800);
            LiveMainFragment.RefreshEvent refreshEvent = new LiveMainFragment.RefreshEvent();
            YHApplication.get().getEventBus().post(refreshEvent);
        }
    }

    private void changeToFind(Intent intent) {
        // The industry tag and address come from the intent extras "INDUSTRY_TAG" and "ADDRESS"
        // and are passed unchecked to the Find fragment.
        IndustryModel typetag = (IndustryModel) intent.getSerializableExtra("INDUSTRY_TAG");
        DistrictModel addressModel = (DistrictModel) intent.getSerializableExtra("ADDRESS");
        cloudSearchMapFragment.refreshByPublish(typetag, addressModel);
        LiveMainFragment.RefreshEvent refreshEvent = new LiveMainFragment.RefreshEvent();
        YHApplication.get().getEventBus().post(refreshEvent);
        mViewPager.setCurrentItem(0);
    }

    /**
     * Closes other activities, refreshes Find with null arguments, and returns to tab 0.
     */
    private void changeToHuo(Intent intent) {
        clearActivity();
        cloudSearchMapFragment.refreshByHuo(null, null);
        mViewPager.setCurrentItem(0);
    }

    /**
     * Switches to the live tab and posts a click event for the "all" action with scrolling
     * enabled.
     */
    private void changeToLive() {
        mViewPager.setCurrentItem(1);
        liveMainFragment.changeLoadStyle();
        LiveMainFragment.LiveMainClickEvent referEvent = new LiveMainFragment.LiveMainClickEvent(R.id.action_all);
        referEvent.setNeedScroll(true);
        YHApplication.get().getEventBus().post(referEvent);
    }

    
    
    
    
    /**********************************************************************************************
     ******************************************升级,广告**********************************************
     **********************************************************************************************/
    
    /**
     * 检查是否有新版本 
     */
    private void checkUpdate() {
        // Sends device type "1", the installed version name and the OS version; OnResultRespose
        // decides between the update popup and the advertisement.
        CheckUpdateForm checkUpdateForm = new CheckUpdateForm();
        checkUpdateForm.setDevice_type("1");
        checkUpdateForm.setCurrent_version(AgentUtils.getPackageInfo(me).versionName);
        checkUpdateForm.setOs_version(AgentUtils.getDeviceOsVersion());
        HttpUtils.post(ServerConstants.Path.APP_CHECK_UPDATE(me), checkUpdateForm, new OnResultRespose(me, false));
    }

    /**
     * 获取版本更新信息 
     *
     */
    private class OnResultRespose extends JsonAsyncRespoListener {

        public OnResultRespose(Context context, boolean isShowProgress) {
            super(context, isShowProgress);
        }

        @Override
        public void onSuccess(JSONObject response) {
            super.onSuccess(response);
            // The update data is read from the response's "data" object; only force values "0",
            // "1" and "2" are handled, and a blank or other value shows nothing.
            if (response != null) {
                UpdateInfoModel updateInfoModel = HttpUtils.getResult(response, UpdateInfoModel.class, "data");
                String latestVersion = updateInfoModel.getLatest_version();
                String minOsVersion = updateInfoModel.getMin_os_version();
                apkUrl = updateInfoModel.getUrl();
                String forceUpdate = updateInfoModel.getForce();
                String releaseNotesPre = updateInfoModel.getRelease_notes_pre();
                String releaseNotesDetail = updateInfoModel.getRelease_notes_detail();
                if (!AgentUtils.isBlank(forceUpdate)) {
                    if (forceUpdate.equals("0") || forceUpdate.equals("1")) {
                        // For "0" or "1" the update popup is offered once: the flag is cleared
                        // before showing, so a later check falls through to the advertisement.
                        if(UIControlParameter.getInstance().isShowUpdate()){
                            UIControlParameter.getInstance().setShowUpdate(false);
                            // The popup is shown only when the field is null or already showing
                            // and both the release notes and the download URL are non-blank.
                            if ((popupWindow == null || popupWindow.isShowing())
                                    && !AgentUtils.isBlank(releaseNotesPre) && !AgentUtils.isBlank(apkUrl)) {
                                showPopupWindow(releaseNotesPre);
                            }
                        }else{
                            //已提示过更新,显示广告
                            pullAdvertising();
                        }
                    } else if (forceUpdate.equals("2")) {
                        //处理广告
                        pullAdvertising();
                    }
                }
            }
        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            super.onFailure(e, errorResponse);
        }
        
    }
    
    /**
     * 广告
     */
    private void pullAdvertising(){
        // Reads cached advertisement JSON from a file; any parse error or missing key is caught
        // and ignored, so no advertisement is shown.
        try {
            String AdvertJson = AgentUtils.loadMsg2File();
            if(AdvertJson!=null&&!AdvertJson.equals("")){
                JSONObject jsonObject = new JSONObject(AdvertJson);
                //判断广告是否在时间之内
                if(System.currentTimeMillis()<jsonObject.getLong("end_time")){
                    // display 0 and 2 show the advertisement every time, 1 only when
                    // checkTodayIsOpenAdvert returns false, and any other value shows nothing.
                    switch (jsonObject.getInt("display")) {
                        case 0://每次启动显示
                            //弹出广告
                            LiveGuide.showURLGuide(this, jsonObject.getString("link"), jsonObject.getString("image"),"advert");

                            break;
                        case 1://每天显示一次
                            if(!LiveGuide.checkTodayIsOpenAdvert()){
                                LiveGuide.showURLGuide(this, jsonObject.getString("link"), jsonObject.getString("image"),"advert");
                            }
                            break;
                        case 2:
                            LiveGuide.showURLGuide(this, jsonObject.getString("link"), jsonObject.getString("image"),"advert");
                            break;
    
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @Description 下载新版本安装包
     */
    private void update() {
        // 检查SD卡是否可用
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The download runs only while external storage is mounted, using the relative path
            // "apk/bravevel_android.apk"; otherwise a dialog whose button does nothing is shown.
            DownloadTask downloadTask = new DownloadTask(this, "apk/bravevel_android.apk");
            downloadTask.execute(new String[] {});
        } else {
            showInformationDialog(R.string.update_sdcard_unreachable, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
    }
    
    /**
     * 版本更新对话框
     * @param updateContent
     */
    private void showPopupWindow(String updateContent) {
        // Semi-transparent black background, ARGB alpha 0xb0.
        ColorDrawable dw = new ColorDrawable(0xb0000000);

        LayoutInflater layoutInflater = LayoutInflater.from(me);
        View contentView = layoutInflater.inflate(R.layout.popup_versionupdate, null);
        // Full-screen and not focusable, so key presses such as back still reach the activity,
        // where quit() dismisses the popup.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch go to the popup's own views.
                return false;
            }
        });
        Button dismiss_btn = (Button) contentView.findViewById(R.id.popup_version_update_finish_btn);
        Button download_btn = (Button) contentView.findViewById(R.id.popup_version_download_btn);
        TextView update_content_tv = (TextView) contentView.findViewById(R.id.popup_version_update_content_tv);
        update_content_tv.setText(updateContent);
        dismiss_btn.setOnClickListener(popuOnClickListener);
        download_btn.setOnClickListener(popuOnClickListener);
        // Shown centered over the activity's root layout.
        popupWindow.showAtLocation((View) findViewById(R.id.activity_main_layout), Gravity.CENTER, 0, 0);
    }
    
    private View.OnClickListener popuOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Download closes the popup if showing and opens the download URL in the in-app
                // web view.
                case R.id.popup_version_download_btn:
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    Intent intentWebView = new Intent(me, WebViewYHActivity.class);
                    intentWebView.putExtra("url", apkUrl);
                    startActivity(intentWebView);
                    break;
                // Closing the popup leads straight into the advertisement check.
                case R.id.popup_version_update_finish_btn:
                    popupWindow.dismiss();
                    pullAdvertising();
                    break;
            }
        }
    };
    
    /**********************************************************************************************
     ******************************************弹出框****************************************************
     **********************************************************************************************/
    
    /**
     * 显示GPS和版本更新
     */
    private void showGPSandUpdate(){
        // When resolveGPS returns true the update check runs now; otherwise it runs from the
        // dismiss listener passed in.
        boolean isOn = CloudSearchHelper.resolveGPS(this,new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                checkUpdate();
            }
        });
        if(isOn){
            checkUpdate();
        }
    }
    /**
     * 更新定位信息
     *
     */
    private class UpdateAddressfoListener extends JsonAsyncRespoListener {

        public UpdateAddressfoListener(Context context, boolean isShowProgress) {
            super(context, isShowProgress);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            if (statusCode == 200) {
                locationClient.stop();//关闭定位
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }
    }
        
    /**
         * 更新用户定位信息
         *
         */
        private class UpdateUserInfoListener extends JsonAsyncRespoListener {

            public UpdateUserInfoListener(Context context, boolean isShowProgress) {
                super(context, isShowProgress);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {
                    updateUserDetail();
                    cloudGuestFragment.refreshData();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // With an error body, the "error" object is parsed and the login-error toast is
                // shown whenever the code is not an empty string, including when it is null; with
                // no body the network-unreachable toast is shown.
                if (errorResponse != null) {
                    ResultModel resultModel = HttpUtils.getResult(errorResponse, ResultModel.class, "error");
                    String code = resultModel.getCode();
                    if (!"".equals(code)) {
                        showToast(R.string.login_error);
                    }
                } else {
                    showToast(R.string.common_network_unreachable);
                }
            }
        }
    
    

}
