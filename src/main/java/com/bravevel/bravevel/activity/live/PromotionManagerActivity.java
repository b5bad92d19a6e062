/*
 * Shows a promotion-management screen: a red-packet summary item and an image banner in a header,
 * above a locked two-page pager of PromotionManagerFragment lists inside a ScrollableLayout.
 * onCreate builds the views, listeners, the two fragments and the pager in that order, turns
 * parent scrolling off for both pages, then starts the banner and summary requests through
 * PromotionManagerHelper. The helper's callbacks fill the banner and the summary and close the
 * loading dialog. The field index holds the selected page and is shared by the tab clicks, page
 * selection, analytics start and end, and setParentScrollable, which stores a scroll flag per page
 * and applies only the current page's flag.
 */
package com.bravevel.bravevel.activity.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.util.SharedPrefenrenceUtil;
import com.app.bravevel.base.util.ToastUtil;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.nineoldandroids.view.ViewHelper;
import com.share.bravevel.AnalyticsEvent;
import com.share.bravevel.TalkingDataUtils;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.PromotionManagerHelper;
import com.bravevel.bravevel.activity.live.widget.ScrollableLayout;
import com.bravevel.bravevel.adapter.BaseFragmentPagerAdapter;
import com.bravevel.bravevel.base.view.BannerItem;
import com.bravevel.bravevel.base.view.SimpleImageBanner;
import com.bravevel.bravevel.fragment.live.PromotionManagerFragment;
import com.bravevel.bravevel.model.CampaignModel;
import com.bravevel.bravevel.model.CoverModel;
import com.bravevel.bravevel.model.PostsHelperModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.view.ItemRedPacketGeneral;
import com.bravevel.bravevel.view.LockableViewPager;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.CustomProgressDialog;

/**
 * 推广管理页面
 */
