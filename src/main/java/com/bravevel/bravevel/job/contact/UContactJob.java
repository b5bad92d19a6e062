/*
 * Applies a contact update locally and then sends it to the server. When the job is added, the
 * Contacts row and the matching Person's remark name are written from the event body before the
 * request runs. As a result, the local database holds the change before onRun sends it. onRun
 * sends the same body through the contact manager and posts posted or notconnected, and
 * cancellation posts withdraw.
 */
package com.bravevel.bravevel.job.contact;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.contact.UContactEvent;
import com.app.yunhuoer.base.job.PostIQJob;
import com.app.yunhuoer.base.util.PinyinUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.contact.YHContactManager;
import com.selmera.xmpp.contact.body.YHContactUpdate;
import com.selmera.xmpp.contact.callback.YHUContactResultListener;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Contacts;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.ContactLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;

import org.jivesoftware.smack.SmackException;

public class UContactJob extends PostIQJob {
    private YHContactManager contactManager = null;
    private UContactEvent ev = null;
    private YHUContactResultListener listener = null;

    protected UContactJob(Params pJobParams) {
        super(pJobParams);
    }

    public UContactJob(YHContactManager contactManager,
                       UContactEvent ev,
                       YHUContactResultListener listener) {
        super(null);

        this.contactManager = contactManager;
        this.ev = ev;
        this.listener = listener;
    }

    @Override
    public void onAdded() {
        super.onAdded();

        // One helper serves both updates and is released after them; both writes happen inside
        // onAdded, before the queue event is posted.
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(),
                DatabaseHelper.class);
        updateContact(ev.getBody(), helper);
        updatePerson(ev.getBody(), helper);
        OpenHelperManager.releaseHelper();

        YHApplication.get().getEventBus().post(
                new JobPostEvent(PostEvent.EventType.queue));
    }

    /**
     * Builds a fresh Contacts row keyed by bare JID and upserts it, so any field not set here
     * takes the Contacts default. Each flag is forced to 1 or 0: a star of 1 stays 1, while any
     * other value, say 3, is stored as 0.
     */
    private void updateContact(YHContactUpdate body, DatabaseHelper helper) {
        ContactLogic logic = new ContactLogic(helper);
        Contacts dto = new Contacts();
        dto.setContactid(JID.getBareJid(body.getJid()));
        dto.setStatus(2);
        if (body.getBlack() == 1)
            dto.setBlack(body.getBlack());
        else
            dto.setBlack(0);

        if (body.getStar() == 1)
            dto.setStarred(body.getStar());
        else
            dto.setStarred(0);

        if (body.getMute() == 1)
            dto.setMute(body.getMute());
        else
            dto.setMute(0);

        logic.createOrUpdate(dto);
    }

    /**
     * Only an existing Person is touched; when no row matches the JID name, nothing is written.
     * updateRemarkName runs even when the body's remark name is null, in which case the Person's
     * current remark and pinyin are written back unchanged.
     */
    private void updatePerson(YHContactUpdate body, DatabaseHelper helper) {
        PersonLogic logic = new PersonLogic(helper);
        Person person = logic.getByUserId(JID.getName(body.getJid()));
        if (person != null) {
            if (body.getRemark_name() != null) {
                person.setRemarkname(body.getRemark_name());
                // The pinyin is derived from the same remark string, so the name and its pinyin
                // are stored together.
                String pingying = PinyinUtil.getPinYin(body.getRemark_name());
                person.setRemarkpinyin(pingying);
            }

            logic.updateRemarkName(person);
        }
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        try {
            // Sends the body whose values were already saved in onAdded. A failure here is
            // reported only by event, and the local rows stay changed.
            contactManager.sendUContactRequest(ev.getBody(),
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

    public static class JobPostEvent extends PostEvent {
        public JobPostEvent(EventType pType) {
            super(pType);
        }

        public JobPostEvent() {
            super();
        }
    }
}
