/*
 * Shows the live feed as a list whose rows are a header card (covers plus the user's profile), an
 * optional notice card carrying the unread count, a tab row, and then posts read from the local
 * database and paged from the server. The current filter in mDataType (all, note, huo or
 * attention) is set from the popup menu or from a LiveMainClickEvent. It selects both the database
 * query and the type and relation values sent on NewestPostJob and OldestPostJob. newest_from_db
 * rebuilds the rows on a worker thread and hands them to mHandler, newest_from_server queues a
 * newest job and reloads covers, and receiveNextPageEvent appends older posts after removing
 * duplicates. Direct edits of mPostData in this class are wrapped in mLock, and the time spent in
 * each filter is reported to analytics as spans that startTalkingData opens and captures closes.
 */
package com.bravevel.bravevel.fragment.live;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.BaseEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.util.SharedPrefenrenceUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.share.bravevel.AnalyticsEvent;
import com.share.bravevel.TalkingDataUtils;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.CardNoticeInfoActivity;
import com.bravevel.bravevel.activity.live.PerfectedInfoActivity;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.widget.LiveTabLayout;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Cover;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.dto.PostsInfo;
import com.bravevel.bravevel.base.orm.logic.CoverLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.orm.logic.PostsInfoLogic;
import com.bravevel.bravevel.base.orm.logic.PostsNotificLogic;
import com.bravevel.bravevel.base.view.OnBottomListener;
import com.bravevel.bravevel.job.live.NewestPostJob;
import com.bravevel.bravevel.job.live.OldestPostJob;
import com.bravevel.bravevel.model.CoverModel;
import com.bravevel.bravevel.model.HeaderModel;
import com.bravevel.bravevel.model.NoticeModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;
import com.bravevel.bravevel.xmpp.live.LiveNoticeEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills in the hooks of PostListFragment for the live module: constants for jobs and tables,
 * filter switching, header and notice cards, and cover loading.
 */
public class LiveMainFragment extends PostListFragment{



    /**
     * Returned by getLogTag and handed to every queued job through setTAG, as well as used for
     * local logging.
     */
    public String TAG = "YH-LiveMainFragment";

    /**
     * Label showing the current filter; tapping it opens the filter popup, and every filter change
     * rewrites its text.
     */
    protected TextView mNoteType;

    /**
     * Scroll-to-top button whose visibility resolveLiveTab toggles together with the floating tab
     * bar.
     */
    protected ImageView mFast2Top;

    /**
     * When true, onViewCreated hides the back text and installs the scroll listener that drives
     * the floating tab bar.
     */
    protected boolean live = true;

    /**
     * Values of mDataType. ALL sends job type 0 with relation 0, NOTE sends type 1, HUO sends type
     * 2, and ATTENTION sends type 0 with relation 2. NOTE and HUO also pass 1 and 2 as the post
     * type to the database queries.
     */
    public static final int DATA_ALL = 0;
    public static final int DATA_NOTE = 1;
    public static final int DATA_HUO = 2;
    public static final int DATA_ATTENTION = 3;


