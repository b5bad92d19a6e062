/*
 * Lists the files of one chat, single or group. The chat's jid and session type come from intent
 * extras, and loading and showing the list is left to a ChatFileListView wrapped around the
 * pull-to-refresh list.
 */
package com.bravevel.bravevel.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.view.ChatFileListView;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

/**
 * 单聊 或者 群组文件列表
 * 
 */
public class ChatFileListActivity extends BaseDbActivity {
    private PullToRefreshSwipeListView activity_chat_file_list_list = null;
    private TextView activity_chat_file_list_btn_back = null;
    private ChatFileListView chatFileListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_file_list);
        initViews(); // 初始化控件元素
        setListeners(); // 设置监听
        initData(); // 初始化数据
    }

    /** 初始化控件元素 */
    private void initViews() {

        activity_chat_file_list_btn_back = (TextView) findViewById(R.id.activity_chat_file_list_btn_back);
        activity_chat_file_list_list = (PullToRefreshSwipeListView) findViewById(R.id.activity_chat_file_list_list);
        
    }

    private void setListeners() {
        setBackButton(activity_chat_file_list_btn_back);
    }

    /** 初始化数据 */
    private void initData() {
        // The helper is given the list view before the jid and session type are set, and its
        // initData is called only after both.
        chatFileListView = new ChatFileListView(me, activity_chat_file_list_list);

        String fromJid = getIntent().getStringExtra("fromJid");
        // The session type is -1 when the caller passed none.
        int chatSessionType = getIntent().getIntExtra("chatSessionType", -1);
        chatFileListView.setFromJID(fromJid);
        chatFileListView.setChatSessionType(chatSessionType);
        chatFileListView.initData();
    }

    @Override
    protected void onResume() {
    	// Adds nothing beyond the superclass; the list is loaded once, in onCreate.
    	super.onResume();
    }
}
