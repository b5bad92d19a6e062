/*
 * Sends a group-create IQ built from a GCreateEvent and announces the job's state on the event bus
 * as queue, posted, notconnected or withdraw. The outcome of the creation arrives through the
 * listener passed to the send call together with this job's id.
 */
package com.bravevel.bravevel.job.group;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.group.GCreateEvent;
import com.app.yunhuoer.base.job.PostIQJob;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.group.YHGroupManager;
import com.selmera.xmpp.group.callback.YHGCreateResultListener;

import org.jivesoftware.smack.SmackException;

public class GCreateJob extends PostIQJob {

    private YHGroupManager groupManager = null;
    private GCreateEvent ev = null;
    private YHGCreateResultListener listener = null;

    protected GCreateJob(Params pJobParams) {
        super(pJobParams);
    }

    public GCreateJob(YHGroupManager pGroupManager, GCreateEvent pEv, YHGCreateResultListener pListener){
        super(null);
        this.groupManager = pGroupManager;
        this.ev = pEv;
        this.listener = pListener;
    }

    @Override
    public void onAdded() {
        super.onAdded();
        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        try{
            // Body and target come from the event; a missing connection or a null field stops the
            // send and reports notconnected instead of failing the job.
            groupManager.sendGCreateRequest(ev.getBody(), id, ev.getTo(),listener);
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
     * Job-specific event type, separate from the JobPostEvent classes of the other group jobs.
     */
    public static class JobPostEvent extends PostEvent {
        public JobPostEvent(){}
        public JobPostEvent(EventType event){
            super(event);
        }
    }
}
