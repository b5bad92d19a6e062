/*
 * Shows a user's service ratings as a header with the average score, the rating count and a
 * percentage bar per star level, above four tabbed lists: all ratings, 4–5 stars, 3 stars and 1–2
 * stars. onCreate builds the views and tab fragments, then updateData fetches the ratings for the
 * "user_id" intent extra. Parsing and tallying run on a background thread, and the results are
 * posted to a main-thread handler, which fills the header and hands filtered lists to each
 * fragment through initFragment. Fragments ask for a reload through RefreshEvaluation. The
 * success, empty-result, parse-error and failure paths of a fetch each end by calling
 * refreshComplete on the four fragments.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.nineoldandroids.view.ViewHelper;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.widget.CommonRatingBar;
import com.bravevel.bravevel.activity.live.widget.PagerSlidingTabStrip;
import com.bravevel.bravevel.activity.live.widget.ScrollableLayout;
import com.bravevel.bravevel.adapter.StripFragmentPagerAdapter;
import com.bravevel.bravevel.fragment.live.ServiceEvaluationFragment;
import com.bravevel.bravevel.model.PostEstimateModel;
import com.bravevel.bravevel.model.PostSocialInfoModel;
import com.bravevel.bravevel.model.ServiceEvaluationModel;
import com.bravevel.bravevel.model.ServiceEvaluationbarModel;
import com.bravevel.bravevel.utils.ServerConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务评价
 */

public class ServiceEvaluationRecyclerActivity extends LiveBaseActivity {

    public static final String TAG = "YH-" + ServiceEvaluationRecyclerActivity.class.getSimpleName();

    private RecyclerBaseAdapter recyclerBaseAdapter;

    private LinearLayoutManager linearLayoutManager;
    private RecyclerView activity_service_evaluation_recycler;


    private ProgressBar my_progress5;
    private ProgressBar my_progress4;
    private ProgressBar my_progress3;
    private ProgressBar my_progress2;
    private ProgressBar my_progress1;
    private TextView countView;
    private TextView pcountView;
    private TextView percent5;
    private TextView percent4;
    private TextView percent3;
    private TextView percent2;
    private TextView percent1;
    private CommonRatingBar rbar;

    private TextView text_first;
    private TextView text_second;
    private TextView text_third;
    private TextView text_four;
    private LinearLayout r1;
    /**
     * Replaced only inside the runnable posted to mHandler, so it is read and written on the main
     * thread, never by the parsing thread.
     */
    private ArrayList<RecyclerDataModel> allDataList = new ArrayList<RecyclerDataModel>();
    /**
     * Position in this list is the tab index and must line up with titleList: 0 all, 1 four and
     * five stars, 2 three stars, 3 one and two stars.
     */
    private ArrayList<ServiceEvaluationFragment> mFragmentDates = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();

    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private StripFragmentPagerAdapter stripFragmentPagerAdapter;
    private ScrollableLayout mScrollLayout;
    private ViewPager mViewPager;
    /**
     * Held directly so initFragment and refreshComplete can reach each tab without going through
     * the pager adapter.
     */
    private ServiceEvaluationFragment serviceEvaluationFragment1, serviceEvaluationFragment2, serviceEvaluationFragment3, serviceEvaluationFragment4;

    private View top_layout;

    /**
     * Bound to the main looper so work posted from the parsing thread can touch views.
     */
    Handler mHandler;

    /**
     * Reloads with loading set to false, so a fragment-triggered refresh relies on the fragment's
     * own refresh indicator rather than the listener's loading display.
     */
    private RefreshEvaluation refreshEvaluation = new RefreshEvaluation() {
        @Override
        public void refresh() {
            updateData(false);
        }
    };

