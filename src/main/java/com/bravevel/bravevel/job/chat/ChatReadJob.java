/*
 * Queues a read-type chat message and reports its progress. The public constructor keeps the job
 * id and the event's message id in step. onAdded stores the message as SENDING with type READ,
 * then posts a plain UIUpdateEvent and a queue event. onRun sends through the chat manager and
 * marks the row SEND_FAILED when sending throws a not-connected error or a null-pointer. Unlike
 * the text-style jobs, it posts no UI event on failure or cancel.
 */
package com.bravevel.bravevel.job.chat;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.MsgPostEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.UIUpdateEvent;
import com.app.yunhuoer.base.event.chat.ChatReadEvent;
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

public class ChatReadJob extends PostIQJob {

    private YHChatManager chatManager = null;
    private ChatReadEvent ev = null;
    private YHChatResultListener listener = null;

    /**
     * Hands Params to the base class; only the public constructor sets the chat manager, event and
     * listener.
     */
    protected ChatReadJob(Params pJobParams) {
        super(pJobParams);
    }

    /**
     * The job id is adopted from the event when the event has one; otherwise the event takes the
     * job id. This guarantees that id and ev.getMessageId() match.
     */
    public ChatReadJob(YHChatManager chatManager, ChatReadEvent ev, YHChatResultListener listener){
        super(null);
        this.chatManager = chatManager;
        this.ev = ev;
        this.listener = listener;
        if(ev.getMessageId() == null){
            ev.setMessageId(id);
        }else {
            id = ev.getMessageId();
        }
    }

    @Override
    public void onAdded() {
        super.onAdded();
        //step 1.  Save the message to SQLite
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        ChatMsgLogic logic = new ChatMsgLogic(helper);
        ChatMsg msg = new ChatMsg();
        // The sender is the user id with the chat domain appended.
        msg.setFromId(AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id() + "@im.example");
        msg.setMsgId(ev.getMessageId());
        msg.setMessage(ev.getBody().toString());
        msg.setMsgstatus(AgentConstants.MessageStatus.SENDING);
        msg.setMsgType(AgentConstants.MessageType.READ);
        msg.setTimestamp(new Date().getTime());
        // Uses the two-argument createOrUpdate, keyed by the recipient's JID name, without the
        // extra 0 the other jobs pass.
        logic.createOrUpdate(msg, JID.getName(ev.getTo()));
        OpenHelperManager.releaseHelper();

        // Posted with no event type, unlike the queue-typed UI events of the other jobs.
        YHApplication.get().getEventBus().post(new UIUpdateEvent());

        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        try {
            // Sends with id, equal to the event's message id since construction.
            chatManager.sendChatRead(ev.getBody(), id, ev.getTo(), listener);
            YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted));
        } catch (SmackException.NotConnectedException | NullPointerException e) {
            // Mark the stored message as not sent
            DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
            ChatMsgLogic logic = new ChatMsgLogic(helper);
            ChatMsg msg = new ChatMsg();
            // Only the id and SEND_FAILED are set on the stub given to updateStatus.
            msg.setMsgId(ev.getMessageId());
            msg.setMsgstatus(AgentConstants.MessageStatus.SEND_FAILED);
            logic.updateStatus(msg, JID.getName(ev.getTo()));
            OpenHelperManager.releaseHelper();
            // Only job listeners hear of the failure; no UIUpdateEvent is posted here.
            YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.notconnected, id));
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.withdraw));
    }

    /**
     * A per-job MsgPostEvent subtype for class-based subscription.
     */
    public static class JobPostEvent extends MsgPostEvent{
        public JobPostEvent() {
        }

        public JobPostEvent(PostEvent.EventType type) {
            super(type);
        }

        public JobPostEvent(PostEvent.EventType type, String messageId) {
            super(type, messageId);
        }
    }
}
