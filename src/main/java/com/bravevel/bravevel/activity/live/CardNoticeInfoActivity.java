/*
 * Shows a paged list of notification records read from the local database, in one of two
 * categories chosen by the intent's "type" extra. On create, an initial batch sized by the "count"
 * extra is loaded, a withdraw LiveNoticeEvent is posted, and a "more" card is appended if older
 * records remain. getInitData turns each batch into card models, marks unread records as read, and
 * moves the starttime cursor to the batch's last timestamp, which later timestamp queries of
 * sumCount rows page from. A CardNoticeInfoEvent on the event bus swaps the "more" card for
 * bottom-of-list paging, and a confirm dialog can clear the stored and shown notices.
 */
package com.bravevel.bravevel.activity.live;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.BaseEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.share.bravevel.AnalyticsEvent;
import com.share.bravevel.AnalyticsUtil;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.holder.BaseCardHolder;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.dto.PostsNotific;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.orm.logic.PostsNotificLogic;
import com.bravevel.bravevel.base.view.OnLoadMoreScrollListener;
import com.bravevel.bravevel.model.CardNoticeInfoModel;
import com.bravevel.bravevel.xmpp.live.LiveNoticeEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * CardNoticeInfoActivity 消息中心
 */
public class CardNoticeInfoActivity extends LiveBaseActivity {

    public static final String TAG = "YH-CardNoticeInfoActivity";

    private RecyclerView mRecyclerView;

    private ImageView iv_huo_menu;

    private LinearLayoutManager linearLayoutManager;

    private RecyclerBaseAdapter mLiveAdapter;

    /**
     * Backing list of the adapter; the adapter is built with this same list, so adding to or
     * clearing it and then calling notifyDataSetChanged is how rows change on screen.
     */
    private List<RecyclerDataModel> mFragmentDates = new ArrayList<>();

    /**
     * Collects every raw record from each loaded batch, in load order.
     */
    private List<PostsNotific> mOriginalDates = new ArrayList<>();

    private TextView mNoteType;

    Handler handler;

    PostsNotificLogic postNotifi;

    PersonLogic personLogic;

    /**
     * Paging cursor: the timestamp of the last record of the most recently loaded batch, 0 until a
     * non-empty batch arrives.
     */
    private long starttime = 0;

    /**
     * Page size for timestamp queries, and the threshold notifyChange uses to decide whether a
     * further page may exist.
     */
    private int sumCount = 20;

    /**
     * Stays false until a CardNoticeInfoEvent arrives; while false, reaching the bottom only turns
     * load-more off instead of fetching.
     */
    boolean scrollBL = false;

