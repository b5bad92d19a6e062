/*
 * Sends a group retract request as a queued job and reports progress only through events. It posts
 * a queue event when added and a posted event once sendGChatRetract returns without throwing. It
 * posts notconnected with the job id on NotConnectedException or NullPointerException, and
 * withdraw on cancel. No local database row is written or updated.
 */
package com.bravevel.bravevel.job.chat;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.MsgPostEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.chat.GChatRetractEvent;
import com.app.yunhuoer.base.job.PostIQJob;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.msg.YHChatManager;
import com.selmera.xmpp.msg.callback.YHGChatResultListener;

import org.jivesoftware.smack.SmackException;

public class GChatRetractJob extends PostIQJob {
	
	private YHChatManager        chatManager  = null;
	private GChatRetractEvent    ev           = null;
	private YHGChatResultListener listener    = null;
	
	protected GChatRetractJob(Params pJobParams) {
		super(pJobParams);
	}

	public GChatRetractJob(final YHChatManager chatManager , final GChatRetractEvent ev,  final YHGChatResultListener listener) {
		// Null Params go to the base class, which supplies the id field.
		this(null);
		this.chatManager = chatManager;
		this.ev = ev;
		this.listener   = listener;
		// A new event takes the job's id, while an existing message id becomes the job's id, so
		// the notconnected events carry it.
		if(ev.getMessageId()==null){
			ev.setMessageId(this.id);
		}else{
			this.id = ev.getMessageId();
		}
	}
	
	@Override
	public void onAdded() {
		super.onAdded();
		YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.queue));
	}

	@Override
	public void onRun() throws Throwable {
		super.onRun();
		try {
			this.chatManager.sendGChatRetract(ev.getBody(), ev.getMessageId(), ev.getTo(), listener);
			YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted));
		} catch (SmackException.NotConnectedException e) {
			// The failure is reported but not rethrown, so onRun returns normally.
			YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.notconnected,this.id));
		} catch (NullPointerException e) {
			YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.notconnected,this.id));
		}
	}

	@Override
	protected void onCancel() {
		super.onCancel();
		YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.withdraw));
	}

	public static class JobPostEvent extends MsgPostEvent {
		public JobPostEvent() {
			super();
			
		}

		public JobPostEvent(PostEvent.EventType type) {
			super(type);
			
		}

		public JobPostEvent(PostEvent.EventType type, String msgId) {
			super(type, msgId);
			
		}
	}
}
