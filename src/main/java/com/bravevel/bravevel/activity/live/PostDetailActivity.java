/*
 * Shows a post's details as one pull-to-refresh list of typed rows: a content row, a title row
 * holding comment and praise counts, then either the comment rows or the praise rows. onCreate
 * binds the views, wires the listeners, then initData reads the post type from the intent, sets
 * the title, attaches an adapter over allDataList and loads the first rows. updateData adds rows
 * to whichever list is active, and updateUi rebuilds allDataList in a fixed order and refreshes
 * the adapter. Event-bus events switch the list between comments and praises, or open the reply
 * bar for a tapped comment. The bottom button bar and the text entry bar swap visibility as the
 * user starts and finishes a reply.
 */
package com.bravevel.bravevel.activity.live;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.BaseEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.BaseTypeAdapter;
import com.bravevel.bravevel.activity.live.base.EditTextBar;
import com.bravevel.bravevel.activity.live.base.ItemViewTypeHelperManager;
import com.bravevel.bravevel.activity.live.base.PostDetailCommentItemTypeHelper;
import com.bravevel.bravevel.activity.live.base.PostDetailCommentTileTypeHelper;
import com.bravevel.bravevel.activity.live.base.PostDetailTestContentTyperHelper;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.utils.AgentUtils;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.pullview.PullToRefreshBase;
import net.velbelix.android.views.pullview.PullToRefreshListView;

public class PostDetailActivity extends BaseActivity {


    private PullToRefreshListView activity_post_detail_listview;
    private View activity_post_detail_btn_layout;

    //title buttons
    private View activity_post_detail_btn_back;
    private View activity_post_detail_title_more;
    private TextView activity_post_detail_title;


    //action buttons
    private Button activity_post_detail_btn_apply;
    private Button activity_post_detail_btn_comment;
    private Button activity_post_detail_btn_praise;
    private Button activity_post_detail_btn_forward;
    private EditTextBar activity_post_detail_edittext_bar;

    //Adapter
    private BaseTypeAdapter baseTypeAdapter = null;
    private ItemViewTypeHelperManager.ItemViewTypeHelper commentItemTypeHelper = null;
    private ItemViewTypeHelperManager.ItemViewTypeHelper praiseItemTypeHelper = null;
    private ItemViewTypeHelperManager.ItemViewTypeHelper commentListTitleTypeHelper = null;
    private ItemViewTypeHelperManager.ItemViewTypeHelper contentTestListTitleTypeHelper = null;
    private ItemViewTypeHelperManager itemViewTypeHelperManager = null;
    /**
     * The adapter is built over this list instance, and updateUi clears and refills it in place
     * rather than replacing it.
     */
    private List<ItemViewTypeHelperManager.ItemViewModel> allDataList = new ArrayList<ItemViewTypeHelperManager.ItemViewModel>();


    private PostDetailCommentTileTypeHelper.CommentTile title;


    private ItemViewTypeHelperManager.ItemViewModel content;


    /**
     * Chooses which list updateData fills and updateUi shows; any value other than TypeComment
     * means the praise rows.
     */
    private int commentLoadingType = PostDetailCommentTileTypeHelper.ChangeCommentTitleEvent.TypeComment;


    /**
     * -1 means the reply targets the post itself, set by the comment button; otherwise it is the
     * position from the last tapped comment event, and it decides whether the typed text is kept.
     */
    private int ReplyPosition = -1;

    //Post Type
    public static final String PostTpye = "PostTpye";


    /**
     * Post types read from the intent; initData uses the note title for 1, 2 and 4 and the other
     * title for every other value, including unknown ones.
     */
    public static final int PostNoteOne = 1;
    public static final int PostNoteTwo = 2;

    public static final int PostHuo = 3;
    public static final int PostNoteForward = 4;

    public static final int PostHuoForward = 5;
    private int postType = 1;


