/*
 * Queues a get-key IQ request through YHSyncManager and reports the job's progress on the
 * application event bus. Adding the job posts queue. Running it sends the request, using the job's
 * own id, and then posts posted; a lost connection or a null field posts notconnected instead.
 * Cancelling posts withdraw. The reply goes to the supplied listener and not through this job.
 */
package com.bravevel.bravevel.job.notify;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.notify.GetKeyEvent;
import com.app.yunhuoer.base.job.PostIQJob;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.notify.YHSyncManager;
import com.selmera.xmpp.notify.callback.YHGetKeyResultListener;

import org.jivesoftware.smack.SmackException;

public class GetKeyJob extends PostIQJob {
    private YHSyncManager syncManager = null;
    private GetKeyEvent ev = null;
    private YHGetKeyResultListener listener = null;

    /**
     * Leaves syncManager, ev and listener null; onRun then throws a NullPointerException, which it
     * reports as notconnected.
     */
    protected GetKeyJob(Params pJobParams) {
        super(pJobParams);
    }

    public GetKeyJob(YHSyncManager syncManager, GetKeyEvent ev, YHGetKeyResultListener listener) {
        super(null);

        this.syncManager = syncManager;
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
            // this.id comes from the base job and is passed along as the request id.
            this.syncManager.sendGetKeyRequest(this.ev.getBody(), this.id, this.ev.getTo(), listener);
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
     * Has its own event type, so a bus subscriber can receive this job's status events without
     * those of the other jobs.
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
