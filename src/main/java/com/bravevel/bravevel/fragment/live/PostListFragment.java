/*
 * Abstract base for a fragment that shows a list of posts in a RecyclerView with pull-to-refresh
 * and load-more paging; subclasses supply the module number, database table suffix, user id, post
 * status, layout and log tag. The fragment does not fetch data directly: it queues jobs on the
 * application's job manager and receives their results as event-bus events in the
 * onEventMainThread methods, which append rows to mPostData and notify the adapter. Paging passes
 * mOldestSyncTime, taken from the last post of the previous page, to OldestPostJob, and
 * mIsLoadingMore keeps a single page request in flight. When the detail screen returns,
 * onActivityResult reads its extras and posts UpdateDbEvent, which updateItem turns into a row
 * removal, a full refresh, or a single-post server fetch whose counts are written back to the
 * visible row and to stored post tables.
 */
package com.bravevel.bravevel.fragment.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.bravevel.base.util.ToastUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.share.bravevel.AnalyticsEvent;
import com.share.bravevel.AnalyticsUtil;
import com.umeng.socialize.UMShareAPI;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.PostDetailRecyclerActivity;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.activity.live.base.LiveJumpEvent;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.TopEvent;
import com.bravevel.bravevel.activity.live.base.UpdateDbEvent;
import com.bravevel.bravevel.activity.live.base.holder.BaseCardHolder;
import com.bravevel.bravevel.activity.live.widget.CustomToast;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.PostsInfo;
import com.bravevel.bravevel.base.orm.logic.PostsInfoLogic;
import com.bravevel.bravevel.base.view.OnBottomListener;
import com.bravevel.bravevel.base.view.OnLoadMoreScrollListener;
import com.bravevel.bravevel.job.live.IncrementJob;
import com.bravevel.bravevel.job.live.NewestPostJob;
import com.bravevel.bravevel.job.live.NewestPostTask;
import com.bravevel.bravevel.job.live.OldestPostJob;
import com.bravevel.bravevel.job.live.PublishJob;
import com.bravevel.bravevel.model.HeaderModel;
import com.bravevel.bravevel.model.NoticeModel;
import com.bravevel.bravevel.model.PostsHelperModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表样式Fragment基类
 */
public abstract class PostListFragment extends LiveBaseFragment
{
    /**
     * Log tag for this base class; subclass log lines use getLogTag instead.
     */
    public static final String TAG = "YH-PostListFragment";

    /**
     * Assigned in onViewCreated, so every method that touches these views needs the view to exist.
     */
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected LinearLayoutManager mLayoutManager;
    /**
     * Rows the adapter shows: post models plus any header or notice models that subclasses append.
     * The adapter receives this list at construction, so each change here is followed by a notify
     * call.
     */
    protected List<RecyclerDataModel> mPostData = new ArrayList<RecyclerDataModel>();
    /**
     * Post ids already loaded, which removeRepeat uses to drop duplicates from incoming data; the
     * addPostId overloads append without checking for duplicates.
     */
    protected List<Long> mIdList = new ArrayList<Long>();
    protected RecyclerBaseAdapter mLiveAdapter;
    protected Handler mHandler;
    protected boolean mIsEnd;
    protected boolean mIsLoadingMore;
    /**
     * Paging cursor: the announce time of the last post in the newest page, set by setCreateTime
     * or setCreateTimeDb and sent with the next OldestPostJob. It stays 0 until a non-empty page
     * arrives.
     */
    protected long mOldestSyncTime;
    protected final Object mLock = new Object();
    /**
     * Placeholder row handed to the adapter in onViewCreated, carrying the text shown when the
     * list has no content.
     */
    protected RecyclerDataModel mNothingModel;
    /**
     * Post ids collected by savePostDataId.
     */
    protected List<Long> mTimeLineIdList = new ArrayList<Long>();
    /**
     * Pending like tokens per post. resolveIncrementalInfo copies them into IncrementJob, and the
     * like handlers resolve a post's tokens depending on whether its count is odd or even.
     */
    protected ArrayList<IncrementJob.LikeToken> mLikeTokenList = new ArrayList<IncrementJob.LikeToken>();
    /**
     * First visible position as last reported by the scroll listener; changeToTop reads it and
     * resets it to 0.
     */
    protected int firstPosition;
    /**
     * Optional outside listener that receives the same bottom and scroll callbacks as the
     * load-more listener, and receives onScrolled(0) when a refresh jumps to the top.
     */
    protected OnBottomListener onBottomListener=null;
    protected boolean isNullData=false;

    protected  void initData(){
        // Cached rows are shown first through the newest_from_db hook (a no-op unless a subclass
        // overrides it), then the server is asked for fresher data.
        newest_from_db();
        // postDelayed runs the runnable on the main thread after onViewCreated has returned, so
        // the spinner and the NewestPostJob start only once the adapter and listeners are set up.
        mRecyclerView.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                mSwipeRefreshLayout.setRefreshing(true);
                newest_from_server();
            }
        }, 10);
    }

