/*
 * Lists the search hits found in one chat. A ChatSearchModel and a keyword are read from the
 * intent, and the title shows the model's nickname. The model's message list is split into one
 * model per message, each copying the avatar, chat id, chat type and nickname. The list is then
 * handed, together with the keyword, to ChatMsgSearchDetailListView, which renders it into the
 * pull-to-refresh list.
 */
package com.bravevel.bravevel.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.model.ChatSearchModel;
import com.bravevel.bravevel.view.ChatMsgSearchDetailListView;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

public class ChatMsgSearchDetailActivity extends BaseDbActivity {

    /** 返回按钮 */
    private TextView activity_chat_msg_search_detail_btn_back;
    /** 标题 */
    private TextView activity_chat_msg_search_detail_text_title;
    /** 搜索结果列表 */
    private PullToRefreshSwipeListView activity_chat_msg_search_detail_list;

    /**
     * Wrapper that fills the pull-to-refresh list with the per-message models.
     */
    private ChatMsgSearchDetailListView chatMsgSearchDetailListView;

    protected String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat_msg_search_detail);
        initViews();
        setListeners();
        initData();
    }

    /**
     * 初始化界面元素.
     */
    private void initViews() {
        activity_chat_msg_search_detail_btn_back = (TextView) findViewById(R.id.activity_chat_msg_search_detail_btn_back);
        activity_chat_msg_search_detail_text_title = (TextView) findViewById(R.id.activity_chat_msg_search_detail_text_title);
        activity_chat_msg_search_detail_list = (PullToRefreshSwipeListView) findViewById(R.id.activity_chat_msg_search_detail_list);

    }

    /**
     * 初始化事件监听.
     */
    private void setListeners() {
        setBackButton(activity_chat_msg_search_detail_btn_back);
    }

    /**
     * 获取intent数据.
     */
    private void initData() {
        ChatSearchModel model = (ChatSearchModel) getIntent().getSerializableExtra(
                "ChatSearchModel");
        // This local keyword is the one passed to onUpdate below.
        String keyword = getIntent().getStringExtra("keyword");

        activity_chat_msg_search_detail_text_title.setText(model.getNickName());

        List<ChatSearchModel> resultList = new ArrayList<ChatSearchModel>();
        // One entry per matched message, e.g. a model holding three messages yields three models
        // that each hold a single message and share the chat's avatar, id, type and nickname.
        for (int i = 0; i < model.getMessages().size(); i++) {
            ChatSearchModel model1 = new ChatSearchModel();
            model1.setAvatar(model.getAvatar());
            model1.setChatId(model.getChatId());
            model1.setChatType(model.getChatType());
            List<ChatMsg> messageList = new ArrayList<ChatMsg>();
            messageList.add(model.getMessages().get(i));
            model1.setMessages(messageList);
            model1.setNickName(model.getNickName());
            resultList.add(model1);
        }

        chatMsgSearchDetailListView = new ChatMsgSearchDetailListView(me, activity_chat_msg_search_detail_list);
        // The keyword goes along with the list for use by the list view.
        chatMsgSearchDetailListView.onUpdate(resultList, keyword);
    }



}
