/*
 * Queued job that sends a group owner request and reports its progress on the application event
 * bus. The public constructor stores the group manager, event and result listener; the run reads
 * the body and target from the event and tags the request with the inherited job id. Bus events
 * mark each stage: queue when added, posted after the send returns, notconnected when sending
 * throws, withdraw on cancel.
 */
package com.bravevel.bravevel.job.group;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.group.GOwnerEvent;
import com.app.yunhuoer.base.job.PostIQJob;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.group.YHGroupManager;
import com.selmera.xmpp.group.callback.YHGOwnerResultListener;

import org.jivesoftware.smack.SmackException;

public class GOwnerJob extends PostIQJob {
	
	private YHGroupManager groupManager = null;
	private GOwnerEvent ev = null;
	private YHGOwnerResultListener listener = null;
	
	protected GOwnerJob(Params pJobParams) {
		super(pJobParams);
	}
	
	public GOwnerJob(YHGroupManager groupManager, GOwnerEvent ev, YHGOwnerResultListener listener) {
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
			groupManager.sendGOwnerRequest(ev.getBody(), id, ev.getTo(), listener);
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
	 * Its own nested subclass, so handlers matching on event class see only owner-request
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
