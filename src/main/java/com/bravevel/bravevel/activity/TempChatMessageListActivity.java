package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.ReceiveEvent;
import com.app.yunhuoer.base.event.UIParamEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.logic.ChatSessionLogic;
import com.bravevel.bravevel.job.notify.SyncResultJob;
import com.bravevel.bravevel.job.signal.SigSyncResultJob;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.view.ChatSessionListView;
import com.bravevel.bravevel.view.CustomEditText;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

public class TempChatMessageListActivity extends BaseDbActivity {
    private TextView fragment_chat_session_list_text_connect_status;
    /** 返回按钮 */
    private TextView activity_tem_chat_btn_back;
    private TextView fragment_chat_session_txt_title;
    /** 会话列表 */
    private PullToRefreshSwipeListView  fragment_chat_session_list;
    private ChatSessionListView         chatSessionListView;
    /** 更多操作弹出框 */
    private PopupWindow                 morePopup                        = null;
    private CustomEditText              fragment_chat_session_edit_search;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_chat_message_list);
        mContext = getApplicationContext();
        initViews();
        setListeners();
        initData();
    }

    private void initViews() {
        fragment_chat_session_list_text_connect_status = (TextView) findViewById(R.id.fragment_chat_session_list_text_connect_status);
        fragment_chat_session_edit_search = (CustomEditText) findViewById(R.id.fragment_chat_session_edit_search);
        fragment_chat_session_list = (PullToRefreshSwipeListView) findViewById(R.id.fragment_chat_session_list);
        activity_tem_chat_btn_back = (TextView) findViewById(R.id.activity_tem_chat_btn_back);
        fragment_chat_session_txt_title = (TextView) findViewById(R.id.fragment_chat_session_txt_title);
    }

    private void setListeners() {
        activity_tem_chat_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatSessionLogic sessionLogic = new ChatSessionLogic(getHelper());
                // The "tempchat" unread count is reset when the screen opens, on this button and
                // in onBackPressed. The system back key skips this listener, so both exit paths
                // need their own reset.
                sessionLogic.resetUnreadCount("tempchat");
                TempChatMessageListActivity.this.finish();
            }
        });
        fragment_chat_session_edit_search.setOnClickListener(new OnEditSearchClickListener());
    }

    private void initData() {
        chatSessionListView = new ChatSessionListView(this,
                fragment_chat_session_list, getHelper(), AgentSharedPreferences.getUserInfo(this).getUser_id(), mContext);
        fragment_chat_session_txt_title.setText("临时聊天");

        ChatSessionLogic sessionLogic = new ChatSessionLogic(getHelper());
        sessionLogic.resetUnreadCount("tempchat");
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs every time the screen returns to the front, so the check keeps this
        // activity registered only once.
        if (!YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().register(this);
        }
        // Reloads on every resume, so sessions changed while another screen was in front show up.
        refresh();
    }

    public void refresh() {
        chatSessionListView.getData();
    }

    /** 后台同步完成后刷新会话列表 */
    public void onEventMainThread(SyncResultJob.JobReceiveEvent ev) {
        // Only a successful sync reloads the list; other results leave the current rows in place.
        if (ev.getType() == ReceiveEvent.EventType.success) {
            // 同步完成
            chatSessionListView.getData();
        }
    }

    /** 聊天信号同步完成后刷新会话列表 */
    public void onEventMainThread(SigSyncResultJob.JobReceiveEvent ev) {
        if (ev.getType() == ReceiveEvent.EventType.success) {
            chatSessionListView.getData();
        }
    }

    /**
     * 接收各种状态事件的处理方法
     *
     * @param e
     */
    public void onEventMainThread(TempChatMessageListActivity.ConnStatusEvent e) {
        if (e.getStatus() == TempChatMessageListActivity.ConnStatusEvent.Status.connected) {
            if (fragment_chat_session_list_text_connect_status.getVisibility() == View.VISIBLE) {
                fragment_chat_session_list_text_connect_status.setVisibility(View.GONE);
            }
        } else if (e.getStatus() == TempChatMessageListActivity.ConnStatusEvent.Status.disconnect) {
            fragment_chat_session_list_text_connect_status.setText("与服务器断开,请检查网络设置。");
            if (fragment_chat_session_list_text_connect_status.getVisibility() == View.GONE) {
                fragment_chat_session_list_text_connect_status.setVisibility(View.VISIBLE);
            }
        } else if (e.getStatus() == TempChatMessageListActivity.ConnStatusEvent.Status.connecting) {
            fragment_chat_session_list_text_connect_status.setText("正在连接服务器...");
            if (fragment_chat_session_list_text_connect_status.getVisibility() == View.GONE) {
                fragment_chat_session_list_text_connect_status.setVisibility(View.VISIBLE);
            }
        } else if (e.getStatus() == TempChatMessageListActivity.ConnStatusEvent.Status.sync) {
            fragment_chat_session_txt_title.setText("收取中...");
        } else if (e.getStatus() == TempChatMessageListActivity.ConnStatusEvent.Status.synced) {
            fragment_chat_session_txt_title.setText("云会");
        } else if (e.getStatus() == TempChatMessageListActivity.ConnStatusEvent.Status.roster_getting) {
            fragment_chat_session_txt_title.setText("同步联系人...");
        } else if (e.getStatus() == TempChatMessageListActivity.ConnStatusEvent.Status.roster_got) {
            fragment_chat_session_txt_title.setText("云会");
        }
    }

    /**
     * Carries one connection or sync state to the handler above. The no-arg constructor leaves
     * status null, which matches no branch, so the handler then changes nothing.
     */
    public static class ConnStatusEvent extends UIParamEvent {
        public enum Status {
            connected, disconnect, connecting, sync, synced, roster_getting, roster_got
        }

        private Status status = null;

        public ConnStatusEvent() {
            super();
        }

        public ConnStatusEvent(Status status) {
            super();
            this.setStatus(status);
        }

        public Status getStatus() {
            return status;
        }

        public void setStatus(Status status) {
            this.status = status;
        }
    }

    @Override
    public void onBackPressed() {
        // Covers the hardware back key, which does not go through the back button listener.
        super.onBackPressed();
        ChatSessionLogic sessionLogic = new ChatSessionLogic(getHelper());
        sessionLogic.resetUnreadCount("tempchat");
    }

    /**
     * 当点击编辑框时
     */
    private class OnEditSearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // Opens search flagged as temp-chat search instead of passing a chatId.
            intent.putExtra("isTempSearch", true);
            intent.setClass(TempChatMessageListActivity.this, SearchActivity.class);
            TempChatMessageListActivity.this.startActivity(intent);
        }
    }
}
