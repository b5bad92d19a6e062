/*
 * Queues a "evaluate" (评价) message to a chat peer as a job, and mirrors its state in the local
 * chat message table and on the app event bus. The constructor ties the job id and the event's
 * message id together. onAdded stores the row as SENDING and announces that it is queued. onRun
 * sends through the chat manager, then either posts success or marks the row SEND_FAILED. onCancel
 * announces withdrawal. Each database step gets the ORMLite helper and releases it within the same
 * method.
 */
package com.bravevel.bravevel.job.chat;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.MsgPostEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.UIUpdateEvent;
import com.app.yunhuoer.base.event.chat.ChatEvaluateEvent;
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
 * desc: 评价
 */
public class ChatEvaluateJob extends PostIQJob {

    /**
     * Only the public constructor sets these three fields; the protected Params constructor leaves
     * them null.
     */
    private YHChatManager chatManager = null;
    private ChatEvaluateEvent ev = null;
    private YHChatResultListener listener = null;

    protected ChatEvaluateJob(Params pJobParams) {
        super(pJobParams);
    }

    /**
     * Afterwards this.id and the event's message id hold the same value. A missing message id is
     * filled from the job id, and a given one replaces the job id. As a result, the stored row,
     * the sent message and the withdraw and notconnected events share one key.
     */
    public ChatEvaluateJob(YHChatManager chatManager, ChatEvaluateEvent ev, YHChatResultListener listener) {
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
        // The row is written before any send is tried, with status SENDING and the current time.
        // JID.getName(ev.getTo()) picks the peer's conversation the row belongs to.
        DatabaseHelper dbhelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        ChatMsgLogic chatMsgLogic = new ChatMsgLogic(dbhelper);
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setFromId((AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id()) + "@im.example");
        chatMsg.setMsgId(ev.getMessageId());
        chatMsg.setMessage(ev.getBody().toString());
        chatMsg.setMsgstatus(AgentConstants.MessageStatus.SENDING);
        chatMsg.setMsgType(AgentConstants.MessageType.EVALUATE);
        chatMsg.setTimestamp(new Date().getTime());
        chatMsgLogic.createOrUpdate(chatMsg, JID.getName(ev.getTo()), 0);
        // OpenHelperManager reference-counts the helper, so each getHelper in this class is
        // matched by exactly one releaseHelper.
        OpenHelperManager.releaseHelper();
        YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        try {
            // The result listener is handed on to the chat manager; the posted event here only
            // means sendChatEvaluate returned without throwing.
            this.chatManager.sendChatEvaluate(ev.getBody(), ev.getMessageId(), ev.getTo(), listener);
            YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted));
        } catch (SmackException.NotConnectedException | NullPointerException e) {
            DatabaseHelper dbhelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
            ChatMsgLogic chatMsgLogic = new ChatMsgLogic(dbhelper);
            ChatMsg chatMsg = new ChatMsg();
            // The partial ChatMsg carries only the message id and the new status for updateStatus.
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
     * Gives this job its own MsgPostEvent subtype, so bus subscribers can tell its post events
     * from other jobs'. Each constructor only forwards to MsgPostEvent.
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