// =========================================================================
// Life cycle（生命周期）
// =========================================================================

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The check stops a second registration when onCreate runs again for a fragment that is
        // still registered; onDestroy undoes it.
        if (!YHApplication.get().getEventBus().isRegistered(this))
        {
            YHApplication.get().getEventBus().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Layout comes from the subclass through getLayoutId, which must contain
        // swipe_refresh_layout and recycler_view, the two ids onViewCreated looks up.
        return inflater.inflate(getLayoutId(), null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Bound to the main looper so the background thread in OnPostDetailSuccess can hand row
        // updates back to the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        mSwipeRefreshLayout = (SwipeRefreshLayout)view
                .findViewById(R.id.swipe_refresh_layout);
        // Pulling down only starts a NewestPostJob; the spinner is turned off later in
        // receiveRefreshEvent when the result event arrives.
        mSwipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
                {

                    @Override
                    public void onRefresh()
                    {
                        mSwipeRefreshLayout.setRefreshing(true);
                        newest_from_server();
                    }
                });
        mRecyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The item manager from BaseCardHolder maps row models to view holders, and mPostData is
        // the list the adapter displays.
        mLiveAdapter = new RecyclerBaseAdapter(getActivity(),
                BaseCardHolder.getRecyclerItemManager(), mPostData);
        mNothingModel=new RecyclerDataModel();
        mNothingModel.setExtra("暂无内容");
        mRecyclerView.setAdapter(mLiveAdapter);
        mLiveAdapter.setNothingModel(mNothingModel);
        mLiveAdapter.setSwipeRefreshLayout(mSwipeRefreshLayout);
        // Clicks go to the outside listener when one is set through setOnItemClickListener;
        // otherwise the row is cast to PostsInfoModel, logged for analytics, and opened in the
        // detail screen.
        mLiveAdapter
                .setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener()
                {

                    @Override
                    public void onItemClick(Context context, int position)
                    {
                        if (onItemClickListener == null) {
                            // The size check keeps get(position) from running on an empty list.
                            if (mPostData != null && mPostData.size() > 0) {
                                PostsInfoModel model = (PostsInfoModel)mPostData
                                        .get(position);
                                analytice(model);
                                toPostDetail(model, false);
                            }
                        } else {
                            onItemClickListener.onItemClick(context, position);
                        }
                    }
                });
        // Load-more and scroll tracking are handled by mOnLoadMoreScrollListener, defined at the
        // end of the class.
        mRecyclerView.setOnScrollListener(mOnLoadMoreScrollListener);
        initData();
    }

    protected void oldest_from_db_or_server()
    {
        // The job receives the current cursor mOldestSyncTime, so the page it returns continues
        // after the oldest post already shown. The result comes back as OldestPostJob.OldestEvent.
        YHApplication.get()
                .getNetJobManager()
                .addJob(
                        new OldestPostJob(getUserId(),getModule(),
                                getPostStatus(), getDbSuffix(),
                                mOldestSyncTime));

    }

    /**
     * 从网络中加载最新数据
     */
    protected void newest_from_server()
    {
        // Queues a request for the newest page for this fragment's module and table suffix. The
        // result comes back as NewestPostTask.NewestEvent to receiveRefreshEvent, which reloads
        // from the database on success.
        YHApplication.get()
                .getNetJobManager()
                .addJob(new NewestPostJob(getUserId(),getModule(),getPostStatus(), getDbSuffix()));
    }

    /**
     * 更新单条记录的数据
     */
    public void updateItem(UpdateDbEvent event)
    {
        // Only result_ok events are handled; any other type is ignored.
        if (event.getType() == PostEvent.EventType.result_ok) {
            long postId = event.getPostId();
            UpdateDbEvent.Action action = event.getAction();

            // Delete, cancel-stick and report all remove the post from the visible list; only the
            // first row with a matching post id is removed.
            if (action == UpdateDbEvent.Action.action_delete
                    || action == UpdateDbEvent.Action.action_cancel_stick
                    || action == UpdateDbEvent.Action.action_report) {
                // 删除 或者取消置顶以及被举报
                for (int i = 0; i < mPostData.size(); i++) {
                    RecyclerDataModel recyclerDataModel = mPostData.get(i);

                    if (recyclerDataModel instanceof PostsInfoModel) {
                        PostsInfoModel postsInfoModel = (PostsInfoModel)recyclerDataModel;

                        if (postId == postsInfoModel.getPost_id()) {
                            mPostData.remove(i);
                            break;
                        }
                    }
                }
                // Called after the loop even when no row matched, so the adapter redraws in both
                // cases.
                mLiveAdapter.notifyDataSetChanged();
            }
            else if(action == UpdateDbEvent.Action.action_refresh){
                // A refresh action scrolls to the top, tells the outside listener the first
                // position is now 0, and fetches the newest page from the server.
                changeToTop();
                if (onBottomListener!=null) {
                    onBottomListener.onScrolled(0);
                }
                newest_from_server();
            }
            else {
                // Every other action, such as action_detail posted by onActivityResult, reads the
                // attached model and asks for a server fetch of that single post through
                // GetPostDetailEvent, which loadIncrementPostDetail handles.
                PostsInfoModel detail = event.getPostsInfoModel();
                YHApplication
                        .get()
                        .getEventBus()
                        .post(new GetPostDetailEvent(detail
                                .getPost_id()));
            }
        }
    }
    /**
     * 从服务器获取最新的数据事件处理
     */
    protected void receiveRefreshEvent(NewestPostTask.NewestEvent event)
    {
        // Skipped once the activity is gone or finishing, so no view or toast work runs on a dead
        // screen.
        if (getActivity() != null && !getActivity().isFinishing()) {
            mSwipeRefreshLayout.setRefreshing(false);
            if (event.getType() == PostEvent.EventType.result_ok) {
                // The event is shared by every list fragment, so only a result for this fragment's
                // module reloads its rows from the database.
                if (getModule()==event.getModule()) {
                    newest_from_db();
                }
            } else if (event.getType() == PostEvent.EventType.withdraw) {
                // withdraw and notconnected both report the network as unreachable but use
                // different toast helpers; neither checks the module, so each registered list
                // fragment shows the toast.
                CustomToast.showToast(getActivity(),
                        getString(R.string.common_network_unreachable), 0);
            } else if (event.getType() == PostEvent.EventType.notconnected) {
                showToast(R.string.common_network_unreachable);
            }
        }
    }

    /**
     * 加载下一页
     */
    protected synchronized void receiveNextPageEvent(OldestPostJob.OldestEvent event)
    {

        // synchronized on the fragment instance, so two page results are never appended at the
        // same time.
        if (event.getType() == PostEvent.EventType.result_ok) {
            if (getModule()==event.getModule()) {
                List<PostsInfoModel> postsInfoModelList = event
                        .getPostsInfoList();
                // The cursor advances from the unfiltered list, so posts that filterData drops
                // still move paging past them.
                setCreateTime(postsInfoModelList);

                List<RecyclerDataModel> list = new ArrayList<RecyclerDataModel>();
                List<PostsInfoModel> newData = filterData(postsInfoModelList);

                // Module 2 appends no rows from a page, although the cursor, the load-more state
                // and the end flag are still updated from the raw page.
                if (newData != null && getModule()!= 2) {
                    for (int i = 0; i < newData.size(); i++) {
                        list.add(newData.get(i));
                    }
                }
                mPostData.addAll(list);
                // dataSize counts the raw page, not the filtered rows. For example, 20 posts with
                // 3 deleted append 17 rows, yet notifyChange(20) keeps load-more open and
                // isEnd(20) leaves mIsEnd unchanged.
                int dataSize = postsInfoModelList.size();
                notifyChange(dataSize);
                //针对这一页加载完后的进行计算
                resolveIncrementalInfo(list, getDbSuffix());
                // Only the rows just appended are sent to IncrementJob, together with a copy of
                // the like tokens.
                isEnd(getActivity(), dataSize);
            }

        } else if (event.getType() == PostEvent.EventType.withdraw) {
            showToast(R.string.common_network_unreachable);
        } else if (event.getType() == PostEvent.EventType.notconnected) {
            showToast(R.string.common_network_unreachable);
        }
    }

    /*
     * 去除取消、删除、举报的帖子
     */
    protected List<PostsInfoModel> filterData(List<PostsInfoModel> data) {
        // Returns a new list holding posts that are not canceled, deleted or reported; the kept
        // models are changed in place with their display name.
        Map<Long, String> remarkMap = PostHelper.getAllRemakName();

        List<PostsInfoModel> newData = new ArrayList<PostsInfoModel>();
        for (int i = 0; i < data.size(); i++) {
            PostsInfoModel postsInfoModel = data.get(i);
            if (postsInfoModel.getCanceled() != 1
                    && postsInfoModel.getDeleted() != 1
                    && postsInfoModel.getReported() != 1) {
                PostsInfoModel.PostCreater creater = postsInfoModel.getCreater();
                if (creater != null) {
                    // Name rule: a non-empty remark stored for the creator's user id wins; a
                    // missing or empty remark falls back to the creator's user name. Posts with no
                    // creator keep whatever remark name they had.
                    String remarkName = remarkMap.get(creater.getUser_id());
                    if (remarkName != null) {
                        if ("".equals(remarkName)) {
                            postsInfoModel.setRemarkName(creater.getUser_name());
                        } else {
                            postsInfoModel.setRemarkName(remarkName);
                        }
                    } else {
                        postsInfoModel.setRemarkName(creater.getUser_name());
                    }
                }
                newData.add(postsInfoModel);
            }
        }
        return newData;
    }

    /**
     * 通知适配更新数据集
     */
    protected void notifyChange(int size)
    {
        // When the fragment is not visible, nothing here runs: the spinner stays on and the
        // adapter is not notified, although receiveNextPageEvent has already appended the rows.
        if (this.isVisible()) {
            mSwipeRefreshLayout.setRefreshing(false);
              mLiveAdapter.setShowNoting(true);
              // Page size 20 sets the load-more state: 0 rows or 1 to 19 rows set state 1, and 20
              // or more set state 0. For example, 7 gives 1 and 20 gives 0. needLoadMore is set to
              // true in all three branches.
              if (size==0) {
                  mLiveAdapter.setLoadMoreState(1);
                  mLiveAdapter.setNeedLoadMore(true);
              }
              else if (size < 20) {
                  mLiveAdapter.setLoadMoreState(1);
                  mLiveAdapter.setNeedLoadMore(true);
              }
              else {
                  mLiveAdapter.setLoadMoreState(0);
                  mLiveAdapter.setNeedLoadMore(true);
              }
            mLiveAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same load-more rules as notifyChange, but the adapter gets a new list instead of a notify
     * call.
     */
    protected void notifyChange2(int size, List<RecyclerDataModel> dataModel)
    {
        if (this.isVisible()) {
            mSwipeRefreshLayout.setRefreshing(false);
            mLiveAdapter.setShowNoting(true);
            if (size==0) {
                mLiveAdapter.setLoadMoreState(1);
                mLiveAdapter.setNeedLoadMore(true);
            }
            else if (size < 20) {
                mLiveAdapter.setLoadMoreState(1);
                mLiveAdapter.setNeedLoadMore(true);
            }
            else {
                mLiveAdapter.setLoadMoreState(0);
                mLiveAdapter.setNeedLoadMore(true);
            }
             // After this line the field and the adapter refer to dataModel, so later appends to
             // mPostData go into the caller's list.
             mPostData=dataModel;
             mLiveAdapter.setListData(dataModel);

        }
    }

    protected void setCreateTime(List<PostsInfoModel> postsInfoModelList)
    {
        // An empty page leaves the cursor unchanged; otherwise the last element's announce_time2
        // becomes the cursor for the next OldestPostJob.
        if (postsInfoModelList.size() > 0) {
            mOldestSyncTime = postsInfoModelList
                    .get(postsInfoModelList.size() - 1)
                    .getAnnounce_time2();
        }
    }

    protected void setCreateTimeDb(List<PostsInfo> postsInfoModelList)
    {
        // Same cursor rule as setCreateTime, applied to database rows.
        if (postsInfoModelList.size() > 0) {
            mOldestSyncTime = postsInfoModelList
                    .get(postsInfoModelList.size() - 1)
                    .getAnnounceTime2();
        }
    }

    /**
     * Hook for subclasses that read cached rows; the base version does nothing, so initData and
     * successful refreshes show nothing new unless it is overridden.
     */
    protected void newest_from_db()
    {

    }

    protected void changeToTop() {
        // When far down, the list first jumps to row 10 so that the smooth scroll covers at most
        // 10 rows. For example, firstPosition 35 jumps to 10 and then animates to 0, while 6
        // animates straight from 6.
        mLayoutManager.setSmoothScrollbarEnabled(true);
        if (firstPosition > 10) {
            mLayoutManager.scrollToPositionWithOffset(10, 0);
        }
        mRecyclerView.smoothScrollToPosition(0);
        firstPosition = 0;
    }


    /*
    * 详情页返回结果处理
    * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results are passed to UMShareAPI for every module except 2 and 3.
        if (getModule()!=2 && getModule()!=3) {
            UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        }
        // Only an accepted result with extras is handled; a cancelled detail screen changes
        // nothing here.
        if (data != null && resultCode == Activity.RESULT_OK) {
            try {
                // 0 is used when the detail screen sent no post id, and it leads to the refresh
                // branch below.
                long postId = data.getLongExtra("post_id", 0); // 其他信息的postId
                // Syncs the stick flag back from the detail screen. A changed flag posts TopEvent
                // with result_ok when it is 1 and withdraw otherwise, and the row's flag is then
                // overwritten whether or not it changed.
                if (data.hasExtra("top_status")) {
                    int topFlag = data.getIntExtra("top_status", 0);
                    Debuger.printfLog(TAG, "topFlag-->" + topFlag);
                    for (int i = 0; i < mPostData.size(); i++) {
                        RecyclerDataModel recyclerDataModel = mPostData.get(i);
                        if (recyclerDataModel instanceof PostsInfoModel) {
                            PostsInfoModel post = (PostsInfoModel)recyclerDataModel;
                            if (post.getPost_id() == postId) {
                                if (topFlag != post.getTopFlag()) {
                                    if (topFlag == 1) {
                                        YHApplication.get().getEventBus()
                                                .post(new TopEvent(PostEvent.EventType.result_ok, postId));
                                    }
                                    else {
                                        YHApplication.get().getEventBus()
                                                .post(new TopEvent(PostEvent.EventType.withdraw, postId));
                                    }
                                    Debuger.printfLog(TAG, "置顶修改了....");
                                }
                                post.setTopFlag(topFlag);
                            }
                        }
                    }
                }
                Debuger.printfLog(TAG, "postId--->" + postId);
                // A positive id updates that one post using the stored copy in this fragment's
                // table; any other id refreshes the whole list.
                if (postId > 0) { // 更新单条数据
                    DatabaseHelper dbHelper = OpenHelperManager.getHelper(
                            YHApplication.get(), DatabaseHelper.class);
                    PostsInfoLogic logic = new PostsInfoLogic(dbHelper,
                            getDbSuffix());
                    PostsInfo postsInfo = logic.selectByPostId(postId);
                    // A post missing from the table is treated like a deleted one, and removal
                    // goes through UpdateDbEvent so every registered list drops it.
                    if (postsInfo == null) {
                        YHApplication
                                .get()
                                .getEventBus()
                                .post(new UpdateDbEvent(
                                        PostEvent.EventType.result_ok,
                                        UpdateDbEvent.Action.action_delete, postId));

                    }
                    else {
                        // Deleted, reported or canceled rows in the database also remove the post
                        // from the lists.
                        if (postsInfo.getDeleted() == 1
                                || postsInfo.getReported() == 1
                                || postsInfo.getCanceled() == 1) {
                            YHApplication
                                    .get()
                                    .getEventBus()
                                    .post(new UpdateDbEvent(
                                            PostEvent.EventType.result_ok,
                                            UpdateDbEvent.Action.action_delete, postId));
                        } else {
                            // A still-valid post is wrapped in a model and sent as action_detail.
                            // updateItem then posts GetPostDetailEvent, which fetches fresh counts
                            // from the server.
                            PostsInfoModel postsInfoModel = new PostsInfoModel(
                                    dbHelper, getDbSuffix(), postsInfo);
                            UpdateDbEvent updateDbEvent = new UpdateDbEvent(
                                    PostEvent.EventType.result_ok,
                                    UpdateDbEvent.Action.action_detail, postId);
                            updateDbEvent.setPostsInfoModel(postsInfoModel);
                            YHApplication.get().getEventBus()
                                    .post(updateDbEvent);
                        }
                    }
                }else {
                    // Reached when no positive post id came back, and turns into a scroll to top
                    // plus a newest-page request in updateItem.
                    YHApplication
                            .get()
                            .getEventBus()
                            .post(new UpdateDbEvent(
                                    PostEvent.EventType.result_ok,
                                    UpdateDbEvent.Action.action_refresh, postId));
                }

            } catch (Exception e) {
                // Any failure while reading extras or the database is only logged, so the list
                // keeps its current rows.
                Debuger.printfLog(TAG, e.getMessage());
            }
        }
    }

    protected void addPostId(List<PostsInfoModel> data)
    {
        // Appends each post id to mIdList, which removeRepeat checks against.
        for (int i = 0; i < data.size(); i++) {
            PostsInfoModel model = data.get(i);
            mIdList.add(model.getPost_id());
        }
    }

    protected void addPostId(PostsInfoModel model)
    {
        mIdList.add(model.getPost_id());
    }

    /**
     * Records each post id in mTimeLineIdList in list order.
     */
    protected void savePostDataId(List<PostsInfoModel> data)
    {
        for (int i = 0; i < data.size(); i++) {
            PostsInfoModel model = data.get(i);
            mTimeLineIdList.add(model.getPost_id());
        }
    }

    protected void removeRepeat(List<PostsInfoModel> data)
    {
        // Removes from the given list, in place, each post whose id is already in mIdList.
        for (int i = 0; i < data.size(); i++) {
            PostsInfoModel model = data.get(i);
            for (int j = 0; j < mIdList.size(); j++) {
                if (model.getPost_id() == mIdList.get(j)) {
                    // i-- steps back after a removal so the element that moved into slot i is
                    // checked too. For example, ids [5,6,7] with mIdList [6] remove 6, then check
                    // 7 at index 1.
                    data.remove(i);
                    i--;
                    break;
                }
            }
        }
    }

    protected void toPostDetail(PostsInfoModel model, boolean showComment)
    {
        // The whole model goes to the detail screen as the PostData extra.
        Intent intent = new Intent(getActivity(), PostDetailRecyclerActivity.class);
        intent.putExtra("PostData", model);
        intent.putExtra("show_comment", showComment);
        // The detail screen's answer comes back through onActivityResult, which reads the post_id
        // and top_status extras.
        startActivityForResult(intent, 0);
    }


    protected PostsInfoModel addPostsHelperModel(PostsInfo postsInfo) throws Exception
    {
        // Builds a display model from a stored row using this fragment's table suffix, then lets
        // PostHelper add layout data based on the module.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(
                YHApplication.get(), DatabaseHelper.class);
        PostsInfoModel model = new PostsInfoModel(dbHelper, getDbSuffix(),
                postsInfo);
        PostsHelperModel helper = new PostsHelperModel();
        helper.setModule(getModule());
        PostHelper.addPostInfoLayout(model, helper);
        return model;
    }

    protected List<PostsInfoModel> changeDbToModel(List<PostsInfo> dataDb) throws Exception
    {
        // Converts stored rows to models, skipping only rows marked deleted; canceled and reported
        // rows are kept, unlike in filterData. Display names follow the same remark rule as
        // filterData.
        Map<Long, String> remarkMap = PostHelper.getAllRemakName();

        List<PostsInfoModel> dataModel = new ArrayList<PostsInfoModel>();
        for (int i = 0; i < dataDb.size(); i++) {
            PostsInfo info = dataDb.get(i);

            if (info.getDeleted() != 1) {
                PostsInfoModel model = addPostsHelperModel(info);
                PostsInfoModel.PostCreater creater = model.getCreater();

                if (creater != null) {
                    String remarkName = remarkMap.get(creater.getUser_id());

                    if (remarkName != null) {

                        if ("".equals(remarkName)) {
                            model.setRemarkName(creater.getUser_name());
                        }
                        else {
                            model.setRemarkName(remarkName);
                        }
                    }
                    else {
                        model.setRemarkName(creater.getUser_name());
                    }
                }
                dataModel.add(model);
            }
        }
        return dataModel;
    }

    protected List<RecyclerDataModel> changeDbToModel2(List<PostsInfo> dataDb) throws Exception
    {
        // Same conversion as changeDbToModel, returned as adapter rows so the list can be passed
        // straight to notifyChange2.
        Map<Long, String> remarkMap = PostHelper.getAllRemakName();

        List<RecyclerDataModel> dataModel = new ArrayList<RecyclerDataModel>();
        for (int i = 0; i < dataDb.size(); i++) {
            PostsInfo info = dataDb.get(i);

            if (info.getDeleted() != 1) {
                PostsInfoModel model = addPostsHelperModel(info);
                addRemarkName(remarkMap, model);
                dataModel.add(model);
            }
        }
        return dataModel;
    }

    /**
     * Sets the display name from the remark map: a non-empty remark for the creator's id wins, and
     * a missing or empty one falls back to the user name. Models without a creator are left
     * unchanged.
     */
    protected void addRemarkName(Map<Long, String> remarkMap, PostsInfoModel model ) {
        PostsInfoModel.PostCreater creater = model.getCreater();

        if (creater != null) {
            String remarkName = remarkMap.get(creater.getUser_id());

            if (remarkName != null) {

                if ("".equals(remarkName)) {
                    model.setRemarkName(creater.getUser_name());
                }
                else {
                    model.setRemarkName(remarkName);
                }
            }
            else {
                model.setRemarkName(creater.getUser_name());
            }
        }

    }

    /**
     * Subclass hook; returning null means addHeaderData adds no header row.
     */
    protected HeaderModel getHeaderData()
    {
        return null;
    }

    protected NoticeModel getNoticeData()
    {
        return null;
    }

    /**
     * Appends the header row at the current end of mPostData, so it only appears at the top if
     * this is called before any posts are added.
     */
    protected void addHeaderData()
    {
        HeaderModel headerModel = getHeaderData();
        if (headerModel != null) {
            mPostData.add(headerModel);
        }
    }

    /**
     * Appends the notice row, if a subclass supplies one, at the current end of mPostData.
     */
    protected void addNoticeData()
    {
        NoticeModel noticeModel = getNoticeData();
        if (noticeModel != null) {
            mPostData.add(noticeModel);
        }
    }

    /**
     * When set, replaces the default click behaviour installed in onViewCreated.
     */
    protected RecyclerBaseAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(
            RecyclerBaseAdapter.OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Drops row-update runnables that OnPostDetailSuccess may still have queued, so they do
        // not run after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (YHApplication.get().getEventBus().isRegistered(this))
        {
            YHApplication.get().getEventBus().unregister(this);
        }
    }

    protected void enableScroll()
    {

    }

    protected void disableScroll()
    {

    }

    protected void isEnd(Context context,int size)
    {
           // Below 20 rows marks the end of data: 19 sets mIsEnd, while 20 or more leaves it
           // unchanged. It never sets the flag back to false.
           if (size<20) {
               mIsEnd=true;
           }
    }

    protected void setIsEnd(boolean flag)
    {

    }

    /**
     * Queues the next page request even when mIsEnd is set, because the if block is empty.
     */
    protected void loadMore(Context context) {
        if (mIsEnd) {
            // 没有更多的数据了
        }
        oldest_from_db_or_server();
    }

    /*
     * 查看详情的统计
     * */
    protected void analytice(PostsInfoModel postsInfoModel) {
        // Maps post type and template type to an analytics tag: (1,0) gives 3, (1,1) gives 4,
        // (2,0) gives 1 and (2,1) gives 2. Only when none of these match is the reposted flag
        // checked.
        int postType = postsInfoModel.getPost_type();
        int modelType = postsInfoModel.getModel_type();
        int reposted = postsInfoModel.getReposted();
        if (postType == 1 && modelType == 0) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "帖-默认模板");
            map.put("tag", "3");
            AnalyticsUtil.captureEvent(
                    getActivity(),
                    AnalyticsEvent.YUNQUAN2_CHECK_INFO, map);
        } else if (postType == 1 && modelType == 1) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "帖-图文模板");
            map.put("tag", "4");
            AnalyticsUtil.captureEvent(
                    getActivity(),
                    AnalyticsEvent.YUNQUAN2_CHECK_INFO, map);
        } else if (postType == 2 && modelType == 0) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "活-默认模板");
            map.put("tag", "1");
            AnalyticsUtil.captureEvent(
                    getActivity(),
                    AnalyticsEvent.YUNQUAN2_CHECK_INFO, map);
        } else if (postType == 2 && modelType == 1) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "活-图文模板");
            map.put("tag", "2");
            AnalyticsUtil.captureEvent(
                    getActivity(),
                    AnalyticsEvent.YUNQUAN2_CHECK_INFO, map);
        } else if (reposted == 1) {
            // For a repost, a type-1 original gives tag 6 and any other type gives tag 5; with no
            // original content, nothing is sent.
            PostsInfoModel rePostsInfoModel = postsInfoModel
                    .getRepost_post_content();
            if (rePostsInfoModel != null) {
                if (rePostsInfoModel.getPost_type() == 1) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("name", "转发帖");
                    map.put("tag", "6");
                    AnalyticsUtil.captureEvent(
                            getActivity(),
                            AnalyticsEvent.YUNQUAN2_CHECK_INFO, map);
                } else {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("name", "转发活");
                    map.put("tag", "5");
                    AnalyticsUtil.captureEvent(
                            getActivity(),
                            AnalyticsEvent.YUNQUAN2_CHECK_INFO, map);
                }
            }

        }
    }

    /**
     * 点赞事件处理
     */
    private void resolveLikeTokenLisi(long postId)
    {
        // Resolves this post's tokens only when its token count is odd; LikeChangeEvent handles
        // the even case.
        int size = IncrementJob.getLikeTokenCount(mLikeTokenList, postId);
        if (size % 2 != 0) {
            IncrementJob.resolveLikeTokeList(mLikeTokenList, postId);
            Debuger.printfError(getLogTag() + " postlist, Like Event success "
                    + IncrementJob.getLikeTokenCount(mLikeTokenList, postId));
        }
    }

    private void loadIncrementPostDetail(long postId, int eventType)
    {
        // The post id is put into the detail path with String.format, so the path must contain a
        // single placeholder for a long value.
        String url = String.format(ServerConstants.Path.POST_DETAIL(getActivity()), postId);
        // Success and error handlers both keep the event type, so a like-triggered fetch
        // (eventType 3) can settle like tokens on either outcome.
        JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.GET, url,
                new OnPostDetailSuccess(eventType), new OnPostDetailError(
                        eventType, postId))
        {
        };
        YHApplication.get().getRequestQueue().add(request);
    }

    private class OnPostDetailSuccess implements Response.Listener<JSONObject>
    {
        /**
         * Event type of the fetch that created this listener; 3 means the fetch followed a like.
         */
        int eventType = 0;

        public OnPostDetailSuccess(int eventType)
        {
            this.eventType = eventType;
        }

        @Override
        public void onResponse(final JSONObject response)
        {
            // Parsing and database writes run on a new thread. Row changes go back to the main
            // thread through mHandler, and the database writes below run at the same time, with no
            // set order between the two.
            new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    try {
                        Debuger.printfLog(getLogTag(), response.toString());
                        // The post is read from the data object of the response; a missing object
                        // skips all updates.
                        JSONObject dataJSON = response.getJSONObject("data");
                        if (dataJSON != null) {
                            final PostsInfoModel postsInfoModel = JSON.parseObject(
                                    dataJSON.toString(), PostsInfoModel.class);
                            if (postsInfoModel != null) {
                                // A server-side delete, report or cancel removes the post from
                                // every list through UpdateDbEvent. The row update below still
                                // runs, copying the same flags.
                                if (postsInfoModel.getDeleted() == 1
                                        || postsInfoModel.getReported() == 1
                                        || postsInfoModel.getCanceled() == 1) {
                                    // 判断是否被删除了，被举报了，被取消了
                                    YHApplication
                                            .get()
                                            .getEventBus()
                                            .post(new UpdateDbEvent(
                                                    PostEvent.EventType.result_ok,
                                                    UpdateDbEvent.Action.action_delete,
                                                    postsInfoModel.getPost_id()));
                                }
                                // Runs on the main looper because it changes mPostData and
                                // notifies the adapter.
                                mHandler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                for (int i = 0; i < mPostData.size(); i++) {
                                    RecyclerDataModel recyclerDataModel = mPostData
                                            .get(i);
                                    if (recyclerDataModel instanceof PostsInfoModel) {
                                        PostsInfoModel post = (PostsInfoModel)recyclerDataModel;
                                        if (post.getPost_id() == postsInfoModel
                                                .getPost_id()) {
                                            post.setRead_count(postsInfoModel
                                                    .getRead_count());
                                            post.setRepost_count(postsInfoModel
                                                    .getRepost_count());
                                            post.setComment_count(postsInfoModel
                                                    .getComment_count());
                                            post.setIntent_amount_units(postsInfoModel
                                                    .getIntent_amount_units());
                                            post.setPromotion(postsInfoModel
                                                    .getPromotion());
                                            // For a like-triggered fetch, the post's tokens are
                                            // resolved after a successful response, as
                                            // OnPostDetailError does after a failure.
                                            if (eventType == 3) {
                                                // 点赞
                                                resolveLikeTokenLisi(post
                                                        .getPost_id());
                                            }
                                            post.setDeleted(postsInfoModel
                                                    .getDeleted());
                                            post.setCanceled(postsInfoModel
                                                    .getCanceled());
                                            post.setReported(postsInfoModel
                                                    .getReported());
                                            post.setPost_status(postsInfoModel
                                                    .getPost_status());
                                            // Only the changed row is redrawn instead of the whole
                                            // list.
                                            mLiveAdapter.notifyItemChanged(i);
                                        }
                                    }
                                }
                                    }
                                });
                                // 更新数据库
                                DatabaseHelper dbHelper = OpenHelperManager
                                        .getHelper(YHApplication.get(),
                                                DatabaseHelper.class);
                                // Fresh counts and flags go into each table that may hold this
                                // post: the two fixed suffixes, the created table for non-reposts,
                                // and the table named by the creator's user id. Tables without the
                                // row are skipped.
                                updateStoredPost(dbHelper,
                                        PostsInfo.getPostSuffixHuo(),
                                        postsInfoModel, eventType);
                                updateStoredPost(dbHelper,
                                        PostsInfo.getPostSuffixLive(),
                                        postsInfoModel, eventType);
                                // A repost_post_id of 0 marks an original post; reposts are not
                                // written to the created table.
                                if (postsInfoModel.getRepost_post_id() == 0) {
                                    // 原创的
                                    updateStoredPost(dbHelper,
                                            PostsInfo.getPostSuffixCreate(),
                                            postsInfoModel, eventType);
                                }
                                PostsInfoModel.PostCreater creater = postsInfoModel
                                        .getCreater();
                                if (creater != null) {
                                    long userId = creater.getUser_id();
                                    updateStoredPost(dbHelper, "" + userId, postsInfoModel,
                                            eventType);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Debuger.printfError(TAG, e.getMessage());
                    }

                }
            }).start();

        }
    }

    private void updateStoredPost(DatabaseHelper dbHelper, String suffix,
            PostsInfoModel postsInfoModel, int type)
    {
        // Updates read, repost and comment counts, promotion, intent amount and the three status
        // flags of the stored row; nothing is inserted when the post is not in this table.
        PostsInfoLogic logicLive = new PostsInfoLogic(dbHelper, suffix);
        PostsInfo postsInfo = logicLive.selectByPostId(postsInfoModel
                .getPost_id());
        if (postsInfo != null) {
            postsInfo.setReadCount(postsInfoModel.getRead_count());
            postsInfo.setRepostCount(postsInfoModel.getRepost_count());
            postsInfo.setCommentCount(postsInfoModel.getComment_count());
            postsInfo.setPromotion(postsInfoModel.getPromotion());
            postsInfo.setIntentAmountUnits(postsInfoModel
                    .getIntent_amount_units());
            postsInfo.setDeleted(postsInfoModel.getDeleted());
            postsInfo.setCanceled(postsInfoModel.getCanceled());
            postsInfo.setReported(postsInfoModel.getReported());
            logicLive.update(postsInfo);
        }

    }

    private class OnPostDetailError implements Response.ErrorListener
    {
        private int eventType;
        private long postId;

        public OnPostDetailError(int eventType, long postId)
        {
            this.eventType = eventType;
            this.postId = postId;
        }

        @Override
        public void onErrorResponse(VolleyError arg0)
        {
            // A failed fetch after a like still resolves the post's like tokens.
            if (eventType == 3) {
                // 点赞改变
                resolveLikeTokenLisi(postId);
            }
        }
    }

    public void onEventMainThread(GetPostDetailEvent event)
    {
        // Starts a single-post server fetch, tagged with the event's type, whose result updates
        // the matching row and the stored tables.
        long postId = event.getPostId();
        // 加载单条数据
        loadIncrementPostDetail(postId, event.eventType);

    }