public class PromotionManagerActivity extends LiveBaseActivity implements View.OnClickListener,
        PromotionManagerHelper.ICampaignManager, PromotionManagerFragment.IScrollControl {

    private ScrollableLayout scrollLayout;
    private LinearLayout top_layout;
    private ItemRedPacketGeneral item_money_layout;
    private SimpleImageBanner top_banner_layout;
    private TextView tab_receive_money;
    private TextView tab_paid_money;
    private LockableViewPager list_view_pager;

    private BaseFragmentPagerAdapter fragmentPagerAdapter;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private PromotionManagerHelper promotionManagerHelper;
    private PromotionManagerFragment promotionManagerFragmentLeft;
    private PromotionManagerFragment promotionManagerFragmentRight;

    private CustomProgressDialog loadingProgress;

    /**
     * Selected page: 0 for the receive tab, 1 for the paid tab. It picks which tab analytics name
     * is started or ended, and whose scroll flag reaches scrollLayout.
     */
    private int index;

    /**
     * Scroll permission per page position. When a page is selected and has no entry, it is treated
     * as scrollable.
     */
    private SparseArray<Boolean> scrollKey = new SparseArray<Boolean>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_manager);

        setAppToolbar();

        initViews();

        initListener();

        initFragment();

        initFragmentViewPager();

        // Runs after the pager exists, so both pages start with scrolling off in scrollKey. Only
        // page 0's flag reaches scrollLayout here, because index is still 0.
        disableScrollOnInit();

        // Comes last because the request callbacks write into the views and the banner built
        // above.
        startRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();

        TalkingDataUtils.startAnalytics(this, "推广管理");

        startFragmentAnalytics();
    }

    private void startFragmentAnalytics() {
        // Page 0 maps to the received-tab analytics name and any other page to the published one.
        // endFragmentAnalytics uses the same mapping, so the names stay paired as long as index
        // does not change between start and end.
        if (index == 0) {
            TalkingDataUtils.startAnalytics(this, "领取的推广tab");
        } else {
            TalkingDataUtils.startAnalytics(this, "发布的推广tab");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Ends the screen session started in onResume, then the tab session for the page that is
        // currently selected.
        TalkingDataUtils.endAnalytics(this, "推广管理");

        endFragmentAnalytics();
    }

    private void endFragmentAnalytics() {
        if (index == 0) {
            TalkingDataUtils.endAnalytics(this, "领取的推广tab");
        } else {
            TalkingDataUtils.endAnalytics(this, "发布的推广tab");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the loading dialog if it was ever created, so it does not outlive the activity.
        dismissDialog();
    }

    private void dismissDialog() {
        if (loadingProgress != null) {
            loadingProgress.dismiss();
        }
    }

    private void disableScrollOnInit() {
        setParentScrollable(false, 0);
        setParentScrollable(false, 1);
    }

    private void initViews() {
        scrollLayout = (ScrollableLayout) findViewById(R.id.scrollableLayout);
        top_layout = (LinearLayout) findViewById(R.id.top_layout);

        item_money_layout = (ItemRedPacketGeneral) findViewById(R.id.item_money_layout);
        top_banner_layout = (SimpleImageBanner) findViewById(R.id.top_banner_layout);

        tab_receive_money = (TextView) findViewById(R.id.tab_receive_money);
        tab_paid_money = (TextView) findViewById(R.id.tab_paid_money);
        list_view_pager = (LockableViewPager) findViewById(R.id.list_view_pager);
        list_view_pager.setLocked(true);
        // A limit of 2 keeps both fragments attached, so switching tabs does not recreate either
        // list.
        list_view_pager.setOffscreenPageLimit(2);

        scrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {

            @Override
            public void onScroll(int currentY, int maxY) {
                // Resets the header's translation to 0 on every scroll callback, so top_layout is
                // never left shifted.
                ViewHelper.setTranslationY(top_layout, 0);
            }
        });
    }

    private void initListener() {
        item_money_layout.setOnMoneyItemClickListener(new ItemRedPacketGeneral.OnMoneyItemClickListener() {
            @Override
            public void onClickReceiveMoney() {
                // 跳转到领取列表界面
                JumpUtils.goReceivedRedPacketActivity(PromotionManagerActivity.this);
            }

            @Override
            public void onClickPaidMoney() {
                // 跳转到支付列表界面
                JumpUtils.goSentRedPacketActivity(PromotionManagerActivity.this);
            }
        });

        tab_receive_money.setOnClickListener(this);
        tab_paid_money.setOnClickListener(this);
    }

    private void initFragment() {
        promotionManagerFragmentLeft = PromotionManagerFragment.newInstance(this.getString(R.string.receive_tab));
        promotionManagerFragmentRight = PromotionManagerFragment.newInstance(this.getString(R.string.paid_tab));

        // Both fragments get the shared layout so either one can become its current scrollable
        // container.
        promotionManagerFragmentLeft.setScrollableLayout(scrollLayout);
        promotionManagerFragmentRight.setScrollableLayout(scrollLayout);

        fragmentList.add(promotionManagerFragmentLeft);
        fragmentList.add(promotionManagerFragmentRight);
    }


    private void initFragmentViewPager() {
        fragmentPagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, null);
        list_view_pager.setAdapter(fragmentPagerAdapter);
        // Makes page 0 the scroll container up front, matching the initial value of index.
        scrollLayout.getHelper().setCurrentScrollableContainer((PromotionManagerFragment) fragmentList.get(0));
        list_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                index = position;
                // Reads the stored flag for the new page, defaulting to true. After
                // disableScrollOnInit both entries are false, so selecting page 1 keeps scrolling
                // off until that fragment calls setParentScrollable(true, 1).
                boolean scroll = scrollKey.get(index, Boolean.TRUE);
                setParentScrollable(scroll, index);
                scrollLayout.getHelper().setCurrentScrollableContainer((PromotionManagerFragment) fragmentList.get(position));
                if (position == 0) {
                    tabReceiveEnable();
                } else {
                    tabPaidEnable();
                }
                // Returns the header to the top and resets every fragment's list position, so the
                // newly shown page starts from the top.
                scrollLayout.scrollTo(0, 0);
                for (Fragment fragment : fragmentList) {
                    ((PromotionManagerFragment) fragment).resetViewPosition();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        list_view_pager.setCurrentItem(0);
    }

    private void startRequest() {
        promotionManagerHelper = new PromotionManagerHelper(this);
        promotionManagerHelper.getPromotionBanner();
        promotionManagerHelper.getPromotionGeneral();
        // The dialog is shown after both requests are sent. Only the summary callbacks dismiss it
        // (success or error); the banner callback does not.
        showRequestDialog();
    }

    private void showRequestDialog() {
        if (loadingProgress == null) {
            loadingProgress = new CustomProgressDialog(this);
            loadingProgress.setMessage(this.getString(R.string.common_loading));
        }
        loadingProgress.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_receive_money:
                tabReceiveEnable();

                AnalyticsBaseUtil.captureEvent(this, AnalyticsEvent.PROMOTION_MANAGER, getString(R.string.receive_tab));

                // Analytics switch sessions only when the tab actually changes, so clicking the
                // current tab does not restart its session. The setCurrentItem below also reaches
                // onPageSelected, which sets index and the tab colours again.
                if (index != 0) {
                    endFragmentAnalytics();
                    index = 0;
                    startFragmentAnalytics();
                }
                list_view_pager.setCurrentItem(0);
                break;
            case R.id.tab_paid_money:
                tabPaidEnable();

                AnalyticsBaseUtil.captureEvent(this, AnalyticsEvent.PROMOTION_MANAGER, getString(R.string.paid_tab));

                if (index != 1) {
                    endFragmentAnalytics();
                    index = 1;
                    startFragmentAnalytics();
                }
                list_view_pager.setCurrentItem(1);
                break;
        }
    }

    private void tabPaidEnable() {
        tab_paid_money.setTextColor(getResources().getColor(R.color.common_text_color_orange));
        tab_receive_money.setTextColor(getResources().getColor(R.color.common_text_color_gray));
    }

    private void tabReceiveEnable() {
        tab_receive_money.setTextColor(getResources().getColor(R.color.common_text_color_orange));
        tab_paid_money.setTextColor(getResources().getColor(R.color.common_text_color_gray));
    }

    @Override
    public void onGetBannerResult(final List<CoverModel> coverModelList) {
        List<BannerItem> imageUrlList = new ArrayList<BannerItem>();
        for (int i = 0; i < coverModelList.size(); i++) {
            CoverModel coverModel = coverModelList.get(i);
            BannerItem bannerItem = new BannerItem();
            // Target thumbnail width is the screen width minus 40dp converted to pixels. For
            // example, if the screen is 1080 px and dip2px gives 120, covers are requested at 960
            // px.
            int screenWidth = AgentUtils.getScreenWidth(this) - AgentUtils.dip2px(this, 40);
            bannerItem.imgUrl = PostHelper.getIhumbnaiUriBySize(coverModel.getCover(), screenWidth);
            imageUrlList.add(bannerItem);
        }

        // The stored "delay" value is in milliseconds (default 3000) and is divided by 1000 for
        // the banner, so the default gives 3. Any stored value under 1000 gives 0.
        int delay = (int) (SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).getLongValue("delay", 3000) / 1000);
        top_banner_layout.setDelay(delay).setPeriod(delay);
        top_banner_layout.setSource(imageUrlList).startScroll();

        // Banner positions line up with coverModelList, because exactly one BannerItem was added
        // per cover, in order.
        top_banner_layout.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(int position) {
                long postId = coverModelList.get(position).getPost_id();
                String link = coverModelList.get(position).getLink();

                PostsInfoModel postsInfoModel = new PostsInfoModel();
                postsInfoModel.setPost_id(postId);
                PostsHelperModel postsHelperModel = new PostsHelperModel();
                postsHelperModel.setModule(6);
                postsInfoModel.setHelperModel(postsHelperModel);

                if (!("".equals(link)) && link != null) {
                    if (link.indexOf("http://") < 0 && link.indexOf("https://") < 0) {
                        JumpUtils.gotoWebViewFromBanner(PromotionManagerActivity.this, "http://" + link);
                    } else {
                        JumpUtils.gotoWebViewFromBanner(PromotionManagerActivity.this, link);
                    }
                } else {
                    JumpUtils.goToPostDetailFromBanner(PromotionManagerActivity.this, postsInfoModel, -1, false);
                }
            }
        });
    }

    @Override
    public void onGetPromotionGeneral(CampaignModel campaignModel) {
        dismissDialog();

        item_money_layout.setModel(campaignModel);
    }

    @Override
    public void onGetPromotionGeneralErr(String err) {
        ToastUtil.showToast(this, getString(R.string.load_net_fail));

        dismissDialog();
    }

    /**
     * Called by the fragments through IScrollControl. The flag is always recorded, but it reaches
     * scrollLayout only when the given page is the selected one; otherwise it waits in scrollKey
     * until onPageSelected reads it.
     */
    @Override
    public void setParentScrollable(boolean enable, int index) {
        scrollKey.put(index, enable);
        if (this.index == index) {
            scrollLayout.setScrollEnable(enable);
        }
    }
}
