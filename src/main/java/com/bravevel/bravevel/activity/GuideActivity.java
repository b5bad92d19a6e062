/*
 * Runs a full-screen, swipe-only walkthrough with one ImageView per entry in
 * AgentConstants.GUIDES, and reveals the skip text only on the last page. Skip and a tap on the
 * last image share the same exit logic. When opened with the aboutYH extra, either one simply
 * finishes. Otherwise the installed version code is compared with the one stored by doSetGuideHide
 * to choose between login and a profile check. That check calls gotoPerfectedInfo, which fetches
 * user info and then, through resolveTagType, the user's tags. It opens the profile-completion
 * screen when the profile version is 0 or either tag list is empty, and goes home on success with
 * full data, a null response, a failure or bad JSON.
 */
package com.bravevel.bravevel.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PostApi;
import com.bravevel.bravevel.activity.live.widget.PagerSlidingTabStrip;
import com.bravevel.bravevel.adapter.GuideViewPagerAdapter;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.model.UserEditModel;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

    // tab
    private PagerSlidingTabStrip guide_activity_tabstrip;

    // 使页面滚动的viewpager
    private ViewPager vp;
    // viewpager的适配器
    private GuideViewPagerAdapter adapter;
    // 装ValuePager的list
    private List<View> views;

    private TextView activity_guide_text_skip;
    /**
     * Falls back to the first guide image for empty or failed URIs.
     */
    private DisplayImageOptions optionsBG;

    /**
     * From the "showguid" extra, default false; it gates the profile check only in the
     * first-launch-for-this-version branch.
     */
    private boolean showGuid;

    /**
     * From the "aboutYH" extra; when true, both exits just finish and no version or profile logic
     * runs.
     */
    private boolean aboutYH;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        optionsBG = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(AgentConstants.GUIDES[0])
                .showImageOnFail(AgentConstants.GUIDES[0]).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();

        showGuid = getIntent().getBooleanExtra("showguid", false);
        aboutYH = getIntent().getBooleanExtra("aboutYH", false);

        // initViewPager creates vp, so it must run before initDots, which attaches the tab strip
        // to it.
        initViewPager();
        // init view of skip
        activity_guide_text_skip = (TextView) findViewById(R.id.activity_guide_text_skip);
        activity_guide_text_skip.setOnClickListener(new OnSkipBtnClickListener());

        guide_activity_tabstrip = (PagerSlidingTabStrip) findViewById(R.id.guide_activity_tabstrip);

        initDots();

        // The current version code is stored each time the guide opens, separately from the
        // guide-hidden marker the exit listeners write.
        int versionCode = AgentUtils.getPackageInfo(this).versionCode;

        AgentSharedPreferences.setversionCode(this, versionCode);
    }

    /**
     * 初始化方框，也就是tab中的view
     */
    private void initDots() {
        // The tab strip serves only as a page indicator: tabs ignore taps and have a transparent
        // background.
        guide_activity_tabstrip.setTabClickable(false);
        guide_activity_tabstrip.setTabBackground(android.R.color.transparent);
        guide_activity_tabstrip.setViewPager(vp);
        guide_activity_tabstrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Skip appears only on the last page; with four guide images it is visible at
                // position 3 and gone at 0 to 2.
                if (position == AgentConstants.GUIDES.length - 1) {
                    activity_guide_text_skip.setVisibility(View.VISIBLE);
                } else {
                    activity_guide_text_skip.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void setTranslucentStatus() {
        // Hides the title bar and status bar, replacing the base class's translucent status
        // handling.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 初始化 viewpager
     */
    private void initViewPager() {
        views = new ArrayList<View>();

        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mParams.gravity = Gravity.CENTER_HORIZONTAL;

        // Only the final image gets a click listener, so tapping earlier pages does nothing.
        for (int i = 0; i < AgentConstants.GUIDES.length; i++) {

            ImageView layout = new ImageView(this);

            //最后一幅图跳转
            if (i == AgentConstants.GUIDES.length - 1) {
                layout.setOnClickListener(new OnNextBtnClickListener());
            }

            layout.setLayoutParams(mParams);

            // Activity helper that sets drawable resource GUIDES[i] as the view's background.
            this.setBackground(layout, AgentConstants.GUIDES[i]);

            views.add(layout);
        }

        vp = (ViewPager) findViewById(R.id.viewpager);

        // set adapter for vp
        adapter = new GuideViewPagerAdapter(views);
        vp.setAdapter(adapter);
    }

    //跳转到指定的界面
    private void setCurView(int position) {
        // Ignores indexes outside 0 to GUIDES.length - 1 rather than passing them to the pager.
        if (position < 0 || position >= AgentConstants.GUIDES.length) {
            return;
        }
        vp.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {
        // Expects the clicked view's tag to be an Integer page index; a missing or non-Integer tag
        // throws.
        int position = (Integer) v.getTag();
        setCurView(position);
    }

    @Override
    public void onBackPressed() {
        // back is disabled on the guide pages
    }

    private class OnSkipBtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (aboutYH) {
                finish();
            } else {
                //判断该版本是否显示过引导页
                int versionCode = 0;
                // If the package lookup fails, versionCode stays 0 and is compared as 0.
                try {
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(
                            getPackageName(), 0);
                    versionCode = packageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // A newer install counts as first launch: for example, stored 5 and installed 6
                // records 6, then runs the profile check if checkVersionCode and showGuid both
                // hold, otherwise login. At 6 versus 6, the check runs only if checkVersionCode
                // passes, and the activity finishes at once.
                if (versionCode > AgentSharedPreferences.doLoadGuideHide(GuideActivity.this)) {
                    AgentSharedPreferences.doSetGuideHide(GuideActivity.this, versionCode);

                    if (AgentUtils.checkVersionCode(GuideActivity.this) && showGuid) {
                        gotoPerfectedInfo();
                    } else {
                        toLogin();
                    }
                } else {
                    if (AgentUtils.checkVersionCode(GuideActivity.this)) {
                        gotoPerfectedInfo();
                    }
                    finish();
                }
            }
        }
    }

    /**
     * Same exit logic as the skip listener, reached by tapping the final guide image.
     */
    private class OnNextBtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (aboutYH) {
                finish();
            } else {
                //判断该版本是否显示过引导页
                int versionCode = 0;
                try {
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(
                            getPackageName(), 0);
                    versionCode = packageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                if (versionCode > AgentSharedPreferences.doLoadGuideHide(GuideActivity.this)) {
                    AgentSharedPreferences.doSetGuideHide(GuideActivity.this, versionCode);

                    if (AgentUtils.checkVersionCode(GuideActivity.this) && showGuid) {
                        gotoPerfectedInfo();
                    } else {
                        toLogin();
                    }
                } else {
                    if (AgentUtils.checkVersionCode(GuideActivity.this)) {
                        gotoPerfectedInfo();
                    }
                    finish();
                }
            }
        }
    }

    /**
     * First step of the profile check: user info decides between the completion screen and the tag
     * lookup.
     */
    private void gotoPerfectedInfo(){

        PostApi.doUserInFo(this, false, new PostApi.PostApiRespostDataListener() {
            @Override
            public void OnSuccess(Object respost) {
                if (respost == null) {
                    toHome(true);
                } else {
                    UserEditModel userEditModel = (UserEditModel) respost;
                    // A user_version of 0 opens profile completion for the stored user id with the
                    // first two flags true, unlike the tag-based jumps, which pass false.
                    if (userEditModel.getUser_version() == 0) {
                        JumpUtils.gotoPerfectedInfoActivity(GuideActivity.this, AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id(), true, true, false, 2, "add", "", 0);
                        finish();
                    } else {
                        resolveTagType();
                    }
                }

            }

            @Override
            public void OnFailure(Object respost) {
                toHome(true);
            }
        });
    }

    private void resolveTagType() {

        // Requests the stored user's tags; the result decides between the home screen and profile
        // completion.
        PostApi.getUserTag(GuideActivity.this, AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id(), false, new PostApi.PostApiRespostDataListener() {
            @Override
            public void OnSuccess(Object respost) {
                if (respost == null) {
                    toHome(true);
                } else {
                    JSONObject jsonObject = (JSONObject) respost;
                    try {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // A null for either tag key sends the user to profile completion without
                        // reading the arrays.
                        if (data.isNull("offical_tags") || data.isNull("custom_tags")) {
                            JumpUtils.gotoPerfectedInfoActivity(GuideActivity.this, AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id(), false, false, false, 2, "add", "", 0);
                            finish();
                        } else {
                            JSONArray tagTwo = data.getJSONArray("offical_tags");
                            JSONArray tagThree = data.getJSONArray("custom_tags");

                            // Both lists must be non-empty to go home; for example, 2 official
                            // tags and 0 custom tags still opens profile completion.
                            if (tagTwo.length() > 0 && tagThree.length() > 0) {
                                toHome(true);
                            } else {
                                JumpUtils.gotoPerfectedInfoActivity(GuideActivity.this, AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id(), false, false, false, 2, "add", "", 0);
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                        // A missing "data" object or another parse error falls back to the home
                        // screen.
                        toHome(true);
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void OnFailure(Object respost) {
                // A failed tag request goes home, just like a failed user-info request.
                toHome(true);
            }
        });

    }

}
