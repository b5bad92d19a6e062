/*
 * Queued job that sends a group add-roster IQ through the group manager and reports its lifecycle
 * on the event bus. onAdded posts queue; onRun sends the request with the job's id and posts
 * posted, a not-connected or null failure posts notconnected, and onCancel posts withdraw. The
 * server's answer goes to the listener, not to this job.
 */
package com.bravevel.bravevel.job.group;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.group.GAddRosterEvent;
import com.app.yunhuoer.base.job.PostIQJob;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.group.YHGroupManager;
import com.selmera.xmpp.group.callback.YHGAddRosterResultListener;

import org.jivesoftware.smack.SmackException;

@Deprecated
public class GAddRosterJob extends PostIQJob{

    private YHGroupManager groupManager = null;
    private GAddRosterEvent ev = null;
    private YHGAddRosterResultListener listener = null;


    protected GAddRosterJob(Params pJobParams) {
        super(pJobParams);
    }

    /**
     * Stores the arguments as given; a null manager or event shows up later as a
     * NullPointerException in onRun and becomes a notconnected event.
     */
    public GAddRosterJob(YHGroupManager pGroupManager, GAddRosterEvent pEv, YHGAddRosterResultListener pListener){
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
            groupManager.sendGAddRosterRequest(ev.getBody(), id, ev.getTo(),listener);
            // Posted when the send call returns, before any reply has arrived.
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


    public static class JobPostEvent extends PostEvent{
        public JobPostEvent(){}
        public JobPostEvent(EventType event){
            super(event);
        }
    }
}
