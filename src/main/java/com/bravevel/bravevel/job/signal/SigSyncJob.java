/*
 * Queues a signal-sync IQ request through YHSignalManager and reports progress on the event bus.
 * When added, the job posts queue. Running it sends the event's body to its recipient with the
 * job's id and posts posted, or posts notconnected when the connection is down or a field is null.
 * Cancelling posts withdraw. Sync results arrive through the supplied listener.
 */
package com.bravevel.bravevel.job.signal;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.signal.SigSyncEvent;
import com.app.yunhuoer.base.job.PostIQJob;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.signal.YHSignalManager;
import com.selmera.xmpp.signal.callback.YHSigSyncResultListener;

import org.jivesoftware.smack.SmackException;

public class SigSyncJob extends PostIQJob {
    private YHSignalManager signalManager = null;
    private SigSyncEvent ev = null;
    private YHSigSyncResultListener listener = null;

    /**
     * Leaves signalManager, ev and listener null; running such a job only produces a notconnected
     * event.
     */
    protected SigSyncJob(Params pJobParams) {
        super(pJobParams);
    }

    public SigSyncJob(YHSignalManager signalManager, SigSyncEvent ev, YHSigSyncResultListener listener) {
        super(null);

        this.signalManager = signalManager;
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
            // Uses YHSignalManager's sync request rather than YHSyncManager's, with the job id as
            // the request id.
            this.signalManager.sendSyncRequest(this.ev.getBody(), this.id, this.ev.getTo(), listener);
            YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted));
        } catch (SmackException.NotConnectedException | NullPointerException e) {
            YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.notconnected));
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.withdraw));
    }

    /**
     * Distinct event type, so subscribers can pick out this job's status events.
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
