/*
 * Sends a retract request for a chat message and reports each stage as a JobPostEvent on the
 * application event bus. The public constructor keeps the job id and the event's message id in
 * step. It writes nothing to the local database, and on a send failure it only posts a
 * not-connected event carrying the id.
 */
package com.bravevel.bravevel.job.chat;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.MsgPostEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.chat.ChatRetractEvent;
import com.app.yunhuoer.base.job.PostIQJob;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.msg.YHChatManager;
import com.selmera.xmpp.msg.callback.YHChatResultListener;

import org.jivesoftware.smack.SmackException;

public class ChatRetractJob extends PostIQJob {
    private YHChatManager chatManager = null;
    private ChatRetractEvent ev = null;
    private YHChatResultListener listener = null;


    /**
     * Forwards Params to the base; the fields stay null unless the public constructor is used.
     */
    protected ChatRetractJob(Params pJobParams) {
        super(pJobParams);
    }

    /**
     * With no message id on the event, the event takes the job id; otherwise the job takes the
     * event's id. Both are then the same value.
     */
    public ChatRetractJob(YHChatManager chatManager, ChatRetractEvent ev, YHChatResultListener listener) {
        super(null);
        this.chatManager = chatManager;
        this.ev = ev;
        this.listener = listener;
        if (ev.getMessageId() == null) {
            ev.setMessageId(id);
        } else {
            id = ev.getMessageId();
        }
    }

    @Override
    public void onAdded() {
        super.onAdded();
        // Nothing is stored on add; only the queue event is posted.
        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        try {

            // The message id passed equals id because of the constructor.
            chatManager.sendChatRetract(ev.getBody(), ev.getMessageId(), ev.getTo(), listener);
            YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted));
        } catch (SmackException.NotConnectedException | NullPointerException e) {
            // With no stored row to mark, failure is reported only through this event.
            YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.notconnected, id));
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        // Cancelling posts a withdraw event with no message id.
        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.withdraw));
    }


    /**
     * This job's own MsgPostEvent subtype, so listeners can tell its events apart by class.
     */
    public static class JobPostEvent extends MsgPostEvent {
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
