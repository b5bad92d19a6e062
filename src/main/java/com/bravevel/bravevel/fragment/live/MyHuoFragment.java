/*
 * Shows the signed-in user's own posts, with the list content chosen by a filter picked from a
 * popup menu anchored on a title view. Picking a filter sets mDataType, scrolls the list to the
 * top and reloads the first page from the local database on a background thread. After 200 ms it
 * shows the refresh spinner and queues a server job for the newest posts. Both the newest and
 * oldest post jobs carry mDataType as their tab. setCreateTimeDb records the filter's time field
 * from the last loaded row in mOldestSyncTime, which the older-posts job uses as its starting
 * point. An unread-notice card may head the list and opens a notice screen when tapped.
 */
package com.bravevel.bravevel.fragment.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.share.bravevel.AnalyticsEvent;
import com.share.bravevel.AnalyticsUtil;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.CardNoticeInfoActivity;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.LiveJumpEvent;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.dto.PostsInfo;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.orm.logic.PostsInfoLogic;
import com.bravevel.bravevel.base.orm.logic.PostsNotificLogic;
import com.bravevel.bravevel.job.live.NewestPostJob;
import com.bravevel.bravevel.job.live.OldestPostJob;
import com.bravevel.bravevel.model.NoticeModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;

import java.util.HashMap;
import java.util.List;

/**
 * 顶部一个下拉菜单 <br/>
 * 默认显示进行中的活<br/>
 * 其他项： <br/>
 * 我发布中的活<br/>
 * 进行中的活<br/>
 * 已经完成的活<br/>
 * 我申请中的活<br/>
 * 申请完成的活<br/>
 * 我收到的<br/>
 * 被申请的<br/>
 *
 */
