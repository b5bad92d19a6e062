/*
 * Handles a roster result packet: it parses the JSON body, writes each person and group entry to
 * the local database, and queues follow-up work. Person entries become Contacts rows and feed a
 * name-to-remark map, which is handed to ContactInfoJob on the net job manager. Group entries
 * become Groups rows, and each posts a GGetEvent for that group. The job reports queue, success,
 * error or withdraw through JobReceiveEvent, and every run ends by posting roster_got to
 * ChatSessionListFragment.
 */
package com.bravevel.bravevel.job.contact;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.ReceiveEvent;
import com.app.yunhuoer.base.event.group.GGetEvent;
import com.app.yunhuoer.base.job.BaseJob;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.contact.body.YHRosterInfo;
import com.selmera.xmpp.contact.body.YHRosterResult;
import com.selmera.xmpp.contact.packet.YHRosterResultIQ;
import com.selmera.xmpp.group.body.YHGroupGet;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Contacts;
import com.bravevel.bravevel.base.orm.dto.Groups;
import com.bravevel.bravevel.base.orm.logic.ContactLogic;
import com.bravevel.bravevel.base.orm.logic.GroupLogic;
import com.bravevel.bravevel.fragment.ChatSessionListFragment;
import com.bravevel.bravevel.job.storage.ContactInfoJob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RosterResultJob extends BaseJob {
    /**
     * Set only by the packet constructor. With the Params constructor it stays null, and onRun
     * then falls into the error branch.
     */
    private YHRosterResultIQ iq = null;

    public RosterResultJob(Params pJobParams) {
        super(pJobParams);
    }

    public RosterResultJob(YHRosterResultIQ iq) {
        super(null);
        this.iq = iq;
    }

    @Override
    public void onAdded() {
        super.onAdded();

        YHApplication.get().getEventBus().post(
                new JobReceiveEvent(ReceiveEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        try {
            // A parse failure, a null roster array or any database error thrown here lands in the
            // catch below.
            YHRosterResult result = iq.parseJsonBody();
            YHRosterInfo rosters[] = result.getRoster();
            save(rosters);

            YHApplication
                    .get()
                    .getEventBus()
                    .post(new JobReceiveEvent(ReceiveEvent.EventType.success));

            YHApplication
                    .get()
                    .getEventBus()
                    .post(new ChatSessionListFragment.ConnStatusEvent(
                            ChatSessionListFragment.ConnStatusEvent.Status.roster_got));

        } catch (Exception e) {
            // roster_got is posted on failure as well, so the roster_getting status posted by
            // RosterJob is always followed by roster_got.
            YHApplication.get().getEventBus()
                    .post(new JobReceiveEvent(ReceiveEvent.EventType.error));

            YHApplication
                    .get()
                    .getEventBus()
                    .post(new ChatSessionListFragment.ConnStatusEvent(
                            ChatSessionListFragment.ConnStatusEvent.Status.roster_got));
        }
    }

    /**
     * Returns the sum of the createOrUpdate results over all saved rows. Entries whose type is
     * neither "person" nor "group" are skipped. The helper is released in the finally block before
     * ContactInfoJob is queued.
     */
    private int save(final YHRosterInfo[] rosters) {
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(),
                DatabaseHelper.class);
        int count = 0;

        List<String> groups = new ArrayList<String>();
        // Keyed by the contact's JID name and valued by its remark name, which stays null when the
        // roster entry has none.
        Map<String, String> contracts = new HashMap<String, String>();

        try {
        for (YHRosterInfo roster : rosters) {
            String remarkName = null;

            if ("person".equals(roster.getType())) {
                ContactLogic logic = new ContactLogic(helper);
                Contacts dto = new Contacts();
                dto.setContactid(JID.getBareJid(roster.getJid()));

                // Without prop data the row keeps the Contacts defaults. With it, status becomes 2
                // and black is forced to 0 or 1; a black value of 2, for example, is stored as 0.
                if (roster.getProp() != null) {
                    dto.setStatus(2);
                    if (roster.getProp().getBlack() == 1)
                        dto.setBlack(roster.getProp().getBlack());
                    else
                        dto.setBlack(0);

                    // Star and mute are copied only when equal to 1; any other value leaves the
                    // Contacts default rather than writing 0.
                    if (roster.getProp().getStar() == 1)
                        dto.setStarred(roster.getProp().getStar());

                    if (roster.getProp().getMute() == 1)
                        dto.setMute(roster.getProp().getMute());

                    if (roster.getProp().getRemark() != null) {
                        if (roster.getProp().getRemark().getRemark_name() != null)
                            remarkName = roster.getProp().getRemark()
                                    .getRemark_name();
                    }
                }

                count += logic.createOrUpdate(dto);

                contracts.put(JID.getName(dto.getContactid()), remarkName);

            } else if ("group".equals(roster.getType())) {
                GroupLogic logic = new GroupLogic(helper);
                Groups dto = new Groups();
                // The group id is the roster JID as given, with no bare-JID reduction, and mute is
                // copied unchanged whenever prop exists.
                dto.setGroupid(roster.getJid());
                if (roster.getProp() != null) {
                    dto.setMute(roster.getProp().getMute());
                }

                count += logic.createOrUpdate(dto);

                // Each group gets its own GGetEvent, carrying a fresh YHGroupGet body and the
                // group's JID.
                YHGroupGet gget = new YHGroupGet();
                GGetEvent ggetEv = new GGetEvent(gget, roster.getJid());
                YHApplication.get().getEventBus().post(ggetEv);

                groups.add(dto.getGroupid());
            }
        }

        if (groups.size() > 0) {
        }

        } finally {
            OpenHelperManager.releaseHelper();
        }

        // Save contacts' information
        contracts.put("10000", "云秘书");
        // This check always passes because the fixed "10000" entry was just added, so every save
        // queues a ContactInfoJob.
        if (contracts.size() > 0) {
            ContactInfoJob job = new ContactInfoJob(contracts);
            YHApplication.get().getNetJobManager().addJob(job);
        }

        return count;
    }

    @Override
    protected void onCancel() {
        super.onCancel();

        YHApplication
                .get()
                .getEventBus()
                .post(new JobReceiveEvent(ReceiveEvent.EventType.withdraw));
    }

    public static class JobReceiveEvent extends ReceiveEvent {
        public JobReceiveEvent(EventType pType) {
            super(pType);
        }

        public JobReceiveEvent() {
            super();
        }
    }
}
