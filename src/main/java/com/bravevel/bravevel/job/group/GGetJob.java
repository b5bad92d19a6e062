/*
 * Requests a group's details with a get IQ and reports queue, posted, notconnected or withdraw on
 * the event bus. The reply is delivered to the listener passed to the send call, together with
 * this job's id.
 */
package com.bravevel.bravevel.job.group;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.group.GGetEvent;
import com.app.yunhuoer.base.job.PostIQJob;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.group.YHGroupManager;
import com.selmera.xmpp.group.callback.YHGGetResultListener;

import org.jivesoftware.smack.SmackException;

public class GGetJob extends PostIQJob {

    private YHGroupManager groupManager = null;
    private GGetEvent ev = null;
    private YHGGetResultListener listener = null;

    protected GGetJob(Params pJobParams) {
        super(pJobParams);
    }

    public GGetJob(YHGroupManager pGroupManager, GGetEvent pEv, YHGGetResultListener pListener){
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
            // NotConnectedException and NullPointerException both map to notconnected; any other
            // exception propagates to the job queue.
            groupManager.sendGGetRequest(ev.getBody(), id, ev.getTo(),listener);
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
     * Own event type for this job's states.
     */
    public static class JobPostEvent extends PostEvent{
        public JobPostEvent(){}
        public JobPostEvent(EventType event){
            super(event);
        }
    }
}
