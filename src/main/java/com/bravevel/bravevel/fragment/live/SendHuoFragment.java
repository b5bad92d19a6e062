/*
 * Shows a paged list of jobs posted by the user whose id arrives as an intent extra. onViewCreated
 * builds the toolbar title, swipe refresh, RecyclerView and adapter, then initData requests the
 * first page with both times set to 0. new_from_server replaces the list. Scrolling to the bottom
 * calls old_from_server with mEndTime as the cursor to append older items. Both responses are
 * parsed on a worker thread, stripped of canceled, deleted or reported posts, and applied on the
 * main thread through mHandler. EventBus events, registered in onResume and dropped in onDestroy,
 * remove items, trigger a refresh or finish the activity.
 */
package com.bravevel.bravevel.fragment.live;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.LiveJumpEvent;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.UpdateDbEvent;
import com.bravevel.bravevel.activity.live.base.holder.BaseCardHolder;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.view.OnLoadMoreScrollListener;
import com.bravevel.bravevel.model.PostsHelperModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发的活
 * 跟 ReceiveHuoFragment 差不多
 */
public class SendHuoFragment extends LiveBaseFragment {

    public static final String TAG = "YH-SendHuoFragment";
    /**
     * Items shown by the adapter. A fresh page replaces this reference, older pages are appended,
     * and updateItem removes entries from it.
     */
    protected List<RecyclerDataModel> mPostData = new ArrayList<>();
    protected List<Long> mIdList = new ArrayList<>();
    protected RecyclerView mRecyclerView;
    protected LinearLayoutManager mLayoutManager;
    protected RecyclerBaseAdapter mLiveAdapter;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected long mStartTime;
    /**
     * Paging cursor: the announce_time2 (or party_time when isSendHuo is false) of the last item
     * of the latest response, passed as the end time for the next older page.
     */
    protected long mEndTime;
    protected boolean mIsEnd;

    /**
     * Blocks overlapping load-more requests: onBottom sets it, and the old-page success or any
     * error clears it.
     */
    protected boolean mIsLoadingMore = false;
    protected final Object mLock = new Object();

    protected RecyclerDataModel mNothingModel;
    /**
     * Main-looper handler that the response worker threads use to touch views and adapter state.
     */
    protected Handler mHandler;
    /**
     * When non-null, the default tap-to-open-detail behavior is skipped.
     */
    protected RecyclerBaseAdapter.OnItemClickListener onItemClickListener;

    /**
     * Owner of the listed posts, parsed from EXTRA_USERID; getTitle and getApiUrl both read it.
     */
    protected long mUserId;