    View top_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_evaluation_top);
        setAppToolbar();
        // Created before initData because the parsing thread started by updateData posts its
        // results through this handler.
        mHandler = new Handler(Looper.getMainLooper());
        initViews();
        initData();
    }

    /**
     * Set on the pager in initViews, then replaced by stripFragmentPagerAdapter in
     * initFragmentPager, so this adapter's counts are not the ones the pager ends up with.
     */
    private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

        @Override
        public int getCount() {
            return mFragmentDates.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentDates.get(position);
        }
    };


    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    private void initViews() {
        r1 = (LinearLayout) findViewById(R.id.r1);
        top_bar = findViewById(R.id.top_bar);
        mScrollLayout = (ScrollableLayout) findViewById(R.id.scrollableLayout);
        top_layout = findViewById(R.id.top_layout);

        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        pagerSlidingTabStrip.setShouldExpand(true);
        pagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT);
        pagerSlidingTabStrip.setIndicatorColor(Color.TRANSPARENT);
        pagerSlidingTabStrip.setUnderlineColor(Color.TRANSPARENT);

        init_topViews();


        mScrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // The header moves at half the scroll distance, giving a parallax effect: a scroll
                // of 200 pixels shifts top_layout up by 100.
                ViewHelper.setTranslationY(top_layout, (float) (currentY * 0.5));
            }
        });


        // The tab fragments ignore their list scroll callbacks. Header scrolling goes through
        // ScrollableLayout instead. After a recreation the pager shows the fragments the manager
        // restored, so those are the ones taken here.
        serviceEvaluationFragment1 = tabFragment(0);
        serviceEvaluationFragment2 = tabFragment(1);
        serviceEvaluationFragment3 = tabFragment(2);
        serviceEvaluationFragment4 = tabFragment(3);
        serviceEvaluationFragment1.setRefreshEvaluation(refreshEvaluation);
        serviceEvaluationFragment2.setRefreshEvaluation(refreshEvaluation);
        serviceEvaluationFragment3.setRefreshEvaluation(refreshEvaluation);
        serviceEvaluationFragment4.setRefreshEvaluation(refreshEvaluation);

        // Placeholders so that initFragment can overwrite indices 0 to 3 with counts; set would
        // throw if fewer than four entries existed.
        titleList.add("全部  ");
        titleList.add("好评  ");
        titleList.add("中评  ");
        titleList.add("差评  ");
        mFragmentDates.add(serviceEvaluationFragment1);
        mFragmentDates.add(serviceEvaluationFragment2);
        mFragmentDates.add(serviceEvaluationFragment3);
        mFragmentDates.add(serviceEvaluationFragment4);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        // A limit of 4 is more than the three neighbours a four-page pager can have, so every tab
        // fragment stays alive and can receive setPostData at any time.
        mViewPager.setOffscreenPageLimit(4);
        // Built after both lists are filled, because it takes mFragmentDates and titleList at
        // construction.
        stripFragmentPagerAdapter = new StripFragmentPagerAdapter(getSupportFragmentManager(), mFragmentDates, titleList);
        initFragmentPager(mViewPager, pagerSlidingTabStrip, mScrollLayout);
    }

    public interface RefreshEvaluation {
        void refresh();
    }

    /** The pager's fragment at position as restored with the activity, or a new one. */
    private ServiceEvaluationFragment tabFragment(int position) {
        // This tag has the form the support FragmentPagerAdapter gives the fragments it adds, so a
        // page added before a recreation can be found by pager id and position.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        // A missing fragment, or one of another class, yields a fresh TabFragment.
        return restored instanceof TabFragment ? (TabFragment) restored : new TabFragment();
    }

    /** A tab's list; the pager adds it to the fragment manager, which takes only public static classes. */
    public static class TabFragment extends ServiceEvaluationFragment {
        @Override
        public void setOnScrollListenerCatch(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /**
     * Splits ratings by getPointCount: 4 or 5 goes to better (tab 1), 3 to good (tab 2), 1 or 2 to
     * bad (tab 3). Any other value, such as 0 or 3.5, appears only under the all tab. For scores
     * 5, 4, 3 and 1 the titles become "全部 4", "好评 2", "中评 1" and "差评 1".
     */
    private void initFragment(List allDataList) {
        //全部为0，好评为1，中评为2，差评为3
        List<RecyclerDataModel> better = new ArrayList<RecyclerDataModel>();
        List<RecyclerDataModel> good = new ArrayList<RecyclerDataModel>();
        List<RecyclerDataModel> bad = new ArrayList<RecyclerDataModel>();


        for (int i = 0; i < allDataList.size(); i++) {
            // The cast expects every element to be a PostSocialInfoModel, which is what updateData
            // puts into allDataList.
            PostSocialInfoModel postSocialInfoModel = (PostSocialInfoModel) allDataList.get(i);

            if (postSocialInfoModel.getPointCount() == 1 || postSocialInfoModel.getPointCount() == 2) {

                bad.add(postSocialInfoModel);
            }

            if (postSocialInfoModel.getPointCount() == 5 || postSocialInfoModel.getPointCount() == 4) {

                better.add(postSocialInfoModel);
            }

            if (postSocialInfoModel.getPointCount() == 3) {

                good.add(postSocialInfoModel);
            }
        }
        titleList.set(0, "全部 " + allDataList.size());
        titleList.set(1, "好评 " + better.size());
        titleList.set(2, "中评 " + good.size());
        titleList.set(3, "差评 " + bad.size());
        serviceEvaluationFragment1.setPostData(allDataList);
        serviceEvaluationFragment2.setPostData(better);
        serviceEvaluationFragment3.setPostData(good);
        serviceEvaluationFragment4.setPostData(bad);
        // Both adapters are notified so the tab strip redraws with the new counted titles.
        stripFragmentPagerAdapter.notifyDataSetChanged();
        pagerSlidingTabStrip.notifyDataSetChanged();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) allDataList);
        // The header labels repeat the tab titles' counts, with one space between label and
        // number.
        text_first.setText("全部 " + allDataList.size());

        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("list", (Serializable) better);
        text_second.setText("好评 " + better.size());

        Bundle bundle3 = new Bundle();
        bundle3.putSerializable("list", (Serializable) good);
        text_third.setText("中评 " + good.size());

        Bundle bundle4 = new Bundle();
        bundle4.putSerializable("list", (Serializable) bad);
        text_four.setText("差评 " + bad.size());


    }

    /**
     * Stops the pull-to-refresh state of all four tabs, whichever tab started the reload.
     */
    private void refreshComplete() {
        serviceEvaluationFragment1.setRefreshComplete();
        serviceEvaluationFragment2.setRefreshComplete();
        serviceEvaluationFragment3.setRefreshComplete();
        serviceEvaluationFragment4.setRefreshComplete();

    }

    public void initFragmentPager(ViewPager viewPager, PagerSlidingTabStrip pagerSlidingTabStrip,
                                  ScrollableLayout ScrollLayout) {

        viewPager.setAdapter(stripFragmentPagerAdapter);
        // The layout's scroll helper must track the visible list, and page 0 is shown first.
        ScrollLayout.getHelper().setCurrentScrollableContainer(mFragmentDates.get(0));
        pagerSlidingTabStrip.setViewPager(viewPager);
        pagerSlidingTabStrip
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        //在这里设置作用到的scrollviewhelper
                        mScrollLayout.getHelper().setCurrentScrollableContainer(mFragmentDates.get(position));
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
        viewPager.setCurrentItem(0);
    }

    /**
     * 顶部进度条
     */
    private void init_topViews() {
        my_progress5 = (ProgressBar) findViewById(R.id.my_progress5);
        percent5 = (TextView) findViewById(R.id.percent5);

        my_progress4 = (ProgressBar) findViewById(R.id.my_progress4);
        percent4 = (TextView) findViewById(R.id.percent4);

        my_progress3 = (ProgressBar) findViewById(R.id.my_progress3);
        percent3 = (TextView) findViewById(R.id.percent3);

        my_progress2 = (ProgressBar) findViewById(R.id.my_progress2);
        percent2 = (TextView) findViewById(R.id.percent2);

        my_progress1 = (ProgressBar) findViewById(R.id.my_progress1);
        percent1 = (TextView) findViewById(R.id.percent1);

        countView = (TextView) findViewById(R.id.count);
        pcountView = (TextView) findViewById(R.id.textView44);

        rbar = (CommonRatingBar) findViewById(R.id.activity_post_detail_comment_list_test_item_ColoredRatingBar);
        rbar.setIndicator(true);

        text_first = (TextView) findViewById(R.id.text_first);
        text_second = (TextView) findViewById(R.id.text_second);
        text_third = (TextView) findViewById(R.id.text_third);
        text_four = (TextView) findViewById(R.id.text_four);
    }

    @Override
    protected void addAppToolBarMenu(Menu menu) {

    }

    @Override
    protected void onAppMenuItemClick(MenuItem item) {

    }

    /**
     * The first load passes true, so the listener shows its loading indicator.
     */
    private void initData() {
        updateData(true);
    }

    private List<ServiceEvaluationbarModel> commentListData = new ArrayList<>();

    private List<ServiceEvaluationModel> praListData = new ArrayList<>();

    private List<PostSocialInfoModel> postDetailCommentListData = new ArrayList<>();

    /**
     * Builds the request URL by formatting ESTIMATE_POST(me) with the user_id extra from the
     * launching intent. Only onSuccess does heavy work, and it moves that work off the main
     * thread.
     */
    private void updateData(boolean loading) {
        String url = String.format(ServerConstants.Path.ESTIMATE_POST(me), getIntent().getStringExtra("user_id"));
        HttpUtils.get(url, new JsonAsyncRespoListener(this, loading) {
            @Override
            public void onSuccess(final JSONObject response) {
                super.onSuccess(response);

                // JSON mapping and the numeric parsing happen on this thread, and no view is
                // touched here.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jres = response;
                            //data对象
                            JSONObject data = jres.getJSONObject("data");
                            //评价信息
                            JSONArray dataJSON = data.getJSONArray("estimateInfo");
                            //topBar组件
                            List<PostEstimateModel> postEstimateList = JSON.parseArray(dataJSON.toString(), PostEstimateModel.class);

                            final int count = postEstimateList.size();
                            // Kept as floats so the averages and shares below divide as floats
                            // rather than as integers.
                            float price = 0;
                            float five = 0;
                            float four = 0;
                            float three = 0;
                            float two = 0;
                            float one = 0;

                            final List<RecyclerDataModel> list = new ArrayList<>();
                            for (int i = 0; i < postEstimateList.size(); i++) {
                                PostEstimateModel info = postEstimateList.get(i);


                                // The score must parse as an integer. Otherwise the exception
                                // lands in the catch below, which prints it and stops the refresh
                                // indicators, and the screen keeps its previous contents.
                                price = price + Integer.parseInt(info.getScore());
                                // Buckets match exact strings, so a score outside "1" to "5" still
                                // adds to the average but to no bar.
                                if (info.getScore().equals("5")) {
                                    five++;
                                }
                                if (info.getScore().equals("4")) {
                                    four++;
                                }
                                if (info.getScore().equals("3")) {
                                    three++;
                                }
                                if (info.getScore().equals("2")) {
                                    two++;
                                }
                                if (info.getScore().equals("1")) {
                                    one++;
                                }


                                PostSocialInfoModel postSocialInfoModel = new PostSocialInfoModel();
                                postSocialInfoModel.setLayoutId(R.layout.post_detail_comment_list_item);
                                // Post id, creation time and reply user id must be numeric
                                // strings. A parse failure here also goes to the catch.
                                postSocialInfoModel.setPostId(Long.parseLong(info.getPost_id()));
                                postSocialInfoModel.setCreate_time(Long.parseLong(info.getCreate_time()));
                                // The float score set here is what initFragment later uses to
                                // split the tabs.
                                postSocialInfoModel.setPointCount(Float.parseFloat(info.getScore()));
                                postSocialInfoModel.setIsShowStart(true);
                                postSocialInfoModel.setParty(info.getParty());
                                PostSocialInfoModel.Creater creater = postSocialInfoModel.new Creater();
                                creater.setUser_id(info.getCreater().getUser_id());
                                creater.setUser_name(info.getCreater().getUser_name());
                                creater.setProfile_photo(info.getCreater().getProfile_photo());
                                postSocialInfoModel.setCreater(creater);
                                postSocialInfoModel.setEstimated(info.getEstimated());
                                postSocialInfoModel.setReply_user_id(Long.parseLong(info.getEst_user_id()));
                                postSocialInfoModel.setComment(info.getContent());
                                list.add(postSocialInfoModel);
                            }
                            // Returning here leaves the header and lists showing their previous
                            // values and avoids dividing by a zero count.
                            if (count == 0) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshComplete();
                                    }
                                });
                                return;
                            }
                            // Worked example: scores 5, 4 and 4 give price 13 and count 3, so
                            // v_price is about 4.333. Pcount becomes "4.3", Percent5 "0.33" and
                            // Percent4 "0.67".
                            final float v_price = price / count;
                            final ServiceEvaluationModel model_top = new ServiceEvaluationModel();
                            model_top.setCount(count + "");
                            // Locale.US forces a dot separator, so the Float.parseFloat calls on
                            // the main thread can read these strings in any device locale.
                            model_top.setPcount(String.format(Locale.US, "%.1f", v_price));
                            model_top.setPercent5(String.format(Locale.US, "%.2f", five / count));
                            model_top.setPercent4(String.format(Locale.US, "%.2f", four / count));
                            model_top.setPercent3(String.format(Locale.US, "%.2f", three / count));
                            model_top.setPercent2(String.format(Locale.US, "%.2f", two / count));
                            model_top.setPercent1(String.format(Locale.US, "%.2f", one / count));
                            model_top.setLayoutId(R.layout.activity_service_evaluation_top);
                            // The shared list is replaced and read on the main thread in the
                            // runnable posted just below.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    allDataList.clear();
                                    allDataList.addAll(list);

                                    final ServiceEvaluationModel serviceEvaluation = model_top;
                                    // The stars show the one-decimal average, for example 4.3,
                                    // rather than the unrounded value.
                                    rbar.setRating(Float.parseFloat(serviceEvaluation.getPcount()));
                                    // Bars use the two-decimal shares, so 0.33 becomes 33. Three
                                    // equal shares then total 99%, not 100%.
                                    my_progress5.setProgress(Math.round(Float.parseFloat(serviceEvaluation.getPercent5()) * 100));
                                    my_progress4.setProgress(Math.round(Float.parseFloat(serviceEvaluation.getPercent4()) * 100));
                                    my_progress3.setProgress(Math.round(Float.parseFloat(serviceEvaluation.getPercent3()) * 100));
                                    my_progress2.setProgress(Math.round(Float.parseFloat(serviceEvaluation.getPercent2()) * 100));
                                    my_progress1.setProgress(Math.round(Float.parseFloat(serviceEvaluation.getPercent1()) * 100));
                                    // Labels read back the bar progress, so the text always
                                    // matches the drawn bar.
                                    percent5.setText(my_progress5.getProgress() + "%");
                                    percent4.setText(my_progress4.getProgress() + "%");
                                    percent3.setText(my_progress3.getProgress() + "%");
                                    percent2.setText(my_progress2.getProgress() + "%");
                                    percent1.setText(my_progress1.getProgress() + "%");
                                    countView.setText(serviceEvaluation.getPcount());
                                    pcountView.setText(serviceEvaluation.getCount() + "个人评价");
                                    if (allDataList.size() > 0) {
                                        initFragment(allDataList);
                                    }
                                    refreshComplete();
                                }
                            });


                        } catch (Exception e) {
                            // Any failure in mapping or parsing leaves the screen unchanged and
                            // only ends the refresh state.
                            e.printStackTrace();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshComplete();
                                }
                            });
                        }

                    }
                }).start();

            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                super.onFailure(e, errorResponse);
                if (errorResponse != null) {
                    String error = errorResponse.toString();
                    showToast(error);
                }
                refreshComplete();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        initData();
    }

    /**
     * Shows the horizontal scroll delta as the title, for example "12" after a 12-pixel move.
     */
    public RecyclerView.OnScrollListener onScrollListener1 = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            setTitle(dx + "");
        }
    };
}