// 网络请求事件

    public void onEventMainThread(NewestPostTask.NewestEvent event)
    {
        // 从服务器获取最新的数据
        receiveRefreshEvent(event);

    }

    /**
     * 发布结果事件处理
     */
    public void onEventMainThread(PublishJob.PublishEvent2 event)
    {
        // After a successful publish, the drafts fragment finishes its activity with RESULT_OK and
        // posts LiveJumpEvent(1); any other list shows a toast and reloads the newest page.
        if (event.getType() == PostEvent.EventType.result_ok) {

            Debuger.printfError("PublishEvent2 " + getLogTag());
            // Compares getLogTag with the drafts fragment's tag to pick the drafts branch.
            if ("YH-DraftsNoteFragment".equals(getLogTag())) {
                Intent intent = new Intent();
                YHApplication.get().getEventBus().post(new LiveJumpEvent(1));
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                ToastUtil.showToast(getActivity(), "发布成功");
                mSwipeRefreshLayout.setRefreshing(true);
                // After a 500 ms delay the list jumps to the top without animation and requests
                // the newest page.
                mRecyclerView.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mLayoutManager.setSmoothScrollbarEnabled(true);
                        mLayoutManager.scrollToPositionWithOffset(0, 0);
                        newest_from_server();
                    }
                }, 500);
            }

        } else {
            ToastUtil.showToast(getActivity(), "发布失败");
        }
    }

    public void onEventMainThread(OldestPostJob.OldestEvent event)
    {
        // receiveNextPageEvent below runs for every event, and only appends rows when the module
        // matches.
        if (getModule() == event.getModule() || event.getType() != PostEvent.EventType.result_ok) {
            mIsLoadingMore = false;
        }
        receiveNextPageEvent(event);
    }

    /**
     * 更新列表
     */
    public void onEventMainThread(UpdateDbEvent event)
    {
        // 更新列表
        updateItem(event);
    }

    /**
     * 点赞
     */
    public void onEventMainThread(LikeEvent event)
    {
        // Updates the like count of each visible row with this post id, and copies the like state
        // from the stored row in this fragment's table when one exists.
        long postId = event.getPostId();
        int likeCount = event.getLikeCount();
        for (int i = 0; i < mPostData.size(); i++) {
            RecyclerDataModel recyclerDataModel = mPostData.get(i);
            if (recyclerDataModel instanceof PostsInfoModel) {
                PostsInfoModel post = (PostsInfoModel)recyclerDataModel;
                if (post.getPost_id() == postId) {
                    DatabaseHelper dbHelper = OpenHelperManager.getHelper(
                            YHApplication.get(), DatabaseHelper.class);
                    PostsInfoLogic logicLive = new PostsInfoLogic(dbHelper,
                            getDbSuffix());
                    PostsInfo postsInfo = logicLive.selectByPostId(postId);
                    post.setLike_count(likeCount);
                    if (postsInfo != null) {
                        post.setLike(postsInfo.getLike());
                        postsInfo.setLikeCount(likeCount);
                        postsInfo.setLike(postsInfo.getLike());
                    }
                    // Redraws the changed row even when no stored row was found.
                    mLiveAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * 重新计算完相应信息后的回调
     */
    public void onEventMainThread(IncrementJob.IncrementEvent event)
    {
        // IncrementJob has changed row data, so the whole list is redrawn.
        mLiveAdapter.notifyDataSetChanged();

    }
    /**
     * 点赞改变监听事件
     */
    public void onEventMainThread(IncrementJob.LikeChangeEvent event)
    {
        // Resolves the post's tokens only when its token count is even; resolveLikeTokenLisi
        // handles the odd case.
        int count = IncrementJob.getLikeTokenCount(mLikeTokenList,
                event.getPostId());
        if (count % 2 == 0) {
            Debuger.printfError("getDbSuffix " + getDbSuffix());
            IncrementJob.resolveLikeTokeList(mLikeTokenList,
                    event.getPostId());
        }
    }
    /**
     * 字段的增量计算
     */
    protected void resolveIncrementalInfo(List<RecyclerDataModel> dataList, String suffix)
    {
        // Builds new token objects with the same count and post id, so the job's list and tokens
        // are separate from mLikeTokenList.
        List<IncrementJob.LikeToken> likeTokens = new ArrayList<IncrementJob.LikeToken>();
        for (int i = 0; i < mLikeTokenList.size(); i++) {
            IncrementJob.LikeToken likeToken = mLikeTokenList.get(i);
            IncrementJob.LikeToken newToken = new IncrementJob.LikeToken();
            newToken.setCount(likeToken.getCount());
            newToken.setPostId(likeToken.getPostId());
            likeTokens.add(newToken);
        }
        // The job works on the given rows and this table suffix; its result arrives as
        // IncrementJob.IncrementEvent, which redraws the list.
        YHApplication
                .get()
                .getNetJobManager()
                .addJob(new IncrementJob( dataList, likeTokens, suffix));
    }
    /**
     * Used in log output and to pick the drafts branch when a publish succeeds.
     */
    protected abstract String getLogTag();

    /**
     * Table suffix for PostsInfoLogic lookups and for the page jobs.
     */
    protected abstract String getDbSuffix();

    /**
     * User id passed to NewestPostJob and OldestPostJob.
     */
    protected abstract  long getUserId();

    /**
     * Post status passed to the page jobs.
     */
    protected abstract int getPostStatus();

    /**
     * Module number used to match page events to this fragment; 2 and 3 also change sharing and
     * paging behaviour.
     */
    protected abstract int getModule();

    /**
     * Layout inflated in onCreateView; it must contain the swipe and recycler view ids.
     */
    protected abstract int getLayoutId();

    private OnLoadMoreScrollListener mOnLoadMoreScrollListener = new OnLoadMoreScrollListener() {

        @Override
        public void onBottom()
        {
            // The outside listener gets the bottom callback before the page request is scheduled.
            super.onBottom();
            if (onBottomListener!=null) {
                onBottomListener.onBottom();
            }

            // The check and the load run 1 ms later on the main thread, the same thread that
            // clears mIsLoadingMore, so the flag is only read and written there.
            mRecyclerView.postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    // Only one older-page job at a time. The flag is cleared when a result for
                    // this module arrives, or any withdraw or notconnected, so a failed load can be
                    // retried on the next bottom hit.
                    if (!mIsLoadingMore) {
                        mIsLoadingMore = true;
                        loadMore(getActivity());
                    }
                }
            }, 1);
        }

        @Override
        public void onScrolled(int firstPosition)
        {
            // Stored before the outside listener is called, so changeToTop can read how far down
            // the list is.
            PostListFragment.this.firstPosition = firstPosition;
            super.onScrolled(firstPosition);
            if (onBottomListener!=null) {
                onBottomListener.onScrolled(firstPosition);
            }
        }

    };


}
