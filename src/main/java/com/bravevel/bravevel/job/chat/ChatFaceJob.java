/*
 * Sends a sticker ("发送表情") message to a chat peer as a queued job, and keeps the local chat
 * message table and the app event bus in step with it. The constructor makes the job id and
 * message id equal. onAdded records the row as BIGFACE with status SENDING and posts queue events.
 * onRun hands the body to sendChatFace and posts success, or marks the row SEND_FAILED and posts
 * notconnected. onCancel posts withdraw events. Database helpers are got and released inside each
 * method that uses them.
 */
package com.bravevel.bravevel.job.chat;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.MsgPostEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.UIUpdateEvent;
import com.app.yunhuoer.base.event.chat.ChatFaceEvent;
import com.app.yunhuoer.base.job.PostIQJob;
import com.bravevel.bravevel.utils.AgentConstants;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.msg.YHChatManager;
import com.selmera.xmpp.msg.callback.YHChatResultListener;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.utils.AgentSharedPreferences;

import java.util.Date;

import org.jivesoftware.smack.SmackException;

/**
 * <p> 发送表情
 */
public class ChatFaceJob extends PostIQJob {

    /**
     * The protected Params constructor leaves these null; only the public constructor fills them.
     */
    private YHChatManager chatManager = null;
    private ChatFaceEvent ev = null;
    private YHChatResultListener listener = null;

    protected ChatFaceJob(Params pJobParams) {
        super(pJobParams);
    }

    /**
     * Links the two ids: an event without a message id takes this.id, otherwise this.id is
     * overwritten by the event's id. Database rows and bus events can then be matched by either
     * value.
     */
    public ChatFaceJob(YHChatManager chatManager, ChatFaceEvent ev, YHChatResultListener listener) {
        super(null);
        this.chatManager = chatManager;
        this.ev = ev;
        this.listener = listener;
        if (ev.getMessageId() == null) {
            ev.setMessageId(this.id);
        } else {
            this.id = ev.getMessageId();
        }
    }


    @Override
    public void onAdded() {
        super.onAdded();
        // Creates the outgoing row before sending, so it exists as SENDING while the job waits. It
        // is filed under the recipient's bare name from JID.getName.
        DatabaseHelper dbhelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        ChatMsgLogic chatMsgLogic = new ChatMsgLogic(dbhelper);
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setFromId((AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id()) + "@im.example");
        chatMsg.setMsgId(ev.getMessageId());
        chatMsg.setMessage(ev.getBody().toString());
        chatMsg.setMsgstatus(AgentConstants.MessageStatus.SENDING);
        chatMsg.setMsgType(AgentConstants.MessageType.BIGFACE);
        chatMsg.setTimestamp(new Date().getTime());
        chatMsgLogic.createOrUpdate(chatMsg, JID.getName(ev.getTo()), 0);
        // Every getHelper needs one releaseHelper, since OpenHelperManager counts its users.
        OpenHelperManager.releaseHelper();
        YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        try {
            // Sending reuses the event's message id, so the sent sticker and the stored row share
            // an id. The listener is passed through to the chat manager.
            this.chatManager.sendChatFace(ev.getBody(), ev.getMessageId(), ev.getTo(), listener);
            YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted));
        } catch (SmackException.NotConnectedException | NullPointerException e) {
            DatabaseHelper dbhelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
            ChatMsgLogic chatMsgLogic = new ChatMsgLogic(dbhelper);
            // Only the message id and new status are set on this ChatMsg, which is all
            // updateStatus receives besides the conversation name.
            ChatMsg chatMsg = new ChatMsg();
            chatMsg.setMsgId(ev.getMessageId());
            chatMsg.setMsgstatus(AgentConstants.MessageStatus.SEND_FAILED);
            chatMsgLogic.updateStatus(chatMsg, JID.getName(ev.getTo()));
            OpenHelperManager.releaseHelper();
            YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected, this.id));
            YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.notconnected, this.id));
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.withdraw));
        YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.withdraw, this.id));
    }

    /**
     * A distinct MsgPostEvent subtype for this job's bus posts; its constructors just forward to
     * the superclass.
     */
    public static class JobPostEvent extends MsgPostEvent {

        public JobPostEvent() {
            super();
        }

        public JobPostEvent(PostEvent.EventType type) {
            super(type);
        }

        public JobPostEvent(PostEvent.EventType type, String messageId) {
            super(type, messageId);
        }
    }
}
