/*
 * Sends an invite-rejection request through the contact manager as a queued job and reports its
 * progress on the application event bus. The event supplies the body and recipient, and the
 * listener receives the server's answer. The lifecycle hooks post queue, posted, notconnected or
 * withdraw as JobPostEvent instances.
 */
package com.bravevel.bravevel.job.contact;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.contact.InviteRejectEvent;
import com.app.yunhuoer.base.job.PostIQJob;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.contact.YHContactManager;
import com.selmera.xmpp.contact.callback.YHRInviteResultListener;

import org.jivesoftware.smack.SmackException;

@Deprecated
public class InviteRejectJob extends PostIQJob {
    private YHContactManager contactManager = null;
    private InviteRejectEvent ev = null;
    private YHRInviteResultListener listener = null;

    protected InviteRejectJob(Params pJobParams) {
        super(pJobParams);
    }

    public InviteRejectJob(YHContactManager contactManager,
                         InviteRejectEvent ev,
                         YHRInviteResultListener listener) {
        // No job Params are given here; the base PostIQJob receives null, and all three fields
        // must be non-null because onRun dereferences them.
        super(null);
        this.contactManager = contactManager;
        this.ev = ev;
        this.listener = listener;
    }

    @Override
    public void onAdded() {
        super.onAdded();

        YHApplication.get().getEventBus().post(
                new JobPostEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        try {
            // The inherited id field is sent along as the request id, next to the event's body and
            // recipient.
            contactManager.sendRInviteRejectRequest(ev.getBody(),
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

        YHApplication.get().getEventBus().post(
                new JobPostEvent(PostEvent.EventType.withdraw));
    }

    /**
     * Nested subclass so bus subscribers can register for this job's status events by type alone.
     */
    public static class JobPostEvent extends PostEvent {
        public JobPostEvent(EventType pType) {
            super(pType);
        }

        public JobPostEvent() {
            super();
        }
    }
}