    public static final String EXTRA_USERID = "extra_userId";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), null);
    }

    /**
     * Subclasses override this to supply a different layout; onCreateView inflates whatever it
     * returns.
     */
    protected int getLayoutId() {
        return R.layout.fragment_receive_huo;
    }

    /**
     * Chooses which timestamp of the last item becomes mEndTime: announce_time2 when true,
     * party_time when false.
     */
    protected boolean isSendHuo() {
        return true;
    }

    /**
     * Compares the signed-in user id with mUserId to pick the self title, otherwise builds the
     * sender's resolved name plus a suffix. Any exception, such as a non-numeric stored id, leaves
     * the empty title.
     */
    protected CharSequence getTitle() {
        String title = "";
        DatabaseHelper helper = null;
        try {
            final String id = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();

            // OpenHelperManager counts helper users, so the release in finally runs only when
            // getHelper returned a helper, keeping the count balanced.
            helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
            PersonLogic personLogic = new PersonLogic(helper);

            Person sender = personLogic.getByUserId("" + mUserId);

            if (mUserId == Long.parseLong(id)) {
                title = "我发的活";
            } else {

                String remarkName = PostHelper.resolveUserName(sender.getUserId(), sender.getName());
                title = remarkName + "发的活";
            }
        } catch (Exception e) {

        } finally {
            if (helper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
        return title;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setAppToolbar(view);

        // A missing or non-numeric extra throws here. This must run before getTitle below and
        // before any request, since both read mUserId.
        mUserId = Long.parseLong(getActivity().getIntent().getStringExtra(EXTRA_USERID));

        TextView tvTitle = (TextView) view.findViewById(R.id.toolbar_title);

        tvTitle.setText(getTitle());

        mHandler = new Handler(Looper.getMainLooper());
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh requests the newest page with 0 for both times, so the success
                // handler replaces the whole list.
                int startTime = 0;
                int endTime = 0;
                new_from_server(startTime, endTime);
            }
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter starts with mPostData; later fresh pages are handed to it through
        // setListData because mPostData is replaced, not cleared.
        mLiveAdapter = new RecyclerBaseAdapter(getActivity(), BaseCardHolder.getRecyclerItemManager(), mPostData);
        mNothingModel = new RecyclerDataModel();
        // Placeholder item that the adapter can show when there is no data; notifyChange turns
        // that display on.
        mNothingModel.setExtra("暂无内容");
        mRecyclerView.setAdapter(mLiveAdapter);
        mLiveAdapter.setNothingModel(mNothingModel);
        mLiveAdapter.setSwipeRefreshLayout(mSwipeRefreshLayout);
        mLiveAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int position) {
                if (onItemClickListener == null) {
                    if (mPostData != null && mPostData.size() > 0) {
                        // The cast expects every item to be a PostsInfoModel, which holds for
                        // lists built by the response listeners.
                        PostsInfoModel postsInfoModel = (PostsInfoModel) mPostData.get(position);
                        JumpUtils.jumpToPostDetail(SendHuoFragment.this.getActivity(), postsInfoModel.getPost_id());
                    }
                }
            }
        });

        mRecyclerView.setOnScrollListener(mOnLoadMoreScrollListener);

        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check keeps repeated resumes from registering twice. Because unregistering happens
        // only in onDestroy, events still arrive while the fragment is paused.
        if (!YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().unregister(this);
        }
    }

    protected void initData() {

        /**
         * 防止进来就卡，先让fragment显示后，在异步加载
         */
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The spinner is turned on inside the delayed runnable, so it appears together
                // with the first request.
                mSwipeRefreshLayout.setRefreshing(true);

                mStartTime = 0L;
                mEndTime = 0L;

                new_from_server(mStartTime, mEndTime);
            }
        }, 10);
    }

    /**
     * Stops the spinner and sets the load-more state from the raw page size: fewer than 20
     * (including 0) gives state 1, and a full page gives state 0. For example, 13 items give 1 and
     * 20 give 0. Load-more stays enabled in every branch. The size counts items before filtering,
     * so a page of 20 with some posts filtered out still reports 0.
     */
    protected void notifyChange(int dataSize) {
        mSwipeRefreshLayout.setRefreshing(false);

        mLiveAdapter.setShowNoting(true);

        if (dataSize == 0) {
            mLiveAdapter.setLoadMoreState(1);

            mLiveAdapter.setNeedLoadMore(true);
        } else if (dataSize < 20) {
            mLiveAdapter.setLoadMoreState(1);

            mLiveAdapter.setNeedLoadMore(true);
        } else {
            mLiveAdapter.setLoadMoreState(0);

            mLiveAdapter.setNeedLoadMore(true);
        }

    }

    /**
     * Queues a GET whose success handler replaces the list. It shares its error listener with
     * old_from_server.
     */
    protected void new_from_server(long startTime, long endTime) {
        String url = getApiUrl(startTime, endTime);

        Debuger.printfLog(TAG, "post url--->" + url);

        JsonObjectRequest request = new YHJsonObjectRequest(
                Request.Method.GET,
                url,
                new OnNewPostInfoSuccess(),
                new OnPostInfoSuccessError()) {

        };

        request.setRetryPolicy(PostHelper.getVolleyTimeout());
        YHApplication.get().getRequestQueue().add(request);

    }

    /**
     * Fills the template positionally: user id, start, end, 20 per page, page 1, draft 2, status
     * 0, type 2, reposted 0. The argument order must match the template's placeholders, and status
     * comes before type. Page stays 1 because older pages are reached by moving the end time, not
     * the page number.
     */
    protected String getApiUrl(long startTime, long endTime) {
        int count = 20;
        int page = 1;
        int draft = 2;
        int type = 2;
        int status = 0;
        int reposted = 0;

        return String.format(ServerConstants.Path.POST_SEND_HUO_LIST(getActivity()),
                mUserId,
                startTime,
                endTime,
                count,
                page,
                draft,
                status,
                type,
                reposted
        );
    }

    protected void old_from_server(long startTime, long endTime) {
        // The extra sort_time=2 parameter is the only difference from the refresh URL. onBottom
        // passes 0 as start and the current mEndTime as end.
        String url = getApiUrl(startTime, endTime) + "&sort_time=2";

        Debuger.printfLog(TAG, "post url--->" + url);

        JsonObjectRequest request = new YHJsonObjectRequest(
                Request.Method.GET,
                url,
                new OnOldPostInfoSuccess(),
                new OnPostInfoSuccessError()) {

        };

        request.setRetryPolicy(PostHelper.getVolleyTimeout());
        YHApplication.get().getRequestQueue().add(request);
    }

    /**
     * Handles a fresh page. Parsing runs on a new thread so that a large JSON array does not block
     * the main thread where Volley delivers responses.
     */
    private class OnNewPostInfoSuccess implements Response.Listener<JSONObject> {

        @Override
        public void onResponse(final JSONObject response) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONArray dataJSON = response.getJSONArray("data");

                    Debuger.printfLog(TAG, dataJSON.toString());

                    final List<PostsInfoModel> postsInfoModelList = JSON.parseArray(dataJSON.toString(), PostsInfoModel.class);

                    // A null parse result skips the whole update, so the spinner keeps running
                    // until another request ends.
                    if (postsInfoModelList != null) {
                        final int dataSize = postsInfoModelList.size();

                        final PostsHelperModel helperModel = new PostsHelperModel();

                        // Module 6 is passed to PostHelper.addPostInfoLayout for every kept item.
                        helperModel.setModule(6);
                        final List<RecyclerDataModel> dataModel = new ArrayList<>();

                        for (int i = 0; i < postsInfoModelList.size(); i++) {
                            PostsInfoModel postsInfoModel = postsInfoModelList.get(i);
                            // A post flagged as canceled, deleted or reported is dropped from the
                            // display list but still counts in dataSize.
                            if (postsInfoModel.getCanceled() == 1 ||
                                    postsInfoModel.getDeleted() == 1 ||
                                    postsInfoModel.getReported() == 1
                                    ) {
                                continue;
                            }
                            PostHelper.addPostInfoLayout(postsInfoModel, helperModel);
                            dataModel.add(postsInfoModel);
                        }

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The cursor comes from the last item of the unfiltered list, so
                                // filtered posts still advance it. An empty page leaves mEndTime
                                // as it was.
                                if (postsInfoModelList.size() > 0) {
                                    if (isSendHuo()) {
                                        mEndTime = postsInfoModelList.get(postsInfoModelList.size() - 1).getAnnounce_time2();
                                    } else {
                                        mEndTime = postsInfoModelList.get(postsInfoModelList.size() - 1).getParty_time();
                                    }
                                }

                                Debuger.printfLog(TAG, "endTime-->" + mEndTime);

                                // Only a visible fragment swaps in the new list. Assigning
                                // mPostData first keeps item clicks and updateItem working on the
                                // list the adapter now shows.
                                if (isVisible()) {
                                    mPostData = dataModel;
                                    notifyChange(dataSize);
                                    mLiveAdapter.setListData(dataModel);
                                }

                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Same parse-and-filter pipeline as the fresh-page listener, but the result is appended to
     * mPostData instead of replacing it.
     */
    private class OnOldPostInfoSuccess implements Response.Listener<JSONObject> {

        @Override
        public void onResponse(final JSONObject response) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONArray dataJSON = response.getJSONArray("data");

                    Debuger.printfLog(TAG, dataJSON.toString());

                    final List<PostsInfoModel> postsInfoModelList = JSON.parseArray(dataJSON.toString(), PostsInfoModel.class);

                    if (postsInfoModelList != null) {
                        final int dataSize = postsInfoModelList.size();

                        final PostsHelperModel helperModel = new PostsHelperModel();

                        helperModel.setModule(6);
                        final List<RecyclerDataModel> data = new ArrayList<>();

                        for (int i = 0; i < postsInfoModelList.size(); i++) {
                            PostsInfoModel postsInfoModel = postsInfoModelList.get(i);
                            if (postsInfoModel.getCanceled() == 1 ||
                                    postsInfoModel.getDeleted() == 1 ||
                                    postsInfoModel.getReported() == 1
                                    ) {
                                continue;
                            }
                            PostHelper.addPostInfoLayout(postsInfoModel, helperModel);
                            data.add(postsInfoModel);
                        }

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Cleared first on the main thread, so the next bottom hit can
                                // request again even if the rest of this update is skipped.
                                mIsLoadingMore = false;

                                Debuger.printfLog(TAG, "dataSize-->" + dataSize);
                                if (postsInfoModelList.size() > 0) {
                                    if (isSendHuo()) {
                                        mEndTime = postsInfoModelList.get(postsInfoModelList.size() - 1).getAnnounce_time2();
                                    } else {
                                        mEndTime = postsInfoModelList.get(postsInfoModelList.size() - 1).getParty_time();
                                    }
                                }
                                Debuger.printfLog(TAG, "endTime-->" + mEndTime);

                                // Appended regardless of visibility; the adapter is notified only
                                // while the fragment is visible.
                                mPostData.addAll(data);

                                if (isVisible()) {
                                    notifyChange(dataSize);
                                    mLiveAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            }).start();

        }


    }

    /**
     * Clears the load-more flag and the spinner before the activity check, so a later scroll or
     * refresh can retry. The toast and log run only while the activity is alive.
     */
    private class OnPostInfoSuccessError implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            mIsLoadingMore = false;
            mSwipeRefreshLayout.setRefreshing(false);

            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            showToast(R.string.common_network_unreachable);
            Debuger.printfError(TAG, error.toString());
        }
    }

    /**
     * Each bottom hit posts a 1 ms delayed runnable on the RecyclerView. mIsLoadingMore drops
     * extra hits until the running request finishes.
     */
    private OnLoadMoreScrollListener mOnLoadMoreScrollListener = new OnLoadMoreScrollListener() {

        @Override
        public void onBottom() {
            super.onBottom();

            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mIsLoadingMore) {
                        mIsLoadingMore = true;


                        long startTime = 0;
                        long endTime = mEndTime;

                        old_from_server(startTime, endTime);
                    }
                }
            }, 1);
        }
    };

    /**
     * Event type 5 finishes the hosting activity if it is still alive; every other type is
     * ignored.
     */
    public void onEventMainThread(LiveJumpEvent event) {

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
     * 删除、取消置顶、举报时移除对应条目，刷新时重新拉取
     */
    public void onEventMainThread(UpdateDbEvent event) {
        updateItem(event);

    }

    /**
     * Only result_ok events act. Delete, cancel-stick and report remove the first PostsInfoModel
     * with a matching post id; the break right after removal keeps the loop from using shifted
     * indices. A refresh action refetches the newest page with zero times, replacing the list.
     */
    public void updateItem(UpdateDbEvent event) {
        if (event.getType() == PostEvent.EventType.result_ok) {

            long postId = event.getPostId();
            UpdateDbEvent.Action action = event.getAction();
            if (action == UpdateDbEvent.Action.action_delete ||
                    action == UpdateDbEvent.Action.action_cancel_stick ||
                    action == UpdateDbEvent.Action.action_report
                    ) {

                for (int i = 0; i < mPostData.size(); i++) {
                    RecyclerDataModel recyclerDataModel = mPostData.get(i);

                    if (recyclerDataModel instanceof PostsInfoModel) {
                        PostsInfoModel postsInfoModel = (PostsInfoModel) recyclerDataModel;
                        if (postId == postsInfoModel.getPost_id()) {

                            mPostData.remove(i);
                            break;
                        }
                    }
                }

                // Runs even when no item matched, which just redraws the unchanged list.
                mLiveAdapter.notifyDataSetChanged();
            } else if (action == UpdateDbEvent.Action.action_refresh) {
                int startTime = 0;
                int endTime = 0;
                new_from_server(startTime, endTime);
            }
        }
    }
}
