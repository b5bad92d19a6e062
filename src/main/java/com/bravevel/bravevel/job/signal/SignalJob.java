/*
 * Sends one signal request as a queued job. onRun hands the event's body and recipient, the job id
 * and the result listener to the signal manager. The job posts queue, posted, notconnected and
 * withdraw events so that listeners can follow the request's state.
 */
package com.bravevel.bravevel.job.signal;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.signal.SignalEvent;
import com.app.yunhuoer.base.job.PostIQJob;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.signal.YHSignalManager;
import com.selmera.xmpp.signal.callback.YHSignalResultListener;

import org.jivesoftware.smack.SmackException;

public class SignalJob extends PostIQJob {

	/**
	 * Carries only a post state, with no payload.
	 */
	public static class JobPostEvent extends PostEvent {
		public JobPostEvent() {
			super();
		}

		public JobPostEvent(EventType type) {
			super(type);
		}

	}

	protected SignalJob(Params pJobParams) {
		super(pJobParams);
	}

	public SignalJob(YHSignalManager signalManager, SignalEvent ev,
			YHSignalResultListener listener) {
		super(null);
		this.signalManager = signalManager;
		this.ev = ev;
		this.listener = listener;
	}

	private YHSignalManager signalManager = null;

	private SignalEvent ev = null;

	private YHSignalResultListener listener = null;

	@Override
	public void onAdded() {
		super.onAdded();
		YHApplication.get().getEventBus()
				.post(new JobPostEvent(PostEvent.EventType.queue));
	}

	@Override
	public void onRun() throws Throwable {
		super.onRun();
		try {
			signalManager.sendSignalRequest(ev.getBody(), id, ev.getTo(),
					listener);
			YHApplication.get().getEventBus()
					.post(new JobPostEvent(PostEvent.EventType.posted));
		} catch (SmackException.NotConnectedException | NullPointerException e) {
			YHApplication
					.get()
					.getEventBus()
					.post(new JobPostEvent(
							PostEvent.EventType.notconnected));
		}
	}

	@Override
	protected void onCancel() {
		super.onCancel();
		YHApplication
				.get()
				.getEventBus()
				.post(new JobPostEvent(
						com.app.yunhuoer.base.event.PostEvent.EventType.withdraw));
	}

}