@Deprecated
public class MyHuoFragment extends PostListFragment {
    /**
     * Returned by getLogTag, and set on both post jobs so their log output carries this fragment's
     * tag.
     */
    public String TAG = "YH-MyHuoFragment";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_huo;
    }

    /**
     * The same status value is passed to both the newest and the oldest post job and is not
     * changed by the selected filter.
     */
    @Override
    protected int getPostStatus() {
        return 999;
    }

    /**
     * Module value handed to both post jobs together with the status, user id and suffix.
     */
    @Override
    protected int getModule() {
        return 4;
    }

    /**
     * The suffix is given to PostsInfoLogic in newest_from_db and to both jobs, so the database
     * reads and the jobs use the same suffix; resolveIncrementalInfo receives the same literal
     * separately.
     */
    @Override
    protected String getDbSuffix() {
        return "huo";
    }

    /**
     * 我报名中的活
     */
    public static final int DATA_APPLY = 4;

    /**
     * 进行中的活
     */
    public static final int DATA_DOING = 1;

    /**
     * 已结束的活
     */
    public static final int DATA_COMPLETE = 2;

    /**
     * 我收到的活
     */
    public static final int DATA_RECEIVE = 3;

    /**
     * 我发布的活
     */
    public static final int DATA_PUBLISH = 5;

    /**
     * 申请完成的
     */
    public static final int DATA_APPLY_FINISH = 6;

    /**
     * 被申请的
     */
    public static final int DATA_BE_APPLY = 8;

    /**
     * Reads the stored user id string and parses it to a long. A null or empty id yields 0, and a
     * non-numeric string makes Long.parseLong throw. It is called again for every job and query
     * rather than cached.
     */
    @Override
    protected long getUserId() {
        String userId =  AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();

        long userIdL = 0;
        if ( !TextUtils.isEmpty(userId)) {
            userIdL =  Long.parseLong(userId);
        }

        return userIdL;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    // 弹出菜单
    PopupMenu popup = null;


    /**
     * The current filter, one of the DATA_ constants; it starts as DATA_DOING and is changed only
     * by the popup menu listener. Both jobs, setCreateTimeDb and the background query in
     * newest_from_db read it to pick the query and the cursor field.
     */
    private int mDataType = DATA_DOING;

    /**
     * Builds an OldestPostJob from the same user, module, status and suffix as the newest job,
     * plus mOldestSyncTime as the cursor last set by setCreateTimeDb. It then hands the job to the
     * application's network job manager and returns without waiting for a result.
     */
    @Override
    protected void oldest_from_db_or_server() {
        OldestPostJob oldestPostJob = new OldestPostJob(getUserId(),
                getModule(), getPostStatus(), getDbSuffix(), mOldestSyncTime);
        // Tab and tag are set before addJob, so the queued job already carries the filter that was
        // active when it was created.
        oldestPostJob.setTab(mDataType);
        oldestPostJob.setTAG(getLogTag());
        YHApplication.get().getNetJobManager()
                .addJob(oldestPostJob);
    }

    /**
     * Same construction as the older-posts job but without a cursor; the popup listener calls it
     * 200 ms after a filter change, just after turning the refresh spinner on.
     */
    @Override
    protected void newest_from_server() {
        NewestPostJob newestPostJob = new NewestPostJob(getUserId(),
                getModule(), getPostStatus(), getDbSuffix());
        newestPostJob.setTab(mDataType);
        newestPostJob.setTAG(getLogTag());
        YHApplication.get().getNetJobManager()
                .addJob(newestPostJob);
    }

    /**
     * Title view that shows the current filter name and serves as the anchor for the filter popup;
     * it is looked up in onViewCreated.
     */
    private TextView mNoteType;

    /**
     * Runs the base setup first, then the toolbar, so the inherited list fields are ready before
     * the click listeners that use them are attached.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setAppToolbar(view);

        mNoteType = (TextView) view.findViewById(R.id.note_type);

        // Rows are told apart by layout id. Header rows do nothing, and notice rows open
        // CardNoticeInfoActivity. Every other row is cast to PostsInfoModel, recorded through
        // analytice and opened in post detail.
        setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int position) {
                // A tap arriving while the list is null or empty is ignored.
                if (mPostData != null && mPostData.size() > 0) {
                    RecyclerDataModel model = mPostData.get(position);
                    if (model.getLayoutId() == R.layout.layout_card_header) {

                    } else if(model.getLayoutId() == R.layout.layout_card_notice) {
                        // The unread count and type 1 go to the notice screen, which is started
                        // with request code 1.
                        NoticeModel noticeModel = (NoticeModel) mPostData.get(position);
                        Intent intent = new Intent(context, CardNoticeInfoActivity.class);
                        intent.putExtra("count",noticeModel.getMessageCount());
                        intent.putExtra("type",1);
                        startActivityForResult(intent, 1);
                        // After 100 ms the row at index 0 is removed from both the data list and
                        // the adapter. This relies on newest_from_db inserting the notice card at
                        // index 0.
                        mRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPostData.remove(0);
                                mLiveAdapter.notifyItemRemoved(0);
                            }
                        },100);

                    }else {
                        PostsInfoModel postsInfoModel = (PostsInfoModel) mPostData.get(position);
                        analytice(postsInfoModel);
                        JumpUtils.goToPostDetail(getActivity(), postsInfoModel, false);
                    }
                }


            }
        });

        // Tapping the title opens the same filter popup as the toolbar's live_menu_all item.
        mNoteType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopmenu(mNoteType);
            }
        });
    }

    /**
     * No menu items are added here; the override only calls resetGravity.
     */
    @Override
    protected void addAppToolBarMenu(Menu menu) {
        resetGravity();
    }

    /**
     * Only live_menu_all is handled, by opening the filter popup; any other toolbar item is
     * ignored.
     */
    @Override
    protected void onAppMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.live_menu_all:
                showPopmenu(mNoteType);
                break;
            default:
                break;
        }
    }

    /**
     * A fresh PopupMenu is built on every call and kept in popup, so onPause can dismiss whichever
     * menu is currently shown.
     */
    private void showPopmenu(View view) {
        popup = new PopupMenu(getActivity(), view);
        popup.getMenuInflater().inflate(R.menu.my_huoer_action,
                popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                //回滚上拉加载更多
                mLiveAdapter.setLoadMoreState(0);
                // Load-more state is reset and paging re-enabled, because the previous filter may
                // have reached its end. The list then jumps to position 0 so the new filter's rows
                // start from the top.
                mLiveAdapter.setNeedLoadMore(true);
                mLayoutManager.setSmoothScrollbarEnabled(true);
                mLayoutManager.scrollToPositionWithOffset(0, 0);
                // Each case sets mDataType, puts the filter's name in the title and records a
                // YUNQUAN2_FILTER_MYHUO analytics event with a display name and tag "1". An
                // unknown id changes nothing here but still triggers the reload below.
                switch (menuItem.getItemId()) {
                    case R.id.menu_apply_huo:
                        mDataType = DATA_APPLY;
                        mNoteType.setText(R.string.my_tab_huo_apply);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("name", "我申请中");
                        map.put("tag", "1");
                        AnalyticsUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_FILTER_MYHUO,
                                map);
                        break;
                    case R.id.menu_doing_huo:
                        mDataType = DATA_DOING;
                        mNoteType.setText(R.string.my_tab_huo_ing);
                        HashMap<String, String> map2 = new HashMap<>();
                        map2.put("name", "进行中的");
                        map2.put("tag", "1");
                        AnalyticsUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_FILTER_MYHUO,
                                map2);
                        break;
                    case R.id.menu_complete_huo:
                        mDataType = DATA_COMPLETE;
                        mNoteType.setText(R.string.my_tab_huo_finish);
                        HashMap<String, String> map3 = new HashMap<>();
                        map3.put("name", "已完成的");
                        map3.put("tag", "1");
                        AnalyticsUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_FILTER_MYHUO,
                                map3);
                        break;
                    case R.id.menu_receive_huo:
                        mDataType = DATA_RECEIVE;
                        mNoteType.setText(R.string.my_tab_huo_receive);
                        HashMap<String, String> map4 = new HashMap<>();
                        map4.put("name", "我收到的");
                        map4.put("tag", "1");
                        AnalyticsUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_FILTER_MYHUO,
                                map4);
                        break;
                    case R.id.menu_apply_finish:
                        mDataType = DATA_APPLY_FINISH;
                        mNoteType.setText(R.string.my_tab_huo_apply_finish);
                        HashMap<String, String> map6 = new HashMap<>();
                        map6.put("name", "申请完成");
                        map6.put("tag", "1");
                        AnalyticsUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_FILTER_MYHUO,
                                map6);
                        break;
                    case R.id.menu_be_apply_huo:
                        mDataType = DATA_BE_APPLY;
                        mNoteType.setText(R.string.my_tab_be_apply);
                        HashMap<String, String> map5 = new HashMap<>();
                        map5.put("name", "被申请的");
                        map5.put("tag", "1");
                        AnalyticsUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_FILTER_MYHUO,
                                map5);
                        break;
                    case R.id.menu_publish_huo:
                        mDataType = DATA_PUBLISH;
                        mNoteType.setText(R.string.my_tab_huo_publish);
                        HashMap<String, String> map7 = new HashMap<>();
                        map7.put("name", "我发布中");
                        map7.put("tag", "1");
                        AnalyticsUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_FILTER_MYHUO,
                                map7);
                        break;
                    default:
                        break;
                }

                // Database rows are reloaded first, on their own thread, so cached posts for the
                // new filter can show at once. The spinner and the server request follow 200 ms
                // later through the RecyclerView's message queue.
                newest_from_db();
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                        newest_from_server();
                    }
                }, 200);
                return false;
            }
        });

        popup.show();
    }

    /**
     * The popup is still null if it was never opened; otherwise it is dismissed so the menu does
     * not stay on screen after the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * Builds the notice card from the local notification table. A count of zero returns null, so
     * newest_from_db adds no card. Otherwise the card gets the count and the profile photo of the
     * Person found by the notifying user's id. It runs on the background thread of newest_from_db.
     */
    @Override
    protected NoticeModel getNoticeData() {
        NoticeModel noticeModel=new NoticeModel();
        noticeModel.setLayoutId(R.layout.layout_card_notice);
        PostsNotificLogic postsNotificLogic=new PostsNotificLogic(getHelper());
        int dotNum=postsNotificLogic.selectMyHuoDotNotific();
        noticeModel.setMessageCount(dotNum);
        if(dotNum==0){
            noticeModel=null;
        }else{
            noticeModel.setMessageCount(dotNum);
            //设置头像
            long userId=postsNotificLogic.selectMyHuoDotNotificUserId();
            PersonLogic personLogic=new PersonLogic(getHelper());
            // The user id is turned into a string because getByUserId is called with a String.
            Person person=personLogic.getByUserId(userId+"");
            noticeModel.setPhotoUrl(person.getProfilephoto());
        }
        return noticeModel;
    }

    /**
     * Stores the time field of the last row in the list as the cursor for the next older-posts
     * job, choosing the field by filter. For example, DATA_COMPLETE with 20 rows takes row 19's
     * completeTime, and DATA_PUBLISH takes announceTime2. An empty list, or a filter with no
     * branch, leaves mOldestSyncTime unchanged.
     */
    @Override
    protected void setCreateTimeDb(List<PostsInfo> postsInfoModelList) {
        if (postsInfoModelList.size() > 0) {
            if (mDataType == DATA_DOING) {
                mOldestSyncTime = postsInfoModelList
                        .get(postsInfoModelList.size() - 1).getPartyTime();
            } else if (mDataType == DATA_COMPLETE) { // 已完成的
                mOldestSyncTime = postsInfoModelList
                        .get(postsInfoModelList.size() - 1).getCompleteTime();
            } else if (mDataType == DATA_BE_APPLY) { // 被申请的
                mOldestSyncTime = postsInfoModelList
                        .get(postsInfoModelList.size() - 1).getApplyedTime();
            } else if (mDataType == DATA_RECEIVE) { // 我收到的
                mOldestSyncTime = postsInfoModelList
                        .get(postsInfoModelList.size() - 1).getInvitedTime();
            } else if (mDataType == DATA_APPLY) { // 我申请中的
                mOldestSyncTime = postsInfoModelList
                        .get(postsInfoModelList.size() - 1).getApplyedTime();
            } else if (mDataType == DATA_PUBLISH) { // 我发布中的
                mOldestSyncTime = postsInfoModelList
                        .get(postsInfoModelList.size() - 1).getAnnounceTime2();
            } else if (mDataType == DATA_APPLY_FINISH) { // 申请完成的
                mOldestSyncTime = postsInfoModelList
                        .get(postsInfoModelList.size() - 1).getApplyedEndTime();
            }
        }
    }

    /**
     * Loads the first page for the current filter on a new thread. The work is held under mLock,
     * so it does not interleave with other code that locks the same object. Each filter maps to
     * its own PostsInfoLogic query and ordering field.
     */
    @Override
    protected void newest_from_db() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (mLock) {

                        PostsInfoLogic postsInfoLogic = new PostsInfoLogic(
                                getHelper(), getDbSuffix());
                        // Page size of 20 rows, with isRefresh false, for every filter branch.
                        long limit = 20;
                        boolean isRefresh = false;
                        List<PostsInfo> postsInfoModelList;
                        if (mDataType == DATA_DOING) {
                            // 正在进行的活
                            postsInfoModelList = postsInfoLogic
                                    .selectByCreateTime("partyTime", getUserId(),
                                            3, limit, isRefresh);
                        } else if (mDataType == DATA_COMPLETE) {
                            // 已经完成的活
                            postsInfoModelList = postsInfoLogic
                                    .selectByCreateTime("completeTime",
                                            6, limit, isRefresh);
                        } else if (mDataType == DATA_BE_APPLY) {
                            // 被申请的活
                            postsInfoModelList = postsInfoLogic
                                    .selectByCreateTimeForHuoBeApply("applyedTime", getUserId(), limit,
                                            isRefresh);
                        } else if (mDataType == DATA_RECEIVE) {
                            // 我收到的活
                            postsInfoModelList = postsInfoLogic
                                    .selectByCreateTimeForHuoReceive("invitedTime", getUserId(), limit,
                                            isRefresh);
                        } else if (mDataType == DATA_PUBLISH) {
                            // 我发布的活
                            postsInfoModelList = postsInfoLogic
                                    .selectByCreateTimeForHuoPublish("announceTime2", getUserId(), limit,
                                            isRefresh);
                        } else if (mDataType == DATA_APPLY) {
                            // 我报名中的活
                            postsInfoModelList = postsInfoLogic
                                    .selectByCreateTimeForHuoApply("applyedTime", getUserId(), limit,
                                            isRefresh);
                        } else if (mDataType == DATA_APPLY_FINISH) {
                            // 报名结束的活
                            postsInfoModelList = postsInfoLogic
                                    .selectByApplyedEndTimeForApplyEnd("applyedEndTime", getUserId(), limit,
                                            isRefresh);
                        }else {
                            // 所有的活
                            postsInfoModelList = postsInfoLogic
                                    .selectByCreateTime("announceTime2", limit,
                                            isRefresh);
                        }
                        // The count is taken before the notice card is added, so isEnd and
                        // notifyChange2 see only post rows.
                        final int dataSize = postsInfoModelList.size();

                        // isEnd and the cursor update both run before the rows are posted to the
                        // UI, so mOldestSyncTime already matches this page when an older-posts job
                        // is created.
                        isEnd(getActivity(), dataSize);
                        setCreateTimeDb(postsInfoModelList);
                        //解析成RecycleView的模型
                        final List<RecyclerDataModel> recyclerDataModels = changeDbToModel2(postsInfoModelList);

                        // A notice card, when present, is inserted at index 0; the notice click
                        // handler later removes that index.
                        NoticeModel noticeModel=getNoticeData();
                        if(noticeModel!=null){
                            recyclerDataModels.add(0,noticeModel);
                        }

                        // Adapter changes are posted through mHandler because this code runs on
                        // the worker thread, not the UI thread.
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                notifyChange2(dataSize, recyclerDataModels);
                                resolveIncrementalInfo(recyclerDataModels, "huo");
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure in the query, conversion or notice lookup is only logged; the
                    // list stays as it was.
                    Log.e(getLogTag(), "newest_from_db load error", e);
                }

            }
        }).start();

    }
    /**
     * Event type 5 finishes the hosting activity if it exists and is not already finishing; all
     * other event types are ignored.
     */
    public void onEventMainThread(LiveJumpEvent event) {
        int i = event.getType();
        switch (i){
            case 5:
                //当前页面关闭
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

}
