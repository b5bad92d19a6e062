/*
 * Requests the roster from the server as a queued job, posting JobPostEvent states for queueing,
 * sending, lack of connection and cancellation. When added, it also posts roster_getting for
 * ChatSessionListFragment. RosterResultJob posts the matching roster_got once it has handled the
 * reply, whether parsing succeeded or failed.
 */
package com.bravevel.bravevel.job.contact;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.contact.RosterEvent;
import com.app.yunhuoer.base.job.PostIQJob;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.contact.YHContactManager;
import com.selmera.xmpp.contact.callback.YHRosterResultListener;
import com.bravevel.bravevel.fragment.ChatSessionListFragment;

import org.jivesoftware.smack.SmackException;

public class RosterJob extends PostIQJob {
    private YHContactManager contactManager = null;
    private RosterEvent ev = null;
    private YHRosterResultListener listener = null;

    protected RosterJob(Params pJobParams) {
        super(pJobParams);
    }

    public RosterJob(YHContactManager contactManager,
                     RosterEvent ev,
                     YHRosterResultListener listener) {
        // Params are left to PostIQJob by passing null; the three fields set here are all
        // dereferenced in onRun.
        super(null);
        this.contactManager = contactManager;
        this.ev = ev;
        this.listener = listener;
    }

    @Override
    public void onAdded() {
        super.onAdded();

        // The queue status goes to JobPostEvent subscribers, while the connection status below
        // goes to ChatSessionListFragment subscribers.
        YHApplication.get().getEventBus().post(
                new JobPostEvent(PostEvent.EventType.queue));

        // Get roster schedule.
        YHApplication
                .get()
                .getEventBus()
                .post(new ChatSessionListFragment.ConnStatusEvent(
                        ChatSessionListFragment.ConnStatusEvent.Status.roster_getting));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        try {
            contactManager.sendRosterRequest(ev.getBody(),
                    id, ev.getTo(), listener);

            YHApplication.get().getEventBus().post(
                    new JobPostEvent(PostEvent.EventType.posted));
        } catch (SmackException.NotConnectedException e) {
            YHApplication.get().getEventBus().post(
                    new JobPostEvent(PostEvent.EventType.notconnected));
        } catch (NullPointerException e) {
            YHApplication.get().getEventBus().post(
                    new JobPostEvent(PostEvent.EventType.notconnected));
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();

        // Cancelling posts only withdraw; it posts no connection status to follow the
        // roster_getting sent in onAdded.
        YHApplication.get().getEventBus().post(
                new JobPostEvent(PostEvent.EventType.withdraw));
    }

    public static class JobPostEvent extends PostEvent {
        public JobPostEvent(EventType pType) {
            super(pType);
        }

        public JobPostEvent() {
            super();
        }
    }
}
