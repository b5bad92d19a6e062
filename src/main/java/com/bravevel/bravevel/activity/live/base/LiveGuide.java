/*
 * Shows one-off overlay guides as a full-screen dialog whose pages are swiped in a pager. Each
 * public entry point builds a fresh instance. Except on the URL path, that instance first checks
 * its tag's "already shown" flag in shared preferences. It then picks drawable or layout pages for
 * the tag, marks the tag shown, wraps each page in a GuideFragment, and only then attaches itself
 * to the host's fragment manager. onCreateView later hands that prepared list to the pager, so the
 * list must be filled before the dialog is added. Static helpers set or clear every tag's flag at
 * once, and a separate date key makes the advert check return false only on its first call each
 * day.
 */
package com.bravevel.bravevel.activity.live.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.util.SharedPrefenrenceUtil;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.widget.PagerSlidingTabStrip;
import com.bravevel.bravevel.fragment.live.GuideFragment;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.view.GuideViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 引导（首页；用户详情；云会界面）
 * Activity => LiveGuide.showGuide(activity ,LiveGuide.YUNHUI);
 * Fragment => LiveGuide.showGuide(fragment ,LiveGuide.YUNHUI);
 */
public class LiveGuide extends DialogFragment implements View.OnClickListener {
    /**
     * Each tag is both the name passed to the show methods and the preference key of a boolean
     * that becomes true once that guide has been shown.
     */
    public static final String LIVE = "Live";
    public static final String CREATE_HUO = "Create_Huo";
    public static final String FIND_HUO = "Find_Huo";
    public static final String FIND_PEOPLE = "Find_People";
    public static final String MY_HUO = "My_Huo";
    public static final String CREATE_LIVE ="Create_Live";
    public static final String YUNHUI = "Yun_Hui";
    public static final String USERDETAIL = "User_Detail";
    /**
     * Handled by both the old and the new show paths. openAllGuide and closeAllGuide write this
     * flag but never ADVERT_DATE.
     */
    public static final String ADVERT = "advert";
    /** Preference key of the day the advert was last opened; not a tag, since ADVERT holds a flag. */
    private static final String ADVERT_DATE = "advert_date";

    /**招聘的引导 */
    public static final String PROMOTION = "promotion";
    /**
     * These tags, like PROMOTION, are handled only by the showNewGuide paths, which map them to
     * layout resources instead of drawables.
     */
    public static final String FIND_JOB = "zhaohuo";
    public static final String FIND_SERVICE = "zhaofuwu";
    public static final String PUBLISH = "fabu";
    public static final String CLOUD_RING = "cloudring";
    public static final String CLOUD_SESSION = "cloudsession";

    /**
     * FragmentPagerAdapter
     */
    private GuideFragmentPagerAdapter guideFragmentPagerAdapter;

    /**
     * Written by every show path before the dialog exists, while initCloseButton in onCreateView
     * is given getActivity() instead.
     */
    private Activity activity;

    /**
     * GuideViewPager
     */
    private GuideViewPager live_guide_viewpager;
    /**
     * PagerSlidingTabStrip
     */
    private PagerSlidingTabStrip live_guide_tabstrip;
    /**
     * 关闭蒙版
     */
    private Button live_guide_close;

    /**
     * Page resources picked for the current tag; they are read as drawables or as layout ids
     * depending on which builder receives them.
     */
    private int[] res;

    private String[] url;

    /**
     * 引导蒙版布局
     */

    /**云会界面*/
    private final int[] YunHuiRes = {R.drawable.guide_yunhui_1,
            R.drawable.guide_yunhui_2, R.drawable.guide_yunhui_3};

    /**
     * Advert pages are drawables even on the new path, where every other tag maps to a layout.
     */
    private final int[] AdvertRes = {R.drawable.guide_yunhui_1,
            R.drawable.guide_yunhui_2, R.drawable.guide_yunhui_3};

    /**用户详情*/
    private final int[] UserDetailRes = {R.drawable.guide_yunke};

