/*
 * Queues an outgoing meeting-card chat message and reports its progress. The public constructor
 * makes the job id and the event's message id the same value. onAdded stores the message locally
 * as SENDING and announces it. onRun hands the message to the chat manager, and if the send fails
 * it marks the stored row SEND_FAILED. All progress goes out as events on the application event
 * bus, using the nested JobPostEvent type.
 */
package com.bravevel.bravevel.job.chat;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.MsgPostEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.UIUpdateEvent;
import com.app.yunhuoer.base.event.chat.ChatMCardEvent;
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

public class ChatMCardJob extends PostIQJob {
    private YHChatManager chatManager = null;
    private ChatMCardEvent ev         = null;
    private YHChatResultListener listener = null;


    /**
     * Passes Params straight to the base class; chatManager, ev and listener stay null here, since
     * only the public constructor sets them.
     */
    protected ChatMCardJob(Params pJobParams) {
        super(pJobParams);
    }

    /**
     * If the event has no message id, it takes the job's id; otherwise the job adopts the event's
     * id. Either way id and ev.getMessageId() end up equal, which lets onRun send with id.
     */
    public ChatMCardJob(YHChatManager chatManager, ChatMCardEvent ev, YHChatResultListener listener){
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
        // The sender is the current user's id with the fixed chat domain appended.
        msg.setFromId(AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id() + "@im.example");
        msg.setMsgId(ev.getMessageId());
        msg.setMessage(ev.getBody().toString());
        msg.setMsgstatus(AgentConstants.MessageStatus.SENDING);
        msg.setMsgType(AgentConstants.MessageType.MEETING);
        msg.setTimestamp(new Date().getTime());
        // The row is filed under the name part of the recipient JID, and the trailing 0 is passed
        // to ChatMsgLogic unchanged.
        logic.createOrUpdate(msg, JID.getName(ev.getTo()), 0);
        // This pairs with getHelper above, so the helper's reference count drops again.
        OpenHelperManager.releaseHelper();

        // The UI is told about the newly stored row before the queue event is posted.
        YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));

        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        try {

            // Sends with the job id, which equals the event's message id since construction.
            chatManager.sendChatMCard(ev.getBody(),id, ev.getTo(), listener);
            // Posted as soon as the send call returns without throwing.
            YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted));
        } catch (SmackException.NotConnectedException | NullPointerException e) {
            // Mark the stored message as not sent
            DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
            ChatMsgLogic logic = new ChatMsgLogic(helper);
            // Only the id and the new status are set, which is what updateStatus receives together
            // with the recipient name.
            ChatMsg msg = new ChatMsg();
            msg.setMsgId(ev.getMessageId());
            msg.setMsgstatus(AgentConstants.MessageStatus.SEND_FAILED);
            logic.updateStatus(msg, JID.getName(ev.getTo()));
            OpenHelperManager.releaseHelper();
            // Both events carry the message id, so listeners can tell which message failed.
            YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected, id));
            YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.notconnected, id));
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        // Only the bus event is posted here; this job posts no UIUpdateEvent on cancel.
        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.withdraw));
    }


    /**
     * Each chat job declares its own MsgPostEvent subtype, so subscribers can pick out this job's
     * events by class.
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