    /**
     * Rows are only appended here; each list is emptied just when a title event switches to it, so
     * a pull refresh in the same mode grows it, for example 5 comments becoming 10.
     */
    private List<ItemViewTypeHelperManager.ItemViewModel> commentListData = new ArrayList<ItemViewTypeHelperManager.ItemViewModel>();
    private List<ItemViewTypeHelperManager.ItemViewModel> praListData = new ArrayList<ItemViewTypeHelperManager.ItemViewModel>();


    /**
     * initViews must run first, because setListeners and initData both dereference the views it
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detai);
        initViews();
        setListeners();
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs every time the activity returns to the foreground, so the check keeps it
        // from registering a second time.
        if (!YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().register(this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering happens only here, so events still arrive while the activity is paused or
        // stopped.
        if (YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().unregister(this);
        }
    }



    private void initViews() {
        activity_post_detail_listview = (PullToRefreshListView) findViewById(R.id.activity_post_detail_listview);
        // Refresh is started by pulling up past the end of the list, not down from the top.
        activity_post_detail_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        activity_post_detail_listview.setPullToRefreshOverScrollEnabled(false);
        activity_post_detail_btn_layout = findViewById(R.id.activity_post_detail_btn_layout);

        //title buttons
        activity_post_detail_btn_back = findViewById(R.id.activity_post_detail_btn_back);
        activity_post_detail_title_more = findViewById(R.id.activity_post_detail_title_more);
        activity_post_detail_title = (TextView) findViewById(R.id.activity_post_detail_title);

        //action buttons
        activity_post_detail_btn_apply = (Button) findViewById(R.id.activity_post_detail_btn_apply);
        activity_post_detail_btn_comment = (Button) findViewById(R.id.activity_post_detail_btn_comment);
        activity_post_detail_btn_praise = (Button) findViewById(R.id.activity_post_detail_btn_praise);
        activity_post_detail_btn_forward = (Button) findViewById(R.id.activity_post_detail_btn_forward);
        activity_post_detail_edittext_bar = (EditTextBar) findViewById(R.id.activity_post_detail_edittext_bar);
        setBackButton(activity_post_detail_btn_back);


    }

    private void setListeners() {
        activity_post_detail_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //  update Data and Adapter


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateData();
                        activity_post_detail_listview.onRefreshComplete();
                    }
                }, 2000);


            }
        });


        activity_post_detail_btn_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to -1 makes any later comment tap count as a new target, so its text
                // box is cleared.
                ReplyPosition = -1;
                hideBtnLayoutAndShowEditbar();
            }
        });
        activity_post_detail_edittext_bar.setSendListener(new EditTextBar.sendOnClickListener() {
            @Override
            public void OnClick(String temp) {

                // Sending only echoes the typed text as a toast, then brings the button bar back.
                showToast(temp);
                showBtnLayoutAndHideEditbar();

            }
        });

        activity_post_detail_btn_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        activity_post_detail_btn_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        activity_post_detail_btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        activity_post_detail_title_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        activity_post_detail_listview.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching down anywhere on the list closes the reply bar; returning false lets
                // the list still scroll and handle row clicks.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showBtnLayoutAndHideEditbar();
                }
                return false;
            }
        });

    }


    private void initData() {
        // Falls back to PostNoteOne when the intent carries no post type.
        postType = getIntent().getIntExtra(PostTpye, PostNoteOne);
        int titleResorseID = R.string.cloud_ring_post_detail_title_huo;
        if (postType == PostNoteOne || postType == PostNoteTwo || postType == PostNoteForward) {
            titleResorseID = R.string.cloud_ring_post_detail_title_note;
        }
        activity_post_detail_title.setText(getString(titleResorseID));
        //get Data and setAdapter
        ItemViewTypeHelperManager itemViewTypeHelperManager = getItemViewTypeHelperManager();
        baseTypeAdapter = new BaseTypeAdapter(this, itemViewTypeHelperManager, allDataList);
        activity_post_detail_listview.setAdapter(baseTypeAdapter);
        updateData();
    }


    /**
     * Builds the manager and its helpers once and reuses them on later calls. The same
     * comment-item helper class is registered twice with one layout: false for comment rows and
     * true for praise rows.
     */
    private ItemViewTypeHelperManager getItemViewTypeHelperManager() {
        if (null == itemViewTypeHelperManager) {
            itemViewTypeHelperManager = new ItemViewTypeHelperManager();
            commentItemTypeHelper = new PostDetailCommentItemTypeHelper(this, R.layout.post_detail_comment_list_item, false);
            praiseItemTypeHelper = new PostDetailCommentItemTypeHelper(this, R.layout.post_detail_comment_list_item, true);

            commentListTitleTypeHelper = new PostDetailCommentTileTypeHelper(this, R.layout.post_detail_comment_list_title);
            contentTestListTitleTypeHelper = new PostDetailTestContentTyperHelper(this, R.layout.post_detail_test_content);


            itemViewTypeHelperManager.addType(commentItemTypeHelper);
            itemViewTypeHelperManager.addType(commentListTitleTypeHelper);
            itemViewTypeHelperManager.addType(praiseItemTypeHelper);
            itemViewTypeHelperManager.addType(contentTestListTitleTypeHelper);

        }
        return itemViewTypeHelperManager;
    }