    /**直播（首页）*/
    private final int[] LiveGuideRes = {
            R.drawable.guide_live_1, R.drawable.guide_live_2,
            R.drawable.guide_live_3
    };

    /**找活*/
    private final int[] CreateHuoRes = {R.drawable.guide_create_find};

    private final int[] FindHuoRes = {R.drawable.guide_create_find};

    /**找人*/
    private final int[] FindPeopleRes = {R.drawable.guide_create_find};

    /**我的活*/
    private final int[] MyHuoRes = {R.drawable.guide_my_huo};

    /**创建直播*/
    private final int[] CreateLiveRes ={R.drawable.guide_create_live};

    /**
     * Layout ids rather than drawables: each one is passed to GuideFragment.setLayoutID instead of
     * setImageRes.
     */
    private final int[] promotionRes = {R.layout.guide_promotion};
    private final int[] findJobRes = {R.layout.guide_find_work};
    private final int[] findServiceRes = {R.layout.guide_find_service};
    private final int[] publishRes = {R.layout.guide_cloud_publish};

    private final int[] cloudRingRes = {R.layout.guide_cloud_ring};
    private final int[] cloudSessionRes = {R.layout.guide_cloud_session};


    /**
     * 显示
     * true::加监听
     */
    private boolean isNeedListener;

    /**
     * Called from a page's close callback only while isNeedListener is true, and only the
     * three-argument showNewGuide sets that flag.
     */
    private OnLiveGuideDismissListener onLiveGuideDismissListener;

    /**
     * fragment
     */
    private List<GuideFragment> fragmentList = new ArrayList<>();
    private int pageSelect = 0;

