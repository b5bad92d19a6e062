/*
 * Queues an outgoing chat post and reports its progress. The public constructor ties the job id
 * and the event's message id together. onAdded stores the post as SENDING with type POST and
 * announces it. onRun sends it, and on a disconnection or null-pointer it sets the stored row to
 * SEND_FAILED. Queue, posted, not-connected and withdraw stages are broadcast on the application
 * event bus through the nested JobPostEvent, with UI updates alongside.
 */
package com.bravevel.bravevel.job.chat;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.MsgPostEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.UIUpdateEvent;
import com.app.yunhuoer.base.event.chat.ChatPostEvent;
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

public class ChatPostJob extends PostIQJob{

    private YHChatManager chatManager = null;
    private ChatPostEvent ev = null;
    private YHChatResultListener listener = null;

    /**
     * Passes Params to the base; the three fields stay null because only the other constructor
     * fills them.
     */
    protected ChatPostJob(Params pJobParams) {
        super(pJobParams);
    }

    /**
     * The event's existing message id overrides the job id; if there is none, the event receives
     * the job id. Both values are equal afterwards, so either can name the message.
     */
    public ChatPostJob(YHChatManager chatManager, ChatPostEvent ev, YHChatResultListener listener){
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
        // The sender is the user's id joined to the fixed chat domain.
        msg.setFromId(AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id() + "@im.example");
        msg.setMsgId(ev.getMessageId());
        msg.setMessage(ev.getBody().toString());
        msg.setMsgstatus(AgentConstants.MessageStatus.SENDING);
        msg.setMsgType(AgentConstants.MessageType.POST);
        msg.setTimestamp(new Date().getTime());
        // The row is keyed to the recipient's JID name, and the 0 is passed on unchanged.
        logic.createOrUpdate(msg, JID.getName(ev.getTo()), 0);
        // Releases the helper obtained above; each getHelper here is matched by one releaseHelper.
        OpenHelperManager.releaseHelper();

        YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));

        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        try {
            // ev.getMessageId() equals id here because of the constructor.
            chatManager.sendChatPost(ev.getBody(),ev.getMessageId(), ev.getTo(), listener);
            // Sent right after sendChatPost returns without an exception.
            YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted));
        } catch (SmackException.NotConnectedException | NullPointerException e) {
            // Mark the stored message as not sent
            DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
            ChatMsgLogic logic = new ChatMsgLogic(helper);
            ChatMsg msg = new ChatMsg();
            // Only the message id and SEND_FAILED are filled in before the updateStatus call.
            msg.setMsgId(ev.getMessageId());
            msg.setMsgstatus(AgentConstants.MessageStatus.SEND_FAILED);
            logic.updateStatus(msg, JID.getName(ev.getTo()));
            OpenHelperManager.releaseHelper();

            // The UI and job listeners both get the failing message id.
            YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected, id));
            YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.notconnected, id));
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.withdraw));
        // Also tells the UI which message was withdrawn.
        YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.withdraw, id));
    }


    /**
     * Each job defines its own MsgPostEvent subtype, so this job's events can be subscribed to by
     * class.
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