    /**
     * Last notice card built by getNoticeData, or null when there are no unread notices;
     * resolveLiveTab uses it to know whether a notice row sits above the tab row.
     */
    private NoticeModel curNoticeModel;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_main;
    }

    /**
     * Fixed status value passed to both post jobs.
     */
    @Override
    protected int getPostStatus() {
        return 999;
    }

    /**
     * Module value passed to both jobs; receiveNextPageEvent drops any event whose module differs
     * from this.
     */
    @Override
    protected int getModule() {
        return 1;
    }

    /**
     * Suffix that picks the live table in PostsInfoLogic and is also passed to both jobs.
     */
    @Override
    protected String getDbSuffix() {
        return "live";
    }

    /**
     * Reads the stored user id string; a null or empty id gives 0, anything else is parsed, so a
     * non-numeric id throws NumberFormatException.
     */
    @Override
    protected long getUserId() {
        String userIdStr = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();
        if (TextUtils.isEmpty(userIdStr)) {
            return 0;
        }
        return Long.parseLong(userIdStr);
    }

    /**
     * Plain row with the tab layout; newest_from_db inserts it at index 1, or at index 2 when a
     * notice card is present.
     */
    protected RecyclerDataModel getTab(){
        RecyclerDataModel tab = new RecyclerDataModel();
        tab.setLayoutId(R.layout.layout_card_live_tab);
        return tab;
    }


    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * 当前帖子筛选类型（DATA_ALL、DATA_NOTE、DATA_HUO、DATA_ATTENTION）
     */
    private int mDataType;


    /**
     * Floating tab bar, shown by resolveLiveTab once the in-list tab row scrolls up to the top;
     * changeLoadStyle and filter events redraw it.
     */
    private LiveTabLayout mLiveTabLayout;

    /**
     * Start time in milliseconds of the current analytics span; onResume and captures reset it.
     */
    private long duration;

    /**
     * Reads one stored post for the current filter through the same queries newest_from_db uses
     * (limit 1 instead of 20) and keeps its announceTime2 in mOldestSyncTime, which
     * oldest_from_db_or_server later hands to OldestPostJob. An empty result leaves the previous
     * value, and any exception is only logged.
     */
    private void initOldestSyncTime(){
        try {
            PostsInfoLogic postsInfoLogic = new PostsInfoLogic(getHelper(), getDbSuffix());
            List<PostsInfo> dataDb = new ArrayList<PostsInfo>();
            if(mDataType == DATA_ALL){
                dataDb = postsInfoLogic.selectByCreateTime("announceTime2", 1, false);
            }else if(mDataType == DATA_NOTE) {
                dataDb = postsInfoLogic.selectByCreateTimeByPostType("announceTime2", 1, 1, false);
            }else if(mDataType == DATA_HUO){
                dataDb = postsInfoLogic.selectByCreateTimeByPostType("announceTime2", 2, 1, false);
            }else {
                // Covers DATA_ATTENTION and any other value of mDataType.
                dataDb = postsInfoLogic.selectByCreateTimeForLiveRelation("announceTime2", 1, false);
            }
            if (dataDb.size() > 0) {
                mOldestSyncTime = dataDb.get(0).getAnnounceTime2();
            }
        } catch (Exception e) {
            Debuger.printfError(TAG, e.getMessage());
        }
    }

    /**
     * Opens a new analytics span; onPause closes it through captures, so each visible period is
     * reported once.
     */
    @Override
    public void onResume() {
        super.onResume();
        duration = System.currentTimeMillis();
        startTalkingData();
    }

    /**
     * Queues a job that fetches posts older than mOldestSyncTime with the filter's type and
     * relation; its result comes back through receiveNextPageEvent. A mDataType outside the four
     * constants leaves the job's own defaults.
     */
    @Override
    protected void oldest_from_db_or_server() {
        OldestPostJob job = new OldestPostJob(getUserId(), getModule(), getPostStatus(), getDbSuffix(),mOldestSyncTime);
        if(mDataType == DATA_ALL){
            job.setType(0);
            job.setRelation(0);
            job.setSub(0);
        }else if(mDataType == DATA_NOTE){
            job.setType(1);
            job.setRelation(0);
            job.setSub(0);
        }else if(mDataType == DATA_HUO){
            job.setType(2);
            job.setRelation(0);
            job.setSub(0);
        }else if(mDataType == DATA_ATTENTION){
            job.setType(0);
            job.setRelation(2);
            job.setSub(0);
        }
        job.setTAG(getLogTag());
        YHApplication.get().getNetJobManager().addJob(job);
    }

    @Override
    protected void newest_from_server() {
        // Refreshes mOldestSyncTime from the database first, so later paging starts from whatever
        // is stored at that moment.
        initOldestSyncTime();
        NewestPostJob newestPostJob = new NewestPostJob(getUserId(), getModule(), getPostStatus(), getDbSuffix());
        if(mDataType == DATA_ALL){
            newestPostJob.setType(0);
            newestPostJob.setRelation(0);
            newestPostJob.setSub(0);
        }else if(mDataType == DATA_NOTE){
            newestPostJob.setType(1);
            newestPostJob.setRelation(0);
            newestPostJob.setSub(0);
        }else if(mDataType == DATA_HUO){
            newestPostJob.setType(2);
            newestPostJob.setRelation(0);
            newestPostJob.setSub(0);
        }else if(mDataType == DATA_ATTENTION){
            newestPostJob.setType(0);
            newestPostJob.setRelation(2);
            newestPostJob.setSub(0);
        }
        newestPostJob.setTAG(getLogTag());
        YHApplication.get().getNetJobManager().addJob(newestPostJob);

        // Covers are refetched on every newest refresh, independent of the post job.
        loadCover();
    }




    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binds views, resets the shared tab selection, and installs the click and scroll handlers
        // that tie the rows, the tab bar and the filter popup together.
        super.onViewCreated(view, savedInstanceState);

        setAppToolbar(view);


        mNoteType = (TextView)view.findViewById(R.id.note_type);
        mLiveTabLayout = (LiveTabLayout)view.findViewById(R.id.live_tab_layout);
        mFast2Top = (ImageView)view.findViewById(R.id.btn_fast_to_top);

        // selectedPosition is static, so this resets the selection for every LiveTabLayout, not
        // just this view's.
        LiveTabLayout.selectedPosition = 1;


        setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int position) {
                // Clicks can arrive while the list is empty; without this guard, get(position)
                // would throw.
                if(mPostData == null || mPostData.size() <= 0){
                    return ;
                }
                RecyclerDataModel dataModel = mPostData.get(position);
                // Header rows deliberately ignore clicks.
                if(dataModel.getLayoutId() == R.layout.layout_card_header){
                    // 头部卡片不响应点击
                }else if(dataModel.getLayoutId() == R.layout.layout_card_notice) {

                    // The row is cast by layout id; the activity is started with request code 0,
                    // which onActivityResult does not handle.
                    NoticeModel noticeModel = (NoticeModel)mPostData.get(position);
                    Intent tIntent = new Intent(context,CardNoticeInfoActivity.class);
                    tIntent.putExtra("count",noticeModel.getMessageCount());
                    tIntent.putExtra("type",0);

                    startActivityForResult(tIntent, 0 );


                    // curNoticeModel is cleared first so resolveLiveTab already uses threshold 0.
                    // After 100 ms the row at index 1, the notice card, is removed, provided the
                    // list has more than one row and that row is still a notice card.
                    curNoticeModel = null;
                    resolveLiveTab(firstPosition);
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again inside the delayed run because the list may have been
                            // rebuilt during those 100 ms.
                            if(mPostData.size() > 1 && mPostData.get(1) instanceof NoticeModel) {
                                synchronized (mLock) {
                                    mPostData.remove(1);
                                    mLiveAdapter.notifyItemRemoved(1);
                                    // Announces on the event bus that the notice card was
                                    // consumed, after the row is gone.
                                    YHApplication.get().getEventBus().post(new LiveNoticeEvent());
                                }
                            }
                        }
                    },100);
                }else {
                    // Only PostsInfoModel rows open a detail page; tab and empty rows fall through
                    // without action.
                    RecyclerDataModel recycler = mPostData.get(position);
                    if(recycler instanceof PostsInfoModel){
                        PostsInfoModel postsInfoModel = (PostsInfoModel) mPostData.get(position);
                        analytice(postsInfoModel);
                        toPostDetail(postsInfoModel, false);
                    }
                }


            }
        });


        mFast2Top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls to the top and re-evaluates the tab bar from the last recorded
                // firstPosition.
                changeToTop();
                resolveLiveTab(firstPosition);
            }
        });

        mNoteType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopmenu(mNoteType);
            }
        });


        if(live) {
            mBackText.setVisibility(View.GONE);

            // onBottom does nothing here; onScrolled only drives the tab bar.
            onBottomListener = new OnBottomListener() {
                @Override
                public void onBottom() {
                }

                @Override
                public void onScrolled(int firstPosition) {
                    // When the list holds only the empty card, the tab bar stays hidden and the
                    // list is pinned to the top.
                    if (isNullData) {
                        mLiveTabLayout.setVisibility(View.GONE);
                        changeToTop();
                    } else {

                        resolveLiveTab(firstPosition);

                    }

                }
            };
        }
    }


    /**
     * Adds no menu items and only calls resetGravity.
     */
    @Override
    protected void addAppToolBarMenu(Menu menu) {
        resetGravity();
    }

    @Override
    protected void onAppMenuItemClick(MenuItem item) {
        // Only live_menu_all is handled, and it opens the same popup as the label.
        switch (item.getItemId()){
            case R.id.live_menu_all:
                showPopmenu(mNoteType);
                break;
        }
    }


    /**
     * Kept in a field so onPause can dismiss an open popup.
     */
    private PopupMenu popup;

    /**
     * Pending delayed reload posted by the filter event; the previous one is removed before a new
     * one is posted.
     */
    private RequestRunnable requestRunnable ;

    /**
     * Set true by a filter event and cleared by RequestRunnable. While it is true, newest_from_db
     * does nothing, so reloads requested during the 800 ms delay are skipped.
     */
    private boolean isChangeType = false;

    /**
     * Shows the tab bar and fast-to-top button once firstPosition passes the rows above the tab.
     * With a notice card the rows are header 0, notice 1, tab 2, so position 1 hides the bar and 2
     * shows it. Without a notice card the tab is at 1, so position 1 already shows it. Hiding also
     * stops the refresh spinner.
     */
    private void resolveLiveTab(int firstPosition){
        if(mLiveTabLayout != null){
            if(firstPosition > (curNoticeModel == null?0:1)){
                mLiveTabLayout.setVisibility(View.VISIBLE);
                mFast2Top.setVisibility(View.VISIBLE);
            }else{
                mLiveTabLayout.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                mFast2Top.setVisibility(View.GONE);
            }
        }
    }

    private void showPopmenu(View view){

        // A new popup is built on each call and replaces the field, so onPause only dismisses the
        // latest one.
        popup = new PopupMenu(getActivity(), view);
        popup.getMenuInflater().inflate(R.menu.note_type_action, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Resets the adapter's load-more state so paging can start again under the new
                // filter.
                mLiveAdapter.setLoadMoreState(0);
                mLiveAdapter.setNeedLoadMore(true);
                changeToTop();
                switch (menuItem.getItemId()){
                    case R.id.menu_all:
                        // captures runs only when the filter really changes, closing the old span
                        // with its elapsed time. startTalkingData then runs in every case.
                        if(mDataType != DATA_ALL){
                            captures();
                        }
                        mDataType = DATA_ALL;
                        startTalkingData();
                        mNoteType.setText(R.string.action_all);
                        AnalyticsBaseUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_FILTER_YUNQUAN,"全部");
                        break;
                    case R.id.menu_note:
                        if(mDataType != DATA_NOTE){
                            captures();
                        }

                        mDataType = DATA_NOTE;
                        startTalkingData();
                        mNoteType.setText(R.string.action_note);
                        AnalyticsBaseUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_FILTER_YUNQUAN,"帖");
                        break;
                    case R.id.menu_huo:
                        if(mDataType != DATA_HUO){
                            captures();
                        }
                        mDataType = DATA_HUO;
                        startTalkingData();
                        mNoteType.setText(R.string.action_huo);
                        AnalyticsBaseUtil.captureEvent(getActivity(),AnalyticsEvent.YUNQUAN2_FILTER_YUNQUAN,"活");
                        break;
                    case R.id.menu_attention:
                        if(mDataType != DATA_ATTENTION){
                            captures();
                        }
                        mDataType = DATA_ATTENTION;
                        startTalkingData();
                        mNoteType.setText(R.string.action_attention);
                        AnalyticsBaseUtil.captureEvent(getActivity(),AnalyticsEvent.YUNQUAN2_FILTER_YUNQUAN,"关注的人");
                        break;
                }
                // The database rows appear right away; after 200 ms the spinner starts and the
                // server is asked for newer posts.
                newest_from_db();
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                        newest_from_server();
                    }
                },200);

                // Returns false for every item.
                return false;
            }
        });

        popup.show();
    }

    /**
     * 后台数据加载
     */
    private class RequestRunnable implements Runnable{

        @Override
        public void run() {
            isChangeType = false;
            newest_from_db();
            newest_from_server();
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the popup so it does not outlive the paused view, then closes the current
        // analytics span.
        if (popup!=null)
            popup.dismiss();

        captures();

    }


    /**
     * Reports the milliseconds since duration under the current filter's event and label, then
     * restarts the span. For example, duration 1000 and now 4500 report 3500. The int cast wraps
     * for spans longer than Integer.MAX_VALUE ms, about 24.8 days.
     */
    private void captures(){
        int time = (int)(System.currentTimeMillis() - duration);
        duration = System.currentTimeMillis();
        switch (mDataType){
            case DATA_ALL:
                TalkingDataUtils.endAnalytics(getActivity(),"云圈-全部");
                AnalyticsBaseUtil.captureEventValue(getActivity(), AnalyticsEvent.YUNQUAN_DATA_ALL_TIME,"全部",time);
                break;
            case DATA_NOTE:
                TalkingDataUtils.endAnalytics(getActivity(),"云圈-贴");
                AnalyticsBaseUtil.captureEventValue(getActivity(), AnalyticsEvent.YUNQUAN_DATA_POST_TIME,"贴",time);
                break;
            case DATA_HUO:
                TalkingDataUtils.endAnalytics(getActivity(),"云圈-活");
                AnalyticsBaseUtil.captureEventValue(getActivity(), AnalyticsEvent.YUNQUAN_DATA_JOB_TIME,"活",time);
                break;
            case DATA_ATTENTION:
                TalkingDataUtils.endAnalytics(getActivity(),"云圈-关注的人");
                AnalyticsBaseUtil.captureEventValue(getActivity(), AnalyticsEvent.YUNQUAN_DATA_FOLLOW_TIME,"关注的人",time);
                break;
        }
    }


    /**
     * Opens a span under the same page name that captures later ends for this filter, so the two
     * must be called with the same mDataType.
     */
    private void startTalkingData(){
        switch (mDataType){
            case DATA_ALL:
                TalkingDataUtils.startAnalytics(getActivity(), "云圈-全部");
                break;
            case DATA_NOTE:
                TalkingDataUtils.startAnalytics(getActivity(), "云圈-贴");
                break;
            case DATA_HUO:
                TalkingDataUtils.startAnalytics(getActivity(), "云圈-活");
                break;
            case DATA_ATTENTION:
                TalkingDataUtils.startAnalytics(getActivity(), "云圈-关注的人");
                break;
        }
    }

    @Override
    protected void receiveNextPageEvent(OldestPostJob.OldestEvent event) {
         if (event.getType() == PostEvent.EventType.result_ok) {
                if (getModule() == event.getModule()) {
                    List<PostsInfoModel> postsInfoModelList = event.getPostsInfoList();

                    setCreateTime(postsInfoModelList);

                    List<PostsInfoModel> newData = filterData(postsInfoModelList);
                    int dataSize = postsInfoModelList.size();

                    // The same posts are kept in two lists with different element types: one for
                    // addPostId and one for mPostData.
                    List<PostsInfoModel> uniqueData = new ArrayList<PostsInfoModel>();
                    List<RecyclerDataModel> _uniqueData = new ArrayList<>();
                    for(int i=0;i<newData.size();i++){
                        PostsInfoModel m = newData.get(i);
                        boolean exitData = false;
                        for(int j=0;j<mIdList.size();j++){
                            if(mIdList.get(j).longValue() == (m.getPost_id())){
                                Debuger.printfLog(TAG,"存在重复数据-->" + m.getPost_id());
                                exitData = true;
                            }
                        }

                        if(!exitData){
                            uniqueData.add(m);
                            _uniqueData.add(m);
                        }
                    }

                    // The new ids are recorded before the rows are added, so a repeated page is
                    // caught by the loop above.
                    addPostId(uniqueData);
                    synchronized (mLock){
                        mPostData.addAll(_uniqueData);
                    }


                    notifyChange(dataSize);
                    isEnd(getActivity(), dataSize);

                    resolveIncrementalInfo(_uniqueData, "live");
                }
            } else if (event.getType() == PostEvent.EventType.withdraw){
                showToast(R.string.common_network_unreachable);
            } else if (event.getType() == PostEvent.EventType.notconnected){
                showToast(R.string.common_network_unreachable);
            }
    }

    /**
     * 获取封面与当前用户资料
     */

    @Override
    protected HeaderModel getHeaderData(){

        CoverLogic coverLogic = new CoverLogic(getHelper());
        List<CoverModel> coverModelList = coverLogic.selectModelAll();

        HeaderModel headerModel = new HeaderModel();

        headerModel.setCoverModelList(coverModelList);
        headerModel.setLayoutId(R.layout.layout_card_header);
        headerModel.setUserId(getUserId());


        String userIdStr = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();
        if (!TextUtils.isEmpty(userIdStr)) {
            PersonLogic personLogic = new PersonLogic(getHelper());
            Person person = personLogic.getByUserId(userIdStr);
            if (person != null) {
                headerModel.setUserName(person.getName());
                headerModel.setUserLogo(person.getProfilephoto());
                headerModel.setComment(person.getSignature());

                headerModel.setTags(person.getTag());
                headerModel.setAddress(person.getAddress());
                headerModel.setUserType(person.getUserType());
            }
        }

        return headerModel;
    }

    /**
     * Sends a Volley request with method 0 (GET) to the cover path; failures are ignored by
     * OnGetCoverError.
     */
    private void loadCover(){
        JsonObjectRequest request = new YHJsonObjectRequest(0, ServerConstants.Path.COVER(YHApplication.get()),
                new OnGetCoverSuccess(), new OnGetCoverError()){};
        YHApplication.get().getRequestQueue().add(request);
    }

    private class OnGetCoverError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError arg0) {
        }
    }

    private class OnGetCoverSuccess implements Response.Listener<JSONObject> {


        @Override
        public void onResponse(final JSONObject response) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Debuger.printfLog(TAG,"轮播图-->" + response.toString());
                    try {
                        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
                        JSONObject dataJSON = response.getJSONObject("data");
                        long delay = dataJSON.getLong("delay");
                        if(delay > 0) {
                            SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeLongValue("delay", delay);
                        }
                        JSONArray listArray = dataJSON.getJSONArray("list");
                        CoverLogic coverLogic = new CoverLogic(dbHelper);
                        List<CoverModel> coverModelList = JSON.parseArray(listArray.toString(), CoverModel.class);


                        if(coverModelList != null){



                            if(coverModelList.size() > 0){
                                //先删除数据库，然后再添加
                                coverLogic.deleteAll();
                            }

                            for(int i=0;i<coverModelList.size();i++){
                                CoverModel coverModel = coverModelList.get(i);
                                Cover cover = new Cover(coverModel);
                                coverLogic.create(cover);
                            }
                            changeCover();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        }


    }


    /**
     * Posts to the handler so the list is touched on its thread. It rebuilds the header from the
     * database and replaces row 0 only if that row is a header, then refreshes the whole adapter.
     * An empty list is left alone.
     */
    private void changeCover(){
        if(mPostData == null || mPostData.size() <= 0){
            return ;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock){
                    if(mPostData != null && mPostData.size() > 0){
                        RecyclerDataModel recyclerDataModel = mPostData.get(0);
                        if( recyclerDataModel instanceof HeaderModel ){
                            HeaderModel headerModel = getHeaderData();
                            mPostData.set(0, headerModel);
                        }
                        mLiveAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }


    /**
     * Counts unread notices. Zero returns null, otherwise a card with the count and the photo of
     * the person whose user id selectRedDotNotificUserId returns. Each call also stores its result
     * in curNoticeModel, which resolveLiveTab reads.
     */
    @Override
    protected NoticeModel getNoticeData(){

        NoticeModel noticeModel = new NoticeModel();

        noticeModel.setLayoutId(R.layout.layout_card_notice);
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        PostsNotificLogic postsNotificLogic = new PostsNotificLogic(helper);
        int dotNum = postsNotificLogic.selectRedDotNotific();

        if(dotNum == 0){
            noticeModel = null;
            curNoticeModel = null;
        }else {
            noticeModel.setMessageCount(dotNum);
            long userId = postsNotificLogic.selectRedDotNotificUserId();

            PersonLogic personLogic = new PersonLogic(getHelper());
            Person person = personLogic.getByUserId(userId+"");

            if(person != null){
                noticeModel.setPhotoUrl(person.getProfilephoto());
            }

            curNoticeModel = noticeModel;
        }

        return noticeModel;
    }

    /**
     * Builds the notice card on the calling thread, then on the handler either replaces an
     * existing notice at index 1 or inserts one there. This happens only when the list has at
     * least three rows; a null card leaves any existing notice row in place. The adapter is
     * refreshed in every case.
     */
    public void showNoticeData(){
        final NoticeModel noticeModel = getNoticeData();
        resolveLiveTab(firstPosition);
        if(mHandler != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mLock){
                        if(noticeModel != null){
                            if(mPostData != null && mPostData.size() >= 3){
                                RecyclerDataModel dataModel = mPostData.get(1);
                                if(dataModel instanceof NoticeModel){
                                    mPostData.set(1,noticeModel);
                                }else {
                                    mPostData.add(1,noticeModel);
                                }
                            }
                        }
                    }
                    mLiveAdapter.notifyDataSetChanged();
                }
            });

        }


    }

    /**
     * Placeholder row with the empty-feed text, appended after the tab when the current filter has
     * no posts.
     */
    protected RecyclerDataModel getEmptyModel(){
        RecyclerDataModel empty = new RecyclerDataModel();
        empty.setLayoutId(R.layout.layout_card_nothing_top);
        empty.setTag(11);
        empty.setExtra(getString(R.string.live_empty_tips));
        return empty;
    }




    /**
     * Reloads the first 20 stored posts for the current filter on a worker thread while holding
     * mLock. It resets the id lists, builds the rows as header, optional notice, tab and posts,
     * and hands them to the handler. With no posts, the handler instead rebuilds the rows as
     * header, optional notice, tab and empty card, and sets isNullData. Both paths mark head
     * notices read and post LiveNoticeEvent.
     */
    @Override
    protected void newest_from_db(){


        if(!isChangeType){
            resolveLiveTab(firstPosition);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
                        PostsInfoLogic postsInfoLogic = new PostsInfoLogic(helper, getDbSuffix());

                        synchronized (mLock){
                            List<PostsInfo> dataDb = new ArrayList<PostsInfo>();
                            if(mDataType == DATA_ALL){
                                dataDb = postsInfoLogic.selectByCreateTime("announceTime2", 20, false);
                            }else if(mDataType == DATA_NOTE) {
                                dataDb = postsInfoLogic.selectByCreateTimeByPostType("announceTime2", 1, 20, false);
                            }else if(mDataType == DATA_HUO){
                                dataDb = postsInfoLogic.selectByCreateTimeByPostType("announceTime2", 2, 20, false);
                            }else {
                                dataDb = postsInfoLogic.selectByCreateTimeForLiveRelation("announceTime2", 20, false);
                            }
                            final int dataSize = dataDb.size();
                            // Passes the stored count to isEnd, which decides whether more pages
                            // may be requested.
                            isEnd(getActivity(), dataSize);
                            setCreateTimeDb(dataDb);
                            List<PostsInfoModel> dataModel = changeDbToModel(dataDb);
                            // Both id lists are cleared before refilling, so later deduplication
                            // compares only against this reload.
                            mIdList.clear();
                            mTimeLineIdList.clear();
                            addPostId(dataModel);
                            savePostDataId(dataModel);
                            final List<RecyclerDataModel> data ;
                            data = changeDbToModel2(dataDb);
                            // With a notice card the rows are header 0, notice 1, tab 2; without
                            // one the tab goes to 1.
                            int tabPosition = 1;
                            if(getHeaderData() != null){
                                data.add(0, getHeaderData());
                            }

                            if(getNoticeData() != null){
                                tabPosition = 2;
                                data.add(1,getNoticeData());
                            }

                            data.add(tabPosition,getTab());

                            if(dataModel.size() <= 0){
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        synchronized (mLock){
                                            mPostData.clear();
                                            // getHeaderData and getNoticeData are queried again
                                            // here, so this rebuild reflects the notice count when
                                            // the runnable runs, not when the worker ran.
                                            int tabPosition = 1;
                                            if(getHeaderData() != null){
                                                mPostData.add(0,getHeaderData());
                                            }
                                            if(getNoticeData() != null){
                                                mPostData.add(1,getNoticeData());
                                                tabPosition = 2;
                                            }
                                            mPostData.add(tabPosition,getTab());
                                            mPostData.add(getEmptyModel());
                                            clearHeadNotice();
                                            YHApplication.get().getEventBus().post(new LiveNoticeEvent());
                                            isNullData = true;
                                            mLiveAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });

                            }else {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        isNullData = false;
                                        notifyChange2(dataSize,data);
                                        resolveIncrementalInfo(data, "live");
                                        clearHeadNotice();
                                        YHApplication.get().getEventBus().post(new LiveNoticeEvent());
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        Debuger.printfError(TAG, e.getMessage());
                    }
                }
            }).start();

        }
    }


    /**
     * Switches the filter from an external tap. It resets paging, scrolls to the top, hides the
     * tab bar, cancels any pending reload and blocks newest_from_db, then schedules
     * RequestRunnable after 800 ms. Two events within 800 ms therefore reload only once, for the
     * second filter. An unknown type id keeps mDataType but still reloads.
     */
    public void onEventMainThread(final LiveMainClickEvent e){

        isNullData = true;
        mLiveAdapter.setLoadMoreState(0);
        mLiveAdapter.setNeedLoadMore(true);
        mRecyclerView.stopScroll();
        if(e.isNeedScroll()){
            changeToTop();
            mLiveTabLayout.setVisibility(View.GONE);
        }else {
            changeToTop();
            mLiveTabLayout.setVisibility(View.GONE);
        }
        if (requestRunnable != null)
        mHandler.removeCallbacks(requestRunnable);
        isChangeType = true;

        // While paused, onPause has already closed the old span and onResume opens the new one.
        if (isResumed()) {
            captures();
        }
        switch (e.getType()){
            case R.id.action_all:
                mDataType = DATA_ALL;
                mNoteType.setText(R.string.action_all);
                AnalyticsBaseUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_FILTER_YUNQUAN,"全部");
                break;
            case R.id.action_huo:
                mDataType = DATA_HUO;
                mNoteType.setText(R.string.action_huo);
                AnalyticsBaseUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_FILTER_YUNQUAN,"活");
                break;
            case R.id.action_note:
                mDataType = DATA_NOTE;
                mNoteType.setText(R.string.action_note);
                AnalyticsBaseUtil.captureEvent(getActivity(),AnalyticsEvent.YUNQUAN2_FILTER_YUNQUAN,"帖");
                break;
            case R.id.action_attention:
                mDataType = DATA_ATTENTION;
                mNoteType.setText(R.string.action_attention);
                AnalyticsBaseUtil.captureEvent(getActivity(),AnalyticsEvent.YUNQUAN2_FILTER_YUNQUAN,"关注的人");
                break;
        }
        if (isResumed()) {
            startTalkingData();
        }
        // The spinner starts now and keeps running until the delayed reload finishes.
        mSwipeRefreshLayout.setRefreshing(true);
        requestRunnable = new RequestRunnable();
        if(mLiveTabLayout != null){
            mLiveTabLayout.resolveTabItem();
        }
        mHandler.postDelayed(requestRunnable,800);
    }

    /**
     * Full refresh with the same order as a popup selection: database rows first, then spinner and
     * server after 200 ms.
     */
    public void onEventMainThread(RefreshEvent e){
        mLiveAdapter.setLoadMoreState(0);
        mLiveAdapter.setNeedLoadMore(true);
        changeToTop();
        newest_from_db();
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                newest_from_server();
            }
        },200);
    }

    /**
     * Resets the shared tab selection to 1 and redraws the bar if the view exists.
     */
    public void changeLoadStyle(){
        LiveTabLayout.selectedPosition = 1;
        if(mLiveTabLayout != null){
            mLiveTabLayout.resolveTabItem();
        }
    }


    /**
     * Marks head notices as read in the database; failures are only logged.
     */
    private void clearHeadNotice(){
        try {
            DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
            PostsNotificLogic postsNotificLogic = new PostsNotificLogic(dbHelper);
            postsNotificLogic.resetHeadNotificToReaded();
        } catch (Exception e) {
            Debuger.printfError(TAG, e.getMessage());
        }
    }


    /**
     * Event carrying an R.id.action_* id as its type, read by onEventMainThread to pick the
     * filter.
     */
    public static class LiveMainClickEvent extends BaseEvent{
        private int type;
        private boolean needScroll;

        public LiveMainClickEvent(int type){
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isNeedScroll() {
            return needScroll;
        }

        public void setNeedScroll(boolean needScroll) {
            this.needScroll = needScroll;
        }
    }
    /**
     * Marker event with no data that triggers onEventMainThread(RefreshEvent).
     */
    public static class RefreshEvent extends BaseEvent{

    }

    /**
     * Only PerfectedInfoActivity's request code combined with result code 11001 starts a server
     * refresh; every other result is passed to the superclass only.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == PerfectedInfoActivity.REQUEST_ID && resultCode == 11001){
            mSwipeRefreshLayout.setRefreshing(true);
            newest_from_server();
        }
    }
    /**
     * Gate set from outside; isTagInfoUseful shows its dialog only while this is true.
     */
    private boolean isShowNow = false;

    public boolean isShowNow() {
        return isShowNow;
    }

    public void setIsShowNow(boolean isShowNow) {
        this.isShowNow = isShowNow;
    }

    /**
     * Shows the focus-tag dialog when the user has no stored Person or no focus tag, the
     * preference stored under the user id has not been set to false (it defaults to true), and
     * isShowNow is set. The first listener stores false under that user id so the dialog never
     * returns for that user. The second opens PerfectedInfoActivity at the focus-tag section.
     */
    public void isTagInfoUseful() {

        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        PersonLogic personLogic = new PersonLogic(helper);
        Person person = personLogic.getByUserId(AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id());

        String uid = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();
        boolean isShowTip = true;

        isShowTip = SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).getBooleanValue(uid, true);

        if ((person == null || TextUtils.isEmpty(person.getFocustag())) && isShowTip  && isShowNow ){
            PostHelper.showCustomDialog(getActivity(),  "提示", "去关注", "不再提示", "亲，快去云客的个人资料设置\"关注的标签\",云圈便会呈现您关注的世界。",-1,-1,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String uid = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();
                            SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeBooleanValue(uid, false);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JumpUtils.gotoPerfectedInfoActivity(getActivity(),uid,false,false,true,"attention","关注的标签");
                        }
                    }
            );

        }
    }
}