    /**
     * 用于显示引导蒙版
     * @param activity
     * @param Tag
     * Tag用于识别当前引导页，如有更多再自行添加修改
     */
    public static void showGuide(final FragmentActivity activity, final String Tag){
        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one. The guide is then built and attached 200 ms later on that same thread, and the
        // runnable holds the activity until then.
        final Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A new instance per call, so fragmentList always starts empty.
                LiveGuide liveGuide = new LiveGuide();
                liveGuide.setActivity(activity);
                liveGuide.showGuide(Tag, activity);
            }
        }, 200);
    }

    /**
     * 新的引导蒙版
     * @param activity
     * @param Tag
     */
    public static void showNewGuide(final FragmentActivity activity, final String Tag){
        // Same delayed pattern as showGuide, but it routes to the layout-based guides. Those
        // guides check whether the activity is finishing or destroyed and commit allowing state
        // loss.
        final Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LiveGuide liveGuide = new LiveGuide();
                liveGuide.setActivity(activity);
                liveGuide.showNewGuideView(Tag, activity);
            }
        }, 200);
    }

    /**
     * 新的引导蒙版的时候监听dismiss
     * @param activity
     * @param Tag
     * @param onLiveGuideDismissListener
     */
    public static void showNewGuide(final FragmentActivity activity,
                                    final String Tag,
                                    final OnLiveGuideDismissListener onLiveGuideDismissListener){
        // Unlike the other entry points, this one runs at once with no delay. The listener and
        // flag are assigned after the add is committed; this still works because they are read
        // only when a page's close callback fires.
        LiveGuide liveGuide = new LiveGuide();
        liveGuide.setActivity(activity);
        liveGuide.showNewGuideView(Tag, activity);
        liveGuide.onLiveGuideDismissListener = onLiveGuideDismissListener;
        liveGuide.isNeedListener = true;
    }

    /**
     * 用于显示引导蒙版
     * @param fragment
     * @param Tag
     * Tag用于识别当前引导页，如有更多再自行添加修改
     */
    public static void showGuide(final Fragment fragment, final String Tag){
        final Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LiveGuide liveGuide = new LiveGuide();
                // getActivity() is read only after the delay, so it can be null if the fragment
                // was detached meanwhile. The instance method checks isAdded before showing.
                liveGuide.setActivity(fragment.getActivity());
                liveGuide.showGuide(Tag, fragment);
            }
        }, 200);
    }

    /**
     * 新的引导蒙版
     * @param fragment
     * @param Tag
     */
    public static void showNewGuide(final Fragment fragment, final String Tag){
        final Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LiveGuide liveGuide = new LiveGuide();
                liveGuide.setActivity(fragment.getActivity());
                liveGuide.showNewGuideView(Tag, fragment);
            }
        }, 200);
    }

    /**
     * 显示网络图片的引导蒙版
     */
    public static void showURLGuide(final FragmentActivity activity ,final String url , final String image, final String Tag){
        // Builds a single page from a URL and an image string. Unlike the other paths, it skips
        // isHadShow, so it appears on every call while still recording the tag as shown.
        final Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LiveGuide liveGuide = new LiveGuide();
                liveGuide.setActivity(activity);
                liveGuide.showUrlGuideView(Tag,url ,image,activity);
            }
        }, 200);
    }

    /**
     * 打开所有引导
     */
    public static void openAllGuide(){
        // Clears the flag of each of the 15 tags, so every guide appears again on its next
        // request. ADVERT_DATE is untouched, so checkTodayIsOpenAdvert keeps the day it stored.
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(LIVE, false);
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(CREATE_HUO, false);
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(FIND_HUO, false);
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(FIND_PEOPLE, false);
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(MY_HUO, false);
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(CREATE_LIVE, false);
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(YUNHUI, false);
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(USERDETAIL, false);
        //招聘的引导
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(PROMOTION, false);
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(FIND_JOB, false);
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(FIND_SERVICE, false);
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(PUBLISH, false);
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(CLOUD_RING, false);
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(CLOUD_SESSION, false);


        /** 首页-广告蒙版*/

        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(ADVERT, false);

    }

    /**
     * 关闭所有引导
     */
    public static void closeAllGuide(){
        // Mirror of openAllGuide: it marks all 15 tags as shown. Every show method except
        // showURLGuide then does nothing until a flag is cleared again.
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(LIVE, true);
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(CREATE_HUO, true);
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(FIND_HUO, true);
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(FIND_PEOPLE, true);
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(MY_HUO, true);
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(CREATE_LIVE, true);
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(YUNHUI, true);
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(USERDETAIL, true);
        //招聘的引导
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(PROMOTION, true);
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(FIND_JOB, true);
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(FIND_SERVICE, true);
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(PUBLISH, true);
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(CLOUD_RING, true);
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(CLOUD_SESSION, true);

        /** 首页-广告蒙版*/
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(ADVERT, true);

    }
    /**
     * 检查今天是否有打开广告蒙版
     */
    public static boolean checkTodayIsOpenAdvert(){
        // Returns true only if the stored day equals today's "yyyy-MM-dd" string in the default
        // time zone; otherwise it stores today and returns false. For example, if yesterday is
        // stored, the first call today returns false and saves today, and a second call today
        // returns true.
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        boolean b_date = SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).getStringValue(ADVERT_DATE, "")
                .equals(dateFormater.format(date));
        if(!b_date){
            SharedPrefenrenceUtil.getSingleInstance(YHApplication.get())
                    .storeStringValue(ADVERT_DATE, dateFormater.format(date));
        }
        return b_date;
    }
    /**
     * 检查是否显示过（默认为false）
     */
    public static boolean isHadShow(String TAG){
        // Unset keys read as false, so a guide that was never shown, or was reset by openAllGuide,
        // will be shown.
        return SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).getBooleanValue(TAG, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NORMAL with the app theme. The transparent window background is applied later, in
        // onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
        // A guide the system recreates (after a rotation, say) has no pages, as they are handed
        // only to the instance that was shown, so it closes.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_live_guide, container);
        live_guide_viewpager = (GuideViewPager) rootView.findViewById(R.id.live_guide_viewpager);
        live_guide_tabstrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.live_guide_tabstrip);
        live_guide_close = (Button) rootView.findViewById(R.id.live_guide_close);
        live_guide_tabstrip.setShouldExpand(true);

        live_guide_close.setOnClickListener(this);
        /**初始化关闭按钮*/
        initCloseButton(getActivity());
        // Builds the pager from fragmentList, which the show method filled before adding the
        // dialog. An empty list simply gives a pager with no pages.
        showView();
        // The tab strip is configured above but stays hidden, so no page dots are visible.
        live_guide_tabstrip.setVisibility(View.INVISIBLE);
        // A transparent window background, so only the pages' own content covers the host screen.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, however the guide was closed, and switches off the tips flag in
        // AgentSharedPreferences.
        AgentSharedPreferences.setCanShowTips(YHApplication.get(), false);
    }



    /**
     * Appends one GuideFragment per drawable, in array order, so a second call on the same
     * instance would add the pages again. These pages get no close callback here, leaving the
     * close button's dismiss as the exit this class provides for them.
     */
    private void setFragmentManagerAndRes(int[] res){
        this.res = res;
        GuideFragment guideFragment;
        for(int i=0;i<res.length;i++) {
            guideFragment = new GuideFragment();
            guideFragment.setImageRes(res[i]);
            fragmentList.add(guideFragment);
        }
    }


    /**
     * One URL page whose close callback notifies the listener (when isNeedListener is set) and
     * then dismisses the dialog. res is not set on this path.
     */
    private void setFragmentManagerAndUrl(String url, String image){
        GuideFragment guideFragment;
        guideFragment = new GuideFragment();
        guideFragment.setImageUrl(url,image);
        guideFragment.setcloseLiveGuideListener(new GuideFragment.CloseLiveGuideListenr() {
            @Override
            public void closeLiveGuide() {
                if(isNeedListener){
                    onLiveGuideDismissListener.dismissListener();
                }
                dismiss();
            }
        });
            fragmentList.add(guideFragment);

    }

    /**
     * Each layout page gets a close callback that first notifies the listener (when isNeedListener
     * is set) and then dismisses the whole dialog, so closing any page ends the guide.
     */
    private void setFragmentManagerLayoutID(int[] res){
        this.res = res;
        GuideFragment guideFragment;
        for(int i=0;i<res.length;i++) {
            guideFragment = new GuideFragment();
            guideFragment.setcloseLiveGuideListener(new GuideFragment.CloseLiveGuideListenr() {
                @Override
                public void closeLiveGuide() {
                if(isNeedListener){
                    onLiveGuideDismissListener.dismissListener();
                }
                    dismiss();
                }
            });
            guideFragment.setLayoutID(res[i]);
            fragmentList.add(guideFragment);
        }
    }

    /**
     * The annotation covers isDestroyed, which the version check below calls only on API 17 and
     * later.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showNewGuideView(String tag, Fragment fragment){
        this.activity = fragment.getActivity();
        // An already-shown tag does nothing. setShowTag runs before the host checks further down,
        // so a guide stopped by those checks is still recorded as shown.
        if(!isHadShow(tag)) {
            if (PROMOTION.equals(tag)) {
                res = promotionRes;
            } else if (CLOUD_RING.equals(tag)){
                res = cloudRingRes;
            }else if (CLOUD_SESSION.equals(tag)){
                res = cloudSessionRes;
            }else if (FIND_JOB.equals(tag)) {
                res = findJobRes;
            } else if (FIND_SERVICE.equals(tag)) {
                res = findServiceRes;
            } else if (PUBLISH.equals(tag)) {
                res = publishRes;
            } else if (ADVERT.equals(tag)) {
                res = AdvertRes;
            }

            setShowTag(tag);
            // The advert pages are drawables; the other new guides are whole layouts.
            if (ADVERT.equals(tag)) {
                setFragmentManagerAndRes(res);
            } else {
                setFragmentManagerLayoutID(res);
            }
            /**检查当前activity是否死掉，或者finsh了*/


            // A host fragment detached during the delay has no activity or child manager.
            if (!fragment.isAdded()) return;
            // isDestroyed exists only from API 17, so older versions test isFinishing alone.
            if (Build.VERSION.SDK_INT < 17 ) {
                if (activity.isFinishing()) return;
            } else {
                if (activity.isDestroyed()|| activity.isFinishing()) return;
            }
            FragmentTransaction ft = fragment.getChildFragmentManager().beginTransaction();
            // Added through a transaction rather than show(), so commitAllowingStateLoss can be
            // used and the commit does not throw if the host has already saved its state.
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showUrlGuideView(String tag, String url, String image, FragmentActivity activity){
        this.activity = activity;
        // No isHadShow check precedes this, so the flag is written on every call.
        setShowTag(tag);
        setFragmentManagerAndUrl(url, image);

        if (Build.VERSION.SDK_INT < 17) {
            if (activity.isFinishing())return;
        } else {
            if (activity.isDestroyed()|| activity.isFinishing()) return;
        }
        // Attached to the activity's own fragment manager rather than a child manager.
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();


    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showNewGuideView(String tag,FragmentActivity activity){
        this.activity = activity;
        // Same selection as the fragment overload. The differences are the host's manager and the
        // absence of an isAdded check.
        if(!isHadShow(tag)) {
            if (PROMOTION.equals(tag)) {
                res = promotionRes;
            } else if (CLOUD_RING.equals(tag)){
                res = cloudRingRes;
            }else if (CLOUD_SESSION.equals(tag)){
                res = cloudSessionRes;
            }else if (FIND_JOB.equals(tag)) {
                res = findJobRes;
            } else if (FIND_SERVICE.equals(tag)) {
                res = findServiceRes;
            } else if (PUBLISH.equals(tag)) {
                res = publishRes;
            } else if (ADVERT.equals(tag)){
                res = AdvertRes;
            }
            setShowTag(tag);
            if (ADVERT.equals(tag)) {
                setFragmentManagerAndRes(res);
            } else {
                setFragmentManagerLayoutID(res);
            }
            /**检查当前activity是否死掉，或者finsh了*/
            if (Build.VERSION.SDK_INT < 17 ) {
                if (activity.isFinishing()) return;
            } else {
                if (activity.isDestroyed()|| activity.isFinishing()) return;
            }
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }
    private void showView(){
        // The adapter shares this very fragmentList, so it sees the pages the show method added.
        // It uses the child manager because the pages live inside this dialog.
        guideFragmentPagerAdapter = new GuideFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        live_guide_viewpager.setAdapter(guideFragmentPagerAdapter);
        /**用于处理拦截ViewPager左右滑动*/
        live_guide_viewpager.setOnGuideViewPagerTouchListener(new GuideViewPager.OnGuideViewPagerTouchListener() {
            @Override
            public void onTouchToLeft(int item) {
                live_guide_viewpager.setCurrentItem(item, false);
            }

            @Override
            public void onTouchToRight(int item) {
                live_guide_viewpager.setCurrentItem(item, false);
            }
        });
    }

    private void initCloseButton(Activity activity){
        /**关闭按钮离顶部的距离*/
        int screenHeight = AgentUtils.getScreenHeight(activity);
        // Places the button a sixth of the screen height from the top, so a 1920 px screen gives a
        // 320 px margin. The right margin is a fixed 20 dp converted to pixels.
        int marginTop = screenHeight / 6;
        // The cast needs the button's parent in layout_live_guide to be a RelativeLayout;
        // otherwise it throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) live_guide_close.getLayoutParams();
        layoutParams.topMargin = marginTop;
        layoutParams.rightMargin = AgentUtils.dip2px(YHApplication.get().getApplicationContext(), 20);
        live_guide_close.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.live_guide_close:
                // Dismisses directly, without calling the dismiss listener that page close
                // callbacks use.
                dismiss();
                break;
        }
    }

    private GradientDrawable getDrawable(int color, float raduis) {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(raduis);
        gd.setColor(color);
        return gd;
    }

    private void setShowTag(String TAG){
        // Stores true under the tag itself, which is the same key isHadShow reads.
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(TAG, true);
    }

    private void setActivity(Activity activity){
        this.activity = activity;
    }

    private void showGuide(String tag, Fragment fragment){
        this.activity = fragment.getActivity();
        if(!isHadShow(tag)) {
            if (LIVE.equals(tag)) {
                res = LiveGuideRes;
            } else if (CREATE_HUO.equals(tag)) {
                res = CreateHuoRes;
            } else if (FIND_HUO.equals(tag)) {
                res = FindHuoRes;
            } else if (FIND_PEOPLE.equals(tag)) {
                res = FindPeopleRes;
            } else if (MY_HUO.equals(tag)) {
                res = MyHuoRes;
            } else if (CREATE_LIVE.equals(tag)){
                res = CreateLiveRes;
            } else if (YUNHUI.equals(tag)){
                res = YunHuiRes;
            } else if(USERDETAIL.contains(tag)) {
                res = UserDetailRes;
            } else if(ADVERT.contains(tag)) {
                res = AdvertRes;
            }
            setShowTag(tag);
            setFragmentManagerAndRes(res);
            // DialogFragment.show() uses a normal commit, so unlike the new-guide path this throws
            // if the host's state is already saved. There is no finishing or destroyed check here,
            // only one that the host fragment is still attached after the delay.
            if (!fragment.isAdded()) return;
            show(fragment.getChildFragmentManager(), "");
        }
    }

    private void showGuide(String tag, FragmentActivity activity){
        this.activity = activity;
        if(!isHadShow(tag)) {
            if (LIVE.equals(tag)) {
                res = LiveGuideRes;
            } else if (CREATE_HUO.equals(tag)) {
                res = CreateHuoRes;
            } else if (FIND_HUO.equals(tag)) {
                res = FindHuoRes;
            } else if (FIND_PEOPLE.equals(tag)) {
                res = FindPeopleRes;
            } else if (MY_HUO.equals(tag)) {
                res = MyHuoRes;
            } else if (CREATE_LIVE.equals(tag)){
                res = CreateLiveRes;
            } else if (YUNHUI.equals(tag)){
                res = YunHuiRes;
            } else if(USERDETAIL.contains(tag)) {
                res = UserDetailRes;
            } else if (ADVERT.contains(tag)) {
                res = AdvertRes;
            }
            setShowTag(tag);
            setFragmentManagerAndRes(res);
            // No isAdded, finishing or destroyed check here, and show() commits normally, so this
            // throws if the activity has already saved its state.
            show(activity.getSupportFragmentManager(), "");
        }
    }

    private class GuideFragmentPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {
        private List<GuideFragment> fragmentList;

        /**
         * Keeps the caller's list itself, not a copy.
         */
        public GuideFragmentPagerAdapter(FragmentManager fm, List<GuideFragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the prebuilt instances. FragmentPagerAdapter asks for an item only when no
            // fragment is attached for that position yet.
            return fragmentList.get(i);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public int getPageIconResId(int i) {
            // Every page gets the same selected and unselected dot icon.
            return R.drawable.tab_select_dot;
        }

        @Override
        public int getUnselectPageIconResId(int i) {
            return R.drawable.tab_unselect_dot;
        }
    }

    /**
     * 引导关闭
     */
    public interface OnLiveGuideDismissListener{
        /**
         * Invoked from a page's close callback while isNeedListener is true; the close button
         * never calls it.
         */
        public void dismissListener();
    }
    /**
     * Setting the listener alone is not enough, because the close callbacks call it only when
     * isNeedListener is true, and only the three-argument showNewGuide sets that flag.
     */
    public void setOnLiveGuideDismissListener(OnLiveGuideDismissListener onLiveGuideDismissListener){
        this.onLiveGuideDismissListener = onLiveGuideDismissListener;
    }
}
