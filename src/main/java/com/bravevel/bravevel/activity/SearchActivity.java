/*
 * Full-text search screen that works in one of two modes, set by the "chatId" extra. With a
 * chatId, it searches messages inside that chat through ChatMsgSearchListView. Without one, it
 * searches chat sessions through ChatSessionSearchListView, which the "isTempSearch" extra can
 * change. Each non-empty edit of the search box re-runs the query. The list views report their
 * result counts back through the event bus events declared here, and the handlers then show or
 * hide the result areas and the no-data label.
 */
package com.bravevel.bravevel.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.BaseEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.view.NoScrollListView;
import com.bravevel.bravevel.view.ChatMsgSearchListView;
import com.bravevel.bravevel.view.ChatSessionSearchListView;
import com.bravevel.bravevel.view.CustomEditText;

/**
 * Notes: 全文搜索画面
 */
public class SearchActivity extends BaseDbActivity {

    /**
     * 滚动条
     */
    private ScrollView activity_search_scrollview;
    /**
     * 返回
     */
    private TextView activity_search_btn_back;
    /**
     * 输入框
     */
    private CustomEditText activity_search_edit_search;
    /**
     * 搜索的聊天记录
     */
    private NoScrollListView activity_search_msg_list;
    /**
     * 搜索的聊天流
     */
    private NoScrollListView activity_search_chat_session_list;
    /**
     * 聊天记录区域
     */
    private LinearLayout activity_search_llyt_msg_area;
    /**
     * 聊天流区域
     */
    private LinearLayout activity_search_llyt_session_area;
    // 没有数据功能描述
    private TextView activity_search_nodata;

    /**
     * 显示聊天记录ListView
     */
    private ChatMsgSearchListView chatMsgSearchListView;
    // 显示聊天流ListView
    private ChatSessionSearchListView chatSessionSearchListView;

    /**
     * Non-null means message-search mode; it also decides how SearchMessageResultEvent is shown.
     */
    protected String chatId;

    /**
     * Latest non-empty text from the search box; an empty box does not reset it.
     */
    protected String keyword;

    private boolean isTempSearch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Read before initData, which uses it to pick the ChatSessionSearchListView constructor.
        isTempSearch = getIntent().getBooleanExtra("isTempSearch", false);
        initViews();
        setListeners();
        initData();

        // Registered after the views exist, so result events can safely touch the areas set up in
        // initViews.
        YHApplication.get().getEventBus().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        YHApplication.get().getEventBus().unregister(this);
    }

    /**
     * Carries the number of matching sessions to onEventMainThread on the main thread.
     */
    public static class SearchSessionResultEvent extends BaseEvent {
        private int count;

        public SearchSessionResultEvent(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

    }

    /**
     * Carries the number of matching messages to onEventMainThread on the main thread.
     */
    public static class SearchMessageResultEvent extends BaseEvent {
        private int count;

        public SearchMessageResultEvent(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    public void onEventMainThread(SearchSessionResultEvent ev) {
        // A count of zero hides the session area and shows the no-data label; any positive count
        // does the opposite.
        if (ev.getCount() > 0) {
            activity_search_llyt_session_area.setVisibility(View.VISIBLE);
            activity_search_nodata.setVisibility(View.GONE);
        } else {
            activity_search_llyt_session_area.setVisibility(View.GONE);
            activity_search_nodata.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(SearchMessageResultEvent ev) {
        // Without a chatId the message area is always hidden, whatever the count, because only
        // session search is active then.
        if (chatId != null) {
            if (ev.getCount() > 0) {
                activity_search_llyt_msg_area.setVisibility(View.VISIBLE);
                activity_search_nodata.setVisibility(View.GONE);
            } else {
                activity_search_llyt_msg_area.setVisibility(View.GONE);
                activity_search_nodata.setVisibility(View.VISIBLE);
            }
        } else {
            activity_search_llyt_msg_area.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化view
     */
    private void initViews() {
        activity_search_btn_back = (TextView) findViewById(R.id.activity_search_btn_back);
        activity_search_edit_search = (CustomEditText) findViewById(R.id.activity_search_edit_search);
        activity_search_msg_list = (NoScrollListView) findViewById(R.id.activity_search_msg_list);
        activity_search_chat_session_list = (NoScrollListView) findViewById(R.id.activity_search_chat_session_list);
        activity_search_llyt_msg_area = (LinearLayout) findViewById(R.id.activity_search_llyt_msg_area);
        activity_search_llyt_session_area = (LinearLayout) findViewById(R.id.activity_search_llyt_session_area);
        activity_search_scrollview = (ScrollView) findViewById(R.id.activity_search_scrollview);
        activity_search_nodata = (TextView) findViewById(R.id.activity_search_nodata);
    }

    /**
     * 设置Listener
     */
    private void setListeners() {
        setBackButton(activity_search_btn_back);
        activity_search_edit_search.addTextChangedListener(watcher);
        // 点击输入法搜索按钮
        activity_search_edit_search.setOnEditorActionListener(new SearchEditor());
        // Touching the scroll view hides the keyboard; returning false lets the scroll view still
        // handle the touch.
        activity_search_scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                collapseSoftInputMethod();
                return false;
            }
        });
    }

    /**
     * init data
     */
    private void initData() {
        chatId = getIntent().getStringExtra("chatId");
        // Both result areas start hidden and become visible only when a result event reports a
        // count above zero.
        activity_search_llyt_msg_area.setVisibility(View.GONE);
        activity_search_llyt_session_area.setVisibility(View.GONE);
        // Only one of the two list views is created, and the text watcher's null checks rely on
        // that.
        if (chatId == null) {
            if (isTempSearch) {
                chatSessionSearchListView = new ChatSessionSearchListView(me, activity_search_chat_session_list, getHelper(), isTempSearch);
            } else {
                chatSessionSearchListView = new ChatSessionSearchListView(me, activity_search_chat_session_list, getHelper());
            }
        } else {
            chatMsgSearchListView = new ChatMsgSearchListView(me, activity_search_msg_list, getHelper());
            chatMsgSearchListView.setChatId(chatId);
        }
        activity_search_edit_search.requestFocus();
        // Focusing the box and forcing the soft input visible opens the keyboard as soon as the
        // screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * editText输入文字
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty text, even one character, starts a new query on each edit.
            if (s.toString().length() > 0) {
                // 获取关键字
                keyword = s.toString();
                if (chatMsgSearchListView != null)
                    // 获取聊天记录
                    chatMsgSearchListView.getData(keyword);
                if (chatSessionSearchListView != null)
                    //获取查询结果
                    chatSessionSearchListView.getData(keyword);
            } else {
                // Clearing the box hides both areas and the no-data label and empties the lists,
                // returning the screen to its blank state.
                activity_search_llyt_msg_area.setVisibility(View.GONE);
                activity_search_llyt_session_area.setVisibility(View.GONE);
                activity_search_nodata.setVisibility(View.GONE);
                if (chatMsgSearchListView != null)
                    chatMsgSearchListView.clearList();
                if (chatSessionSearchListView != null)
                    chatSessionSearchListView.clearList();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    /**
     * Notes:搜索 输入法点击搜索事件
     */
    private class SearchEditor implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Queries already run on each edit, so the IME search key only hides the keyboard and
            // returns true to consume the action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                collapseSoftInputMethod();
                return true;
            }
            return false;
        }

    }
}
