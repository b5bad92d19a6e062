/*
 * Queued job that sends a group remove request and reports its progress on the application event
 * bus. The public constructor stores the group manager, event and result listener; the run reads
 * the body and target from the event and tags the request with the inherited job id. Bus events
 * mark each stage: queue when added, posted after the send returns, notconnected when sending
 * throws, withdraw on cancel.
 */
package com.bravevel.bravevel.job.group;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.group.GRemoveEvent;
import com.app.yunhuoer.base.job.PostIQJob;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.group.YHGroupManager;
import com.selmera.xmpp.group.callback.YHGRemoveResultListener;

import org.jivesoftware.smack.SmackException;

public class GRemoveJob extends PostIQJob {
	
	private YHGroupManager groupManager = null;
	private GRemoveEvent ev = null;
	private YHGRemoveResultListener listener = null;
	
	protected GRemoveJob(Params pJobParams) {
		super(pJobParams);
	}
	
	public GRemoveJob(YHGroupManager groupManager, GRemoveEvent ev, YHGRemoveResultListener listener) {
		super(null);
		this.groupManager = groupManager;
		this.ev = ev;
		this.listener = listener;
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
			groupManager.sendGRemoveRequest(ev.getBody(), id, ev.getTo(), listener);
			YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted));
		} catch(SmackException.NotConnectedException | NullPointerException e) {
			YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.notconnected));
		}
	}

	@Override
	protected void onCancel() {
		super.onCancel();
		YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.withdraw));
	}
	
	/**
	 * A separate subclass per job, so subscribers matching on event class see only remove-request
	 * progress.
	 */
	public static class JobPostEvent extends PostEvent {

		public JobPostEvent() {
			super();
		}
		
		public JobPostEvent(EventType type) {
			super(type);
		}
	}

}
