/*
 * Lets the user pick a chat to forward a chat message or a saved favorite into. initData reads the
 * payloads from the intent extras "message" and "resendFavorite" and passes them to a
 * SelectChatSesseionListView, which loads the chat list. The search box narrows that list through
 * filterData. When a CreatContactGroupActivity result comes back OK, the target id and chat type
 * are worked out. If the network is up, they are posted to resendMessageHandler with an 800 ms
 * delay, and the handler forwards whichever payload is present before closing the screen. Without
 * a network the screen shows a failure toast and closes.
 */
package com.bravevel.bravevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.model.ChatMsgModel;
import com.bravevel.bravevel.model.FavoriteModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.CommonUtils;
import com.bravevel.bravevel.utils.ResendUtil;
import com.bravevel.bravevel.view.CustomEditText;
import com.bravevel.bravevel.view.SelectChatSesseionListView;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

/**
 * @描述 会话选择
 * */
public class SelectChatSessionActivity extends BaseDbActivity {

    private TextView activity_select_chat_session_btn_back;
    private PullToRefreshSwipeListView activity_select_chat_session_list;
    private CustomEditText activity_select_chat_session_edit_search;
    private SelectChatSesseionListView selectChatSesseionListView;
    // 聊天信息转发使用
    private ChatMsgModel resendMessage = null;
    // 转发收藏使用
    private FavoriteModel resendFavorite = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_chat_session);
        initViews();
        setListeners();
        // initData must run after initViews, because it hands activity_select_chat_session_list to
        // the list view wrapper; if the order were swapped, that field would still be null.
        initData();
    }

    private void initViews() {
        activity_select_chat_session_list = (PullToRefreshSwipeListView) findViewById(R.id.activity_select_chat_session_list);
        activity_select_chat_session_edit_search = (CustomEditText) findViewById(R.id.activity_select_chat_session_edit_search);
        activity_select_chat_session_btn_back = (TextView) findViewById(R.id.activity_select_chat_session_btn_back);
    }

    private void setListeners() {
        setBackButton(activity_select_chat_session_btn_back);
        activity_select_chat_session_edit_search.addTextChangedListener(watcher);
    }

    private void initData() {
        // Either extra may be missing, which leaves its field null. The handler checks each field
        // on its own, so both, one or neither payload can be forwarded.
        resendMessage = (ChatMsgModel) getIntent().getSerializableExtra("message");
        resendFavorite = (FavoriteModel) getIntent().getSerializableExtra("resendFavorite");
        // 初始化
        selectChatSesseionListView = new SelectChatSesseionListView(me, activity_select_chat_session_list, getHelper());
        // 设置要转发的信息
        selectChatSesseionListView.setResendMessage(resendMessage);
        // 设置要转发的收藏
        selectChatSesseionListView.setResendFavorite(resendFavorite);
        // 获取聊天列表信息
        selectChatSesseionListView.getData();
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text made only of spaces counts as empty, so null is passed instead of a blank
            // keyword.
            if (s.toString().trim().length() > 0) {
                String keyword = s.toString().trim();
                selectChatSesseionListView.filterData(keyword);
            } else {
                selectChatSesseionListView.filterData(null);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Only results for CreatContactGroupActivity.UNIQUE_CODE are acted on; results with
            // other request codes or a non-OK result code are ignored.
            if (CreatContactGroupActivity.UNIQUE_CODE == requestCode) {
                String gid = data.getStringExtra("gid");
                String sid = data.getStringExtra("sid");

                // A single chat (type 0, using sid) is the default, and a non-blank gid switches
                // to a group chat (type 1, using gid). For example, gid "" with sid "abc" gives
                // type 0 and chatId "abc", while gid "g1" gives type 1 and chatId "g1" whatever
                // sid holds.
                int type = 0;
                String chatId = sid;
                if (!AgentUtils.isBlank(gid)) {
                    type = 1;
                    chatId = gid;
                }

                // 确定要发送到哪个单人或群聊
                if (!CommonUtils.isNetWorkConnected(me)) {
                    showToast("发送失败");
                    finish();
                } else {
                    // chatId travels in obj and the chat type in arg1, which is where
                    // handleMessage reads them back.
                    Message messageTemp = new Message();
                    messageTemp.obj = chatId;
                    messageTemp.arg1 = type;
                    // The forward runs 800 ms later on the handler, and the activity stays open
                    // until then.
                    resendMessageHandler.sendMessageDelayed(messageTemp, 800);
                }
            }
        }
    }

    // 重新发送聊天消息
    private Handler resendMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.arg1;
            String chatId = (String) msg.obj;
            // Each payload is checked separately, so if both extras were supplied, both are
            // forwarded to the same chat.
            if (resendMessage != null) {
                ResendUtil.resendMessage(resendMessage, chatId, type);
            }
            if (resendFavorite != null) {
                // 添加转发收藏消息
                ResendUtil.resendFavorite(resendFavorite, chatId, type);
            }
            // The screen closes first and the "已发送" toast is shown after, once both forwards have
            // been started.
            finish();
            showToast("已发送");
        }
    };

}