    /**
     * 0 selects getQuery and the info2 card layout; any other value selects getQuery2 and the
     * plain info layout.
     */
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);
        // An absent extra gives 0, the first category.
        type = getIntent().getIntExtra("type", 0);
        setAppToolbar();
        initView();
    }

    @Override
    protected void addAppToolBarMenu(Menu menu) {

    }

    /**
     * Order matters: the logic objects and the adapter must exist before the first query, because
     * getInitData reads through postNotifi and personLogic and notifyChange calls into
     * mLiveAdapter.
     */
    private void initView() {
        postNotifi = new PostsNotificLogic(getHelper());
        personLogic = new PersonLogic(getHelper());
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mNoteType = (TextView) findViewById(R.id.note_type);

        mLiveAdapter = new RecyclerBaseAdapter(this, BaseCardHolder
                .getRecyclerItemManager(),
                mFragmentDates);

        handler = new Handler(getMainLooper());

        if (type == 0) {
            getQuery("new");
        } else {
            getQuery2("new");
        }

        // Placeholder row the adapter can show when the list is empty; notifyChange turns showing
        // it on.
        RecyclerDataModel model = new RecyclerDataModel();
        model.setExtra("暂无内容");
        mLiveAdapter.setNothingModel(model);
        mRecyclerView.setAdapter(mLiveAdapter);
        mLiveAdapter.notifyDataSetChanged();
        mNoteType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog(R.string.delete_notice_alert, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                // On confirm, the shown rows are dropped, the label is greyed and
                                // its listener removed so clearing happens at most once, and the
                                // stored records of the category are deleted.
                                mFragmentDates.clear();
                                mNoteType.setTextColor(getResources().getColor(R.color.chat_date_back));
                                mNoteType.setOnClickListener(null);
                                if (type == 1) {
                                    postNotifi.clearForListHuo();
                                } else {
                                    postNotifi.clearForList();
                                }
                                mLiveAdapter.notifyDataSetChanged();
                                // No further pages after a clear, since the stored records are
                                // gone.
                                mLiveAdapter.setNeedLoadMore(false);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });

        mRecyclerView.setOnScrollListener(new OnLoadMoreScrollListener() {

            @Override
            public void onBottom() {
                super.onBottom();
                // The 500 ms delay runs before the next page query; without scroll paging enabled,
                // notifyChange(0) shuts load-more off.
                if (scrollBL) {
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (type == 0) {
                                getQuery("scroll");
                            } else {
                                getQuery2("scroll");
                            }
                        }
                    }, 500);

                } else {
                    notifyChange(0);
                }

            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume can run many times, so registering only when not yet registered avoids a double
        // registration; unregistering happens only in onDestroy.
        if (!YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().register(this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().unregister(this);
        }

    }

    @Override
    protected void onAppMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            default:
                break;
        }

    }


    /**
     * Expects the list to end with the "more" card added by the first query and removes it; on an
     * empty list remove(-1) throws IndexOutOfBoundsException. After this, bottom-of-list scrolling
     * fetches further pages.
     */
    public void onEventMainThread(CardNoticeInfoEvent card) {
        mFragmentDates.remove(mFragmentDates.size() - 1);
        scrollBL = true;
        if (type == 0) {
            getQuery("more");
        } else {
            getQuery2("more");
        }
    }


    /**
     * The String parameter type hides the int field of the same name, so every test of type in
     * this method compares the string "new", "more" or "scroll".
     */
    private void getQuery(String type) {
        if (type.equals("new")) {
            // 第一次查询
            List<PostsNotific> list = postNotifi.queryByCreateLimit(getIntent().getIntExtra("count", 0), false);
            getInitData(list);

            LiveNoticeEvent e = new LiveNoticeEvent(PostEvent.EventType.withdraw);
            e.setDiscussType(1);    //discussType = 1 == 云圈
            YHApplication.get().getEventBus().post(e);


            // A probe for records older than the first batch; only its size is used, to decide
            // whether to add the "more" card.
            listTemp = postNotifi.queryByCreateTime(starttime, sumCount, false);

            // 还有更早的消息时追加一个"更多"条目
            if (listTemp.size() > 0) {
                CardNoticeInfoModel postsInfoModel = new CardNoticeInfoModel();
                postsInfoModel.setLayoutId(R.layout.layout_card_more);
                mFragmentDates.add(postsInfoModel);
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("name", "进入[我的云圈]消息中心");
            map.put("tag", "1");
            AnalyticsUtil.captureEvent(this, AnalyticsEvent.YUNQUAN2_NOTICE_MYYUNQUAN, map);
        } else {
            // The "more" and "scroll" branches run the same query: the next sumCount records after
            // starttime.
            if (type.equals("more")) {
                List<PostsNotific> list = postNotifi.queryByCreateTime(starttime, sumCount, false);
                getInitData(list);
            } else {
                List<PostsNotific> list = postNotifi.queryByCreateTime(starttime, sumCount, false);
                getInitData(list);
            }
        }
    }

    List<PostsNotific> listTemp;

    /**
     * Same flow as getQuery, but it runs the Huo queries, posts discussType 2 and logs the other
     * analytics event; here too the String parameter hides the int field.
     */
    private void getQuery2(String type) {
        if (type.equals("new")) {
            // 第一次查询
            List<PostsNotific> list = postNotifi.queryByCreateLimitHuo(getIntent().getIntExtra("count", 0), false);
            getInitData(list);

            LiveNoticeEvent e = new LiveNoticeEvent(PostEvent.EventType.withdraw);
            e.setDiscussType(2);    //discussType = 2 == 我的活
            YHApplication.get().getEventBus().post(e);


            listTemp = postNotifi.queryByCreateTimeHUO(starttime, sumCount, false);

            // 还有更早的消息时追加一个"更多"条目
            if (listTemp.size() > 0) {
                CardNoticeInfoModel postsInfoModel = new CardNoticeInfoModel();
                postsInfoModel.setLayoutId(R.layout.layout_card_more);
                mFragmentDates.add(postsInfoModel);
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("name", "进入[我的活]消息中心");
            map.put("tag", "1");
            AnalyticsUtil.captureEvent(this, AnalyticsEvent.YUNQUAN2_NOTICE_MYHUO, map);
        } else {
            if (type.equals("more")) {
                List<PostsNotific> list = postNotifi.queryByCreateTimeHUO(starttime, sumCount, false);
                getInitData(list);

            } else {
                List<PostsNotific> list = postNotifi.queryByCreateTimeHUO(starttime, sumCount, false);
                getInitData(list);
            }
        }
    }

    /**
     * With sumCount 20: a size of 20 gives state 0 and load-more on, since another page may exist;
     * a size of 7 or 0 gives state 1 and load-more off.
     */
    private void notifyChange(int size) {
        mLiveAdapter.setShowNoting(true);
        if (size == 0) {
            mLiveAdapter.setLoadMoreState(1);
            mLiveAdapter.setNeedLoadMore(false);
        } else {
            if (size < sumCount) {
                mLiveAdapter.setLoadMoreState(1);
                mLiveAdapter.setNeedLoadMore(false);
            } else {
                mLiveAdapter.setLoadMoreState(0);
                mLiveAdapter.setNeedLoadMore(true);
            }
        }
        mLiveAdapter.notifyDataSetChanged();
    }

    /**
     * Converts one batch to card models, checking each record's user and picture fields, and then
     * appends the cards to the adapter's list.
     */
    private void getInitData(List<PostsNotific> list) {
        List<RecyclerDataModel> mDates = new ArrayList<>();

        mOriginalDates.addAll(list);

        // Advances the paging cursor so that the next timestamp query starts after this batch; an
        // empty batch leaves starttime unchanged.
        if (list.size() > 0)
            starttime = list.get(list.size() - 1).getTimeStamp();


        for (int i = 0; i < list.size(); i++) {
            PostsNotific postsNotifi = list.get(i);

            CardNoticeInfoModel postsInfoModel = new CardNoticeInfoModel();
            if (type == 0) {
                postsInfoModel.setLayoutId(R.layout.layout_card_notice_info2);
            } else {
                postsInfoModel.setLayoutId(R.layout.layout_card_notice_info);
            }
            postsInfoModel.setCreate_date("" + PostHelper.getPostTimeToString(postsNotifi.getActionTime()));
            postsInfoModel.setMessage(postsNotifi.getContent());
            postsInfoModel.setCommtentContent(postsNotifi.getCommtentContent());
            postsInfoModel.setTitle(postsNotifi.getTitle());
            postsInfoModel.setDiscussType(postsNotifi.getDiscussType() + "");

            Person dto = new Person();
            dto.setUserId(postsNotifi.getUserId() + "");
            // get(0) below assumes a stored Person exists for every notification's user id; an
            // empty result throws IndexOutOfBoundsException.
            List<Person> PersonList = personLogic.selectByUserid(dto);

            String imageUrl = PersonList.get(0).getProfilephoto();
            postsInfoModel.setHead(imageUrl);
            postsInfoModel.setName(PersonList.get(0).getName());
            postsInfoModel.setPost_id(postsNotifi.getPostId() + "");
            postsInfoModel.setUserId(PersonList.get(0).getUserId());

            // Only a non-null, non-empty picture sets the flag and the extra image; otherwise the
            // flag is false.
            if (postsNotifi.getPict() != null && !postsNotifi.getPict().equals("")) {
                postsInfoModel.setBl(true);
                String head_info = postsNotifi.getPict();
                postsInfoModel.setHead_info(head_info);
            } else {
                postsInfoModel.setBl(false);
            }
            // On the last record this sets the same cursor value already set before the loop.
            if (list.size() == (i + 1)) {
                starttime = postsNotifi.getTimeStamp();
            }
            // Opening the list marks each loaded unread record as read and writes it back, one
            // update per record.
            if (postsNotifi.getIsRead() == 0) {
                postsNotifi.setIsRead(1);
                postNotifi.update(postsNotifi);
            }
            mDates.add(postsInfoModel);
        }
        // notifyChange works from this batch's size only, not the total shown, and runs before the
        // new cards are appended to mFragmentDates.
        notifyChange(mDates.size());
        mFragmentDates.addAll(mDates);

    }

    /**
     * Carries no data; its arrival on the event bus is the signal handled by onEventMainThread.
     */
    public static class CardNoticeInfoEvent extends BaseEvent {

    }

}
