/*
 * Queues a sync IQ request through YHSyncManager and reports its progress on the event bus. When
 * the job is added it posts queue and also tells ChatSessionListFragment to show the sync
 * connection status. Running it sends the request with the job's id and posts posted. A
 * NotConnectedException or NullPointerException posts notconnected instead, and cancelling posts
 * withdraw. Sync results reach the supplied listener rather than this job.
 */
package com.bravevel.bravevel.job.notify;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.notify.SyncEvent;
import com.app.yunhuoer.base.job.PostIQJob;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.notify.YHSyncManager;
import com.selmera.xmpp.notify.callback.YHSyncResultListener;
import com.bravevel.bravevel.fragment.ChatSessionListFragment;

import org.jivesoftware.smack.SmackException;

public class SyncJob extends PostIQJob {
    private YHSyncManager syncManager = null;
    private SyncEvent ev = null;
    private YHSyncResultListener listener = null;

    /**
     * Leaves syncManager, ev and listener null, so onRun fails with a NullPointerException and
     * reports notconnected.
     */
    protected SyncJob(Params pJobParams) {
        super(pJobParams);
    }

    public SyncJob(YHSyncManager syncManager, SyncEvent ev, YHSyncResultListener listener) {
        super(null);

        this.syncManager = syncManager;
        this.ev = ev;
        this.listener = listener;
    }

    @Override
    public void onAdded() {
        super.onAdded();

        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.queue));
        // This status is posted at queue time, before the request is actually sent.
        YHApplication.get().getEventBus().post(new ChatSessionListFragment.ConnStatusEvent(ChatSessionListFragment.ConnStatusEvent.Status.sync));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        try {
            // The job id doubles as the request id that the listener's result will be matched to.
            this.syncManager.sendSyncRequest(this.ev.getBody(), this.id, this.ev.getTo(), listener);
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
     * A distinct type, so subscribers can tell this job's status events apart from those of the
     * other IQ jobs.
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
