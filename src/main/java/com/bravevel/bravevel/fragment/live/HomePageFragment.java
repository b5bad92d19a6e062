/*
 * Shows one user's post feed inside the shared live-feed fragment, using the user id taken from
 * the hosting activity's intent. It supplies that user's header card, an empty-state card and a
 * per-user database suffix. It then loads the first page from the local database and refreshes
 * from the server. Each refresh also requests the ids of pinned posts, fetches their details in
 * sub-arrays from PostHelper.splitArray, and after the last batch answers moves those posts to
 * position 1, just after the header. Paging results are deduplicated against loaded ids and pinned
 * posts; mPostData is changed under mLock, while mTopData, mStep and mLoopSize are shared by the
 * request callbacks and event handlers.
 */
package com.bravevel.bravevel.fragment.live;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.activity.live.base.LiveJumpEvent;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.TopEvent;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.dto.PostsInfo;
import com.bravevel.bravevel.base.orm.logic.CoverLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.orm.logic.PostsInfoLogic;
import com.bravevel.bravevel.base.view.OnBottomListener;
import com.bravevel.bravevel.job.live.NewestPostTask;
import com.bravevel.bravevel.job.live.OldestPostJob;
import com.bravevel.bravevel.job.live.PostDetaiTask;
import com.bravevel.bravevel.model.CoverModel;
import com.bravevel.bravevel.model.HeaderModel;
import com.bravevel.bravevel.model.NoticeModel;
import com.bravevel.bravevel.model.PostsHelperModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomePageFragment extends LiveMainFragment {

    /**
     * Returned by getLogTag, so it is the prefix of every Debuger log written by this class.
     */
    public String TAG = "YH-HomePageFragment";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_main;
    }

    /**
     * 全部
     * 固定取999
     *
     * @return
     */
    @Override
    protected int getPostStatus() {
        return 999;
    }

    /**
     * 个人中心 5
     *
     * @return
     */
    @Override
    protected int getModule() {
        return 5;
    }

    /**
     * db后缀
     *
     * @return
     */
    @Override
    protected String getDbSuffix() {
        // Every PostsInfoLogic built here gets this suffix, so each viewed profile reads and
        // writes its own post storage; an id of 42 gives the suffix "42".
        return "" + mUserId;
    }

    /**
     * Parsed from the intent in onViewCreated before super.onViewCreated runs, so it is already
     * set when the base class setup follows; it is 0 before that.
     */
    private long mUserId;

    @Override
    protected long getUserId() {
        return mUserId;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void addAppToolBarMenu(Menu menu) {

    }

    @Override
    protected HeaderModel getHeaderData() {
        // Builds a new model from all stored covers and the stored Person row for mUserId. Each
        // call queries the database again, and newest_from_db calls this more than once per load.
        CoverLogic coverLogic = new CoverLogic(getHelper());
        List<CoverModel> coverModelList = coverLogic.selectModelAll();

        HeaderModel headerModel = new HeaderModel();
        headerModel.setCoverModelList(coverModelList);

        headerModel.setLayoutId(R.layout.layout_card_header);
        headerModel.setUserId(getUserId());

        PersonLogic personLogic = new PersonLogic(getHelper());
        Person userInfo = personLogic.getByUserId("" + mUserId);

        // The displayed name is what PostHelper.resolveUserName returns for this id and stored
        // name, not the stored name itself.
        String remarkName = PostHelper.resolveUserName(userInfo.getUserId(), userInfo.getName());
        headerModel.setUserName(remarkName);

        headerModel.setUserLogo(userInfo.getProfilephoto());
        headerModel.setComment(userInfo.getSignature());
        headerModel.setTags(userInfo.getTag());

        // Show type 1 and the header layout are fixed here; the card text comes entirely from the
        // Person row.
        headerModel.setShowType(1);
        headerModel.setAddress(userInfo.getAddress());
        headerModel.setUserType(userInfo.getUserType());

        return headerModel;
    }

    @Override
    protected NoticeModel getNoticeData() {
        // Returning null means newest_from_db never inserts a notice card at index 1 on this page.
        return null;
    }

    @Override
    protected RecyclerDataModel getEmptyModel() {
        RecyclerDataModel empty = new RecyclerDataModel();
        empty.setLayoutId(R.layout.layout_card_nothing_top);
        empty.setExtra("此页暂无内容");
        return empty;
    }

    @Override
    protected void initData() {
        // Both loads are queued on the main thread with no delay, so they run after the current
        // work finishes and in this order: local data first, then the server request.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                newest_from_db();
            }
        }, 0);

        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                newest_from_server();
            }
        }, 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Long.parseLong throws NumberFormatException when the "user_id" extra is missing or not
        // numeric, so the hosting activity must always pass it.
        mUserId = Long.parseLong(getActivity().getIntent().getStringExtra("user_id"));
        live = false;
        super.onViewCreated(view, savedInstanceState);

        initTitle();

        //不显示帖子类型标题
        mNoteType.setVisibility(View.GONE);

        //滚动监听：无数据时回到顶部，并控制快速回顶按钮
        onBottomListener = new OnBottomListener() {
            @Override
            public void onBottom() {

            }

            @Override
            public void onScrolled(int firstPosition) {
                // While the list holds only the empty card, every scroll snaps back to the top.
                // The quick-to-top button shows once the first visible position is past 0.
                if (isNullData) {
                    mLayoutManager.setSmoothScrollbarEnabled(true);
                    mLayoutManager.scrollToPositionWithOffset(0, 0);
                }
                if (firstPosition > 0) {
                    mFast2Top.setVisibility(View.VISIBLE);
                } else {
                    mFast2Top.setVisibility(View.GONE);
                }
            }
        };

    }

    private void initTitle() {
        // Chooses the title by comparing the viewed id with the logged-in user id from shared
        // preferences. Any exception, for example no stored user or a non-numeric id, is swallowed
        // and leaves the title unset. The helper is released in finally only if it was acquired.
        DatabaseHelper dbHelper = null;
        try {
            String userId = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();


            dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
            PersonLogic personLogic = new PersonLogic(dbHelper);
            Person person = personLogic.getByUserId("" + mUserId);


            if (mUserId == Long.parseLong(userId)) {
                setAppTitle("我的云圈");
            } else {
                if (person != null) {
                    PostHelper.resolveUserName("" + mUserId, person.getName());
                }
                setAppTitle("Ta的云圈");
            }
        } catch (Exception e) {

        } finally {
            if (dbHelper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
    }

    /**
     * 加载下一页（分页）
     *
     * @param event
     */
    @Override
    protected void receiveNextPageEvent(OldestPostJob.OldestEvent event) {
        // Only successful results for module 5 are merged. dataSize is the raw count from the
        // server, taken before filtering, so notifyChange and isEnd judge the end of the list by
        // what arrived rather than by what survived. For example, 20 posts with 3 duplicates
        // append 17 items, but isEnd still sees 20.
        if (event.getType() == PostEvent.EventType.result_ok) {
            if (getModule() == event.getModule()) {
                List<PostsInfoModel> postsInfoModelList = event.getPostsInfoList();

                //设置开始结束时间
                setCreateTime(postsInfoModelList);

                List<PostsInfoModel> newData = filterData(postsInfoModelList);

                final int dataSize = postsInfoModelList.size();

                List<PostsInfoModel> uniqueData = new ArrayList<PostsInfoModel>();
                List<RecyclerDataModel> _uniqueData = new ArrayList<RecyclerDataModel>();

                // A post is dropped if its id is already in mIdList or if it is among the pinned
                // posts, because pinned posts are shown in their own block near the top.
                for (int i = 0; i < newData.size(); i++) {
                    PostsInfoModel m = newData.get(i);
                    boolean exitData = false;

                    //2、判断是否已经存在数据了,直接删除掉
                    for (int j = 0; j < mIdList.size(); j++) {
                        if (mIdList.get(j) == m.getPost_id()) {
                            Debuger.printfLog(TAG, "已经存在重复数据-->" + m.getPost_id());
                            exitData = true;
                        }
                    }

                    //3、判断置顶的数据中有没有
                    for (int h = 0; h < mTopData.size(); h++) {
                        PostsInfoModel postsInfoModel = mTopData.get(h);
                        if (postsInfoModel.getPost_id() == m.getPost_id()) {
                            Debuger.printfLog(TAG, "置顶列表存在重复数据-->" + m.getPost_id());
                            exitData = true;
                        }
                    }

                    if (!exitData) {
                        uniqueData.add(m);
                        _uniqueData.add(m);
                    }
                }
                addPostId(uniqueData);

                // Appended under mLock because the database load and the pinned-post merge also
                // rewrite mPostData from other callbacks.
                synchronized (mLock) {
                    mPostData.addAll(_uniqueData);
                    notifyChange(dataSize);
                }
                isEnd(getActivity(), dataSize);

                // Only the newly appended items are passed on, with the same per-user suffix used
                // for storage.
                resolveIncrementalInfo(_uniqueData, getDbSuffix());


            }
        } else if (event.getType() == PostEvent.EventType.withdraw) {
            // withdraw and notconnected show the same network toast; any other event type is
            // ignored.
            showToast(R.string.common_network_unreachable);
        } else if (event.getType() == PostEvent.EventType.notconnected) {
            showToast(R.string.common_network_unreachable);
        }
    }

    /**
     * 刷新数据
     *
     * @param event
     */
    @Override
    protected void receiveRefreshEvent(NewestPostTask.NewestEvent event) {
        // After the base refresh, the batch counter is reset and the pinned list is requested
        // again. This lets the pinned posts be taken out of the fresh list and reinserted at the
        // top.
        super.receiveRefreshEvent(event);
        mStep = 0;
        getTopList();
    }

    /**
     * 这里只加载一页的数据，后续的通过下拉刷新进行加载
     */
    @Override
    protected void newest_from_db() {
        // Reads at most 20 stored posts ordered by "announceTime2", wraps each one with its helper
        // layout and remark name, and puts the header at index 0. With no rows, mPostData is
        // replaced by the header and the empty card, and isNullData is set. Otherwise the models
        // are handed to notifyChange2 on the handler. The inner synchronized on the same lock is
        // reentrant. Any exception is only printed and logged.
        try {
            DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
            PostsInfoLogic logic = new PostsInfoLogic(dbHelper, getDbSuffix());

            synchronized (mLock) {
                List<PostsInfo> dataDb = logic.selectByCreateTime("announceTime2", 20L, false);
                final int dataSize = dataDb.size();
                isEnd(getActivity(), dataSize);
                setCreateTimeDb(dataDb);

                Map<Long, String> remarkMap = PostHelper.getAllRemakName();
                final List<RecyclerDataModel> dataModel = new ArrayList<RecyclerDataModel>();
                for (int i = 0; i < dataDb.size(); i++) {
                    PostsInfo info = dataDb.get(i);

                    PostsInfoModel model = addPostsHelperModel(info);

                    addRemarkName(remarkMap, model);

                    dataModel.add(model);
                }
                if (getHeaderData() != null) {
                    dataModel.add(0, getHeaderData());
                }
                if (getNoticeData() != null) {
                    dataModel.add(1, getNoticeData());
                }

                synchronized (mLock) {
                    // The empty case rebuilds mPostData directly. The non-empty case leaves it
                    // untouched here and lets notifyChange2 merge dataModel on the main thread.
                    if (dataDb.size() <= 0) {
                        mPostData.clear();
                        if (getHeaderData() != null) {
                            mPostData.add(0, getHeaderData());
                        }
                        if (getNoticeData() != null) {
                            mPostData.add(1, getNoticeData());
                        }
                        mPostData.add(getEmptyModel());

                        // The adapter is notified only while the fragment is attached; otherwise
                        // mPostData changes without a redraw.
                        if (isAdded() && !isDetached()) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mLiveAdapter.notifyDataSetChanged();
                                    // Set inside the posted runnable, so the snap-to-top behaviour
                                    // in onScrolled starts only after the adapter has shown the
                                    // empty card.
                                    isNullData = true;
                                }
                            });

                        }
                    } else {
                        if (isAdded() && !isDetached()) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    isNullData = false;
                                    notifyChange2(dataSize, dataModel);
                                    // getUserId() + "" is the same string as getDbSuffix(), so
                                    // this uses the same per-user storage as the paging path.
                                    resolveIncrementalInfo(mPostData, getUserId() + "");
                                }
                            });

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Debuger.printfError(TAG, e.getMessage());
        }
    }

    /**
     * 置顶帖子IdList
     */
    protected List<Long> mPostTopList;

    /**
     * 置顶帖子列表
     */
    private List<PostsInfoModel> mTopData = new ArrayList<PostsInfoModel>();

    /**
     * 获取置顶数据
     */
    protected void getTopList() {
        // A fresh list replaces mTopData, so pinned posts from the previous refresh are forgotten
        // until the new detail batches arrive. The user id is formatted into the POST_TOP_LIST
        // path.
        mTopData = new ArrayList<PostsInfoModel>();

        String url = String.format(ServerConstants.Path.POST_TOP_LIST(getActivity()), mUserId);
        Debuger.printfLog(TAG, "url-->" + url);
        JsonObjectRequest request = new YHJsonObjectRequest(Request.Method
                .GET, url, new OnGetTopListSuccess(), new OnGetTopListError()) {
        };

        YHApplication.get().getRequestQueue().add(request);
    }

    /**
     * Number of detail batches sent for the current pinned list; it is set in OnGetTopListSuccess.
     */
    int mLoopSize = 0;

    /**
     * Number of detail batch responses received so far. The merge runs when it equals mLoopSize,
     * and it is reset before each new set of requests.
     */
    int mStep = 0;

    /**
     * 获取帖子详情成功时的响应事件
     */
    PostDetaiTask.OnResponse mResponse = new PostDetaiTask.OnResponse() {

        @Override
        public void onResponse(PostDetaiTask.PostDetailEvent event) {
            // Counted before the type check, so a failed batch still counts toward completion and
            // does not hold back the merge.
            mStep++;
            Debuger.printfLog(TAG, "获取到" + mStep + "次帖子详情");
            if (event.getType() == PostEvent.EventType.result_ok) {
                List<PostsInfoModel> postsInfoModelList = event.getPostsInfoList();

                Map<Long, String> remarkMap = PostHelper.getAllRemakName();

                for (int i = 0; i < postsInfoModelList.size(); i++) {
                    PostsInfoModel model = postsInfoModelList.get(i);

                    //虽然置顶和删除不可能同时存在，但还是判断一下
                    if (model.getDeleted() == 1 || model.getReported() == 1) {
                        continue;
                    }
                    addRemarkName(remarkMap, model);
                    // Saved before setTopFlag(1), so the stored row keeps the top flag it already
                    // had (see saveModel) and does not take this value.
                    saveModel(model);
                    model.setTopFlag(1);
                     /* 添加点赞，评论，转发等layout*/
                    PostsHelperModel helper = new PostsHelperModel();
                    helper.setModule(getModule());
                    PostHelper.addPostInfoLayout(model, helper);
                    mTopData.add(model);
                }
            }
            // Runs once, on the last batch response; for example, if splitArray yields three
            // sub-arrays, the merge happens on the third reply. Every loaded copy of a pinned post
            // is removed, and then the whole pinned list is inserted at index 1, directly after
            // the header card.
            if (mStep == mLoopSize) {
                synchronized (mLock) {
                    //剔除所有列表中的置顶帖子
                    for (int i = 0; i < mPostData.size(); i++) {
                        RecyclerDataModel item = mPostData.get(i);

                        if (item instanceof PostsInfoModel) {
                            PostsInfoModel postsInfoModel = (PostsInfoModel) item;
                            for (int j = 0; j < mTopData.size(); j++) {
                                PostsInfoModel topModel = mTopData.get(j);

                                if (topModel.getPost_id() == postsInfoModel.getPost_id()) {
                                    Debuger.printfLog(TAG, postsInfoModel.getFirstContent());
                                    // After the removal, the next item shifts into index i, so i
                                    // is stepped back to check it, and break stops comparing the
                                    // removed item.
                                    mPostData.remove(i);
                                    --i;
                                    break;
                                }
                            }

                        }

                    }

                    //最后把置顶列表放到头部下面

                    mPostData.addAll(1, mTopData);

                    // The adapter refresh is skipped if the fragment is no longer attached,
                    // although mPostData has already been changed.
                    if (isAdded() && !isDetached()) {
                        mLiveAdapter.notifyDataSetChanged();
                    }


                }
            }
        }

    };

    /**
     * 获取置顶列表成功
     */
    private class OnGetTopListSuccess implements Response.Listener<JSONObject> {

        @Override
        public void onResponse(JSONObject response) {
            try {
                Debuger.printfLog(TAG, response.toString());
                // The "data" array holds pinned post ids. They are split into sub-arrays, and each
                // sub-array is sent as one comma-joined PostDetaiTask. mLoopSize and mStep are
                // reset before any request is sent, so the counting in mResponse starts from zero.
                // Parse errors are only logged.
                JSONArray dataJSON = response.getJSONArray("data");

                if (dataJSON != null) {
                    mPostTopList = JSON.parseArray(dataJSON.toString(), Long.class);

                    Long[] ids = new Long[mPostTopList.size()];

                    ids = mPostTopList.toArray(ids);

                    Object[] subAry = PostHelper.splitArray(ids, 10);
                    if (subAry != null) {
                        mLoopSize = subAry.length;
                        mStep = 0;
                        //分拆请求
                        for (Object obj : subAry) {
                            obj = (Long[]) obj;
                            Long[] aryItem = (Long[]) obj;

                            StringBuilder idString = new StringBuilder();
                            for (int i = 0; i < aryItem.length; i++) {
                                // No comma is added after the last id, so the ids 7, 8 and 9
                                // become "7,8,9".
                                if (i == aryItem.length - 1) {
                                    idString.append(aryItem[i]);
                                } else {
                                    idString.append(aryItem[i]).append(",");
                                }
                            }
                            Debuger.printfLog(TAG, "idString-->" + idString);
                            PostDetaiTask postDetaiTask = new PostDetaiTask(idString.toString());
                            postDetaiTask.run(mResponse);
                        }
                    }
                }

            } catch (Exception e) {
                Debuger.printfError(TAG, e.getMessage());
            }
        }
    }

    /**
     * 获取置顶列表失败
     */
    private class OnGetTopListError implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            // On failure the error is only logged, and mTopData stays the empty list created in
            // getTopList.
            Debuger.printfLog(TAG, error.toString());
        }
    }

    /***
     * 保存数据对象
     * @param info
     */
    private void saveModel(PostsInfoModel info) {
        // Upserts the post's creator as a Person with id, name and photo. For reposts it also
        // stores the reposted creator's data; a failure there is logged and does not stop the
        // save. Finally it upserts the post itself.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        PostsInfoLogic logic = new PostsInfoLogic(dbHelper, getDbSuffix());

        PostsInfoModel.PostCreater postCreater = info.getCreater();
        Person person = new Person();
        person.setUserId("" + postCreater.getUser_id());
        person.setName(postCreater.getUser_name());
        person.setProfilephoto(postCreater.getProfile_photo());
        PersonLogic personLogic = new PersonLogic(dbHelper);
        personLogic.createOrUpdate(person);

         /*
         * 处理转贴的人的数据
         */
        if (info.getReposted() == 1) {
            try {
                PostHelper.saveRepostCreaterData(dbHelper, getDbSuffix(), info.getRepost_post_content());
            } catch (Exception e) {
                Debuger.printfLog(getLogTag(), e.getMessage());
            }
        }
        PostsInfo pre = logic.selectByPostId(info.getPost_id());
        PostsInfo p = new PostsInfo(info);
        if (pre != null) {
            // Keeps the top flag already stored for this post, so overwriting the row with server
            // data does not change it.
            p.setTopFlag(pre.getTopFlag());
        }

        logic.createOrUpdate(p);
    }


    /**
     * 页面跳转事件
     */
    public void onEventMainThread(LiveJumpEvent event) {
        // Event type 5 closes the hosting activity if it is still running; every other type is
        // ignored.
        switch (event.getType()) {
            case 5:
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 置顶事件
     *
     * @param event
     */
    public void onEventMainThread(TopEvent event) {
        // Any non-ok event drops the first pinned entry with this post id and reloads from the
        // server. An ok event adds the post to the front of mTopData if it is in the loaded list
        // and not already pinned; if the post is not loaded, nothing is added.
        if (event.getType() != PostEvent.EventType.result_ok) {
            //1、先查找顶部是否canel

            //最新的帖子Id
            long postId = event.getPostId();

            for (int i = 0; i < mTopData.size(); i++) {
                RecyclerDataModel item = mTopData.get(i);

                if (item instanceof PostsInfoModel) {
                    PostsInfoModel postsInfoModel = (PostsInfoModel) item;
                    if (postsInfoModel.getPost_id() == postId) {
                        mTopData.remove(i);
                        break;
                    }
                }
            }

            newest_from_server();
            return;
        }

        //1、从当前已经加载的数据中查找
        //最新的帖子Id
        long postId = event.getPostId();

        // The search of mPostData holds mLock because the paging and merge callbacks also change
        // it; mTopData is read and changed here under the same lock.
        synchronized (mLock) {
            for (int i = 0; i < mPostData.size(); i++) {
                RecyclerDataModel item = mPostData.get(i);

                if (item instanceof PostsInfoModel) {
                    PostsInfoModel postsInfoModel = (PostsInfoModel) item;
                    if (postsInfoModel.getPost_id() == postId) {
                        /**
                         * 在已经存在的数据中查找成功，把数据直接添加到首位
                         */
                        boolean notExit = true;
                        for (int j = 0; j < mTopData.size(); j++) {
                            PostsInfoModel topModel = mTopData.get(j);
                            if (topModel.getPost_id() == postId) {
                                notExit = false;
                            }
                        }
                        if (notExit) {
                            mTopData.add(0, postsInfoModel);
                        }


                        break;
                    }
                }

            }
        }

        // Reloading from the server refreshes the feed, and receiveRefreshEvent then requests the
        // pinned list again.
        newest_from_server();
    }
}
