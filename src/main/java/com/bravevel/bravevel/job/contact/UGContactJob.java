/*
 * Changes a group's mute setting locally and then sends the change to the server. onAdded loads
 * the Groups row by bare JID, copies the mute value from the event body, saves the row and posts
 * queue. onRun then sends the request through the contact manager and posts posted or
 * notconnected.
 */
package com.bravevel.bravevel.job.contact;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.contact.UGContactEvent;
import com.app.yunhuoer.base.job.PostIQJob;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.contact.YHContactManager;
import com.selmera.xmpp.contact.callback.YHUContactResultListener;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Groups;
import com.bravevel.bravevel.base.orm.logic.GroupLogic;

import org.jivesoftware.smack.SmackException;

public class UGContactJob extends PostIQJob {
    private YHContactManager contactManager = null;
    private UGContactEvent ev = null;
    private YHUContactResultListener listener = null;

    protected UGContactJob(Params pJobParams) {
        super(pJobParams);
    }

    public UGContactJob(YHContactManager contactManager,
                        UGContactEvent ev,
                        YHUContactResultListener listener) {
        super(null);

        this.contactManager = contactManager;
        this.ev = ev;
        this.listener = listener;
    }

    @Override
    public void onAdded() {
        super.onAdded();

        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(),
                DatabaseHelper.class);
        GroupLogic logic = new GroupLogic(helper);
        // Requires a stored group for this bare JID, because the returned row is used directly on
        // the next line.
        Groups dto = logic.selectByJid(JID.getBareJid(ev.getBody().getJid()));
        // The mute value is copied as given, without the 0-or-1 normalization that UContactJob
        // applies to contacts.
        dto.setMute(ev.getBody().getMute());
        logic.update(dto);
        OpenHelperManager.releaseHelper();

        YHApplication.get().getEventBus().post(
                new JobPostEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        try {
            // The inherited id serves as the request id. Exceptions are swallowed, so the job
            // finishes rather than retrying even when there is no connection.
            contactManager.sendUGContactRequest(ev.getBody(),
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

        // withdraw does not undo the mute change already saved in onAdded.
        YHApplication.get().getEventBus().post(
                new JobPostEvent(PostEvent.EventType.withdraw));
    }

    /**
     * Nested so bus subscribers can tell this job's status events apart by type.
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
