/*
 * Sends a group delete-roster IQ and mirrors the job's progress on the event bus. Each lifecycle
 * step posts one JobPostEvent: queue when added, posted after the send call returns, notconnected
 * when the connection is down or a field is null, and withdraw on cancel. The outcome of the
 * deletion reaches the listener given to the constructor.
 */
package com.bravevel.bravevel.job.group;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.group.GDeleteRosterEvent;
import com.app.yunhuoer.base.job.PostIQJob;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.group.YHGroupManager;
import com.selmera.xmpp.group.callback.YHGDeleteRosterResultListener;

import org.jivesoftware.smack.SmackException;

@Deprecated
public class GDeleteRosterJob extends PostIQJob{

    private YHGroupManager groupManager = null;
    private GDeleteRosterEvent ev = null;
    private YHGDeleteRosterResultListener listener = null;


    protected GDeleteRosterJob(Params pJobParams) {
        super(pJobParams);
    }

    public GDeleteRosterJob(YHGroupManager pGroupManager, GDeleteRosterEvent pEv, YHGDeleteRosterResultListener pListener){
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
            // Passes the job's id along with the body and target, so each queued job sends its own
            // id.
            groupManager.sendGDeleteRosterRequest(ev.getBody(), id, ev.getTo(),listener);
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
     * Job-specific event type, distinct from the other group jobs' JobPostEvent classes.
     */
    public static class JobPostEvent extends PostEvent{
        public JobPostEvent(){}
        public JobPostEvent(EventType event){
            super(event);
        }
    }
}