    private void updateData() {

        // A new content row is made on each call. Both counts are taken from both lists, so after
        // switching from comments to praises the title shows 5 comments and 4 praises, because the
        // comment list is left as it was.
        content = new ItemViewTypeHelperManager.ItemViewModel();
        content.setItemViewType(contentTestListTitleTypeHelper);
        if (commentLoadingType == PostDetailCommentTileTypeHelper.ChangeCommentTitleEvent.TypeComment) {
            addCommentData();
        } else {
            addPraData();
        }

        title = new PostDetailCommentTileTypeHelper.CommentTile();
        title.setItemViewType(commentListTitleTypeHelper);
        title.commentCount = commentListData.size();
        title.praiseCount = praListData.size();
        updateUi();

    }

    /**
     * Rows always go in this order: content, title, then the active list; a null content or title
     * is skipped.
     */
    private void updateUi() {
        allDataList.clear();
        if (content != null) {
            allDataList.add(content);
        }
        if (title != null) {
            allDataList.add(title);
        }

        if (commentLoadingType == PostDetailCommentTileTypeHelper.ChangeCommentTitleEvent.TypeComment) {
            allDataList.addAll(commentListData);
        } else {
            allDataList.addAll(praListData);
        }

        baseTypeAdapter.setListData(allDataList);
        baseTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Empties every list and drops the content and title rows; a following updateUi would then
     * show only the active list's rows, which are now empty.
     */
    private void clearData() {
        allDataList.clear();
        commentListData.clear();
        praListData.clear();
        content = null;
        title = null;
    }

    /**
     * Adds five comment rows bound to the comment helper, each stamped with the current time,
     * without clearing what is already there.
     */
    private void addCommentData() {
        for (int i = 0; i < 5; i++) {
            PostDetailCommentItemTypeHelper.PostDetailCommentListItemData data = new PostDetailCommentItemTypeHelper.PostDetailCommentListItemData();
            data.setItemViewType(commentItemTypeHelper);
            data.name = "TESTER " + i;
            data.content = "真的还厉害的呢 " + i + " 干起来吧";
            data.time=System.currentTimeMillis();
            commentListData.add(data);
        }
    }

    /**
     * Adds four praise rows bound to the praise helper, appending in the same way as
     * addCommentData.
     */
    private void addPraData() {
        for (int i = 0; i < 4; i++) {
            PostDetailCommentItemTypeHelper.PostDetailCommentListItemData data = new PostDetailCommentItemTypeHelper.PostDetailCommentListItemData();
            data.setItemViewType(praiseItemTypeHelper);
            data.name = "TESTER " + i;
            data.content = "真的还厉害的呢 " + i + " 干起来吧";
            data.time=System.currentTimeMillis();
            praListData.add(data);
        }
    }


    /**
     * Sets the post-level reply hint; callers that reply to a comment must set their own hint
     * after calling this.
     */
    private void hideBtnLayoutAndShowEditbar() {
        activity_post_detail_edittext_bar.setVisibility(View.VISIBLE);
        activity_post_detail_btn_layout.setVisibility(View.GONE);
        activity_post_detail_edittext_bar.getEditText().setHint("Relay 楼主");
        activity_post_detail_edittext_bar.showKeyboard();
    }


    /**
     * Also hides the soft keyboard, so any action that closes the bar leaves no keyboard open.
     */
    private void showBtnLayoutAndHideEditbar() {
        activity_post_detail_edittext_bar.setVisibility(View.GONE);
        activity_post_detail_btn_layout.setVisibility(View.VISIBLE);
        activity_post_detail_edittext_bar.hideKeyboard();
        activity_post_detail_edittext_bar.changeToKeyboardInputMode();
    }


    private void changeForwordBtnState() {
    }

    private void changePraiseBtnState() {
    }

    private void changeApplyBtnState() {
    }


    /**
     * The event must really be a ChangeCommentTitleEvent or the cast throws. Only the list for the
     * newly chosen mode is cleared before updateData refills it, so that list always comes back
     * with fresh rows.
     */
    private void resolveChangeCommentTitleEvent(PostDetailEvent ev) {
        PostDetailCommentTileTypeHelper.ChangeCommentTitleEvent evt = (PostDetailCommentTileTypeHelper.ChangeCommentTitleEvent) ev;
        commentLoadingType = evt.getCommentLoadingType();
        if (commentLoadingType == PostDetailCommentTileTypeHelper.ChangeCommentTitleEvent.TypeComment) {
            commentListData.clear();
        } else {
            praListData.clear();
        }
        showBtnLayoutAndHideEditbar();
        updateData();
    }


    /**
     * The cast requires a CommentItemOnClickEvent; onEventMainThread only routes itemOnclick
     * events here.
     */
    private void resolveCommentItemOnClickEvent(PostDetailEvent ev) {
        PostDetailCommentItemTypeHelper.CommentItemOnClickEvent evt = (PostDetailCommentItemTypeHelper.CommentItemOnClickEvent) ev;
        // The offset puts the tapped row about halfway down the screen. On a 1920 px tall screen
        // it is 960 px from the top. The list's rows start after its pull header row.
        ListView list = activity_post_detail_listview.getRefreshableView();
        list.smoothScrollToPositionFromTop(evt.getPosition() + list.getHeaderViewsCount(), AgentUtils.getScreenHeight(this) / 2);
        // The draft is kept when the same comment is tapped again and cleared when the target
        // changes, including a change from a reply to the post.
        if (evt.getPosition() != ReplyPosition) {
            activity_post_detail_edittext_bar.getEditText().setText("");
        }
        ReplyPosition = evt.getPosition();
        hideBtnLayoutAndShowEditbar();
        // This must come after hideBtnLayoutAndShowEditbar, which would otherwise overwrite the
        // hint with the post-level one.
        activity_post_detail_edittext_bar.getEditText().setHint("Relay @ " + ReplyPosition);
    }

    public enum PostDetailEventType {
        commentTile,
        itemOnclick
    }

    /**
     * Receives events on the main thread; an event whose type is null or unmatched is ignored.
     */
    public void onEventMainThread(PostDetailEvent event) {


        if (event.getEventType() == PostDetailEventType.commentTile) {
            resolveChangeCommentTitleEvent(event);
        } else if (event.getEventType() == PostDetailEventType.itemOnclick) {
            resolveCommentItemOnClickEvent(event);
        }
    }

    /**
     * Base event whose type tells the resolve methods which subclass to cast it to, so each
     * event's type must agree with its class.
     */
    public static class PostDetailEvent extends BaseEvent {
        protected PostDetailEventType eventType = null;

        public PostDetailEvent(PostDetailEventType eventType) {
            this.eventType = eventType;
        }


        public PostDetailEventType getEventType() {
            return eventType;
        }


        public void setEventType(PostDetailEventType eventType) {
            this.eventType = eventType;
        }
    }


}
