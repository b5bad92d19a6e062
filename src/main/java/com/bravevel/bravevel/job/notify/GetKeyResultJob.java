/*
 * Stores the sync keys carried by a get-key result IQ and announces them on the event bus. onRun
 * parses the IQ's JSON body and upserts one key for the bare JID the IQ was addressed to, first
 * with type 0 and then with type 2. It then upserts one type 1 key for each group-chat entry. All
 * work runs inside one try block, so any exception posts an error event instead of success, and
 * the database helper is released in finally on both paths.
 */
package com.bravevel.bravevel.job.notify;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.ReceiveEvent;
import com.app.yunhuoer.base.job.BaseJob;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.notify.body.YHGetKeyResult;
import com.selmera.xmpp.notify.body.YHGetKeyResultData;
import com.selmera.xmpp.notify.packet.YHGetKeyResultIQ;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.SyncKey;
import com.bravevel.bravevel.base.orm.logic.SyncKeyLogic;
import com.bravevel.bravevel.utils.AgentSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class GetKeyResultJob extends BaseJob {
    /**
     * Result stanza to persist; left null by the Params constructor, in which case onRun ends in
     * the error event.
     */
    private YHGetKeyResultIQ iq = null;

    public GetKeyResultJob(Params pJobParams) {
        super(pJobParams);
    }

    public GetKeyResultJob(YHGetKeyResultIQ iq) {
        super(null);
        this.iq = iq;
    }

    @Override
    public void onAdded() {
        super.onAdded();

        YHApplication.get().getEventBus().post(new JobReceiveEvent(ReceiveEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();

        try {
            // Acquired inside try, so the finally block releases it on both the success and the
            // error path.
            DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);

            YHGetKeyResult result = this.iq.parseJsonBody();
            SyncKeyLogic syncKeyLogic = new SyncKeyLogic(databaseHelper);
            List<SyncKey> syncKeyList = new ArrayList<>();

            SyncKey syncKey = new SyncKey();
            syncKey.setType(0);
            syncKey.setJid(JID.getBareJid(this.iq.getTo()));
            syncKey.setSynckey(result.getSynckey());

            syncKeyLogic.createOrUpdate(syncKey);

            // Reuses the same object, so after this call the list holds it only once, with type 2.
            syncKey.setType(2);
            syncKeyLogic.createOrUpdate(syncKey);

            syncKeyList.add(syncKey);

            // A null gchat array makes the loop throw, and the job then posts the error event.
            YHGetKeyResultData[] datas = result.getGchat();

            // Example: three group entries give five createOrUpdate calls in total and a
            // four-element array in the success event.
            for (YHGetKeyResultData data : datas) {
                SyncKey subSyncKey = new SyncKey();
                subSyncKey.setType(1);
                subSyncKey.setJid(JID.getBareJid(data.getJid()));
                subSyncKey.setSynckey(data.getSynckey());

                syncKeyLogic.createOrUpdate(subSyncKey);

                syncKeyList.add(subSyncKey);
            }

            // Sized to the list, so toArray fills this array rather than allocating a new one.
            SyncKey[] syncKeys = new SyncKey[syncKeyList.size()];
            YHApplication.get().getEventBus().post(new JobReceiveEvent(ReceiveEvent.EventType.success, syncKeyList.toArray(syncKeys)));
        } catch (Exception e) {
            e.printStackTrace();
            YHApplication.get().getEventBus().post(new JobReceiveEvent(ReceiveEvent.EventType.error));
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        YHApplication.get().getEventBus().post(new JobReceiveEvent(ReceiveEvent.EventType.withdraw));
    }

    /**
     * Carries the stored keys on success; data stays null for queue, error and withdraw events.
     */
    public static class JobReceiveEvent extends ReceiveEvent {
        private SyncKey[] data = null;

        public JobReceiveEvent() {
            super();
        }
        public JobReceiveEvent(EventType type) {
            super(type);
        }

        public JobReceiveEvent(EventType type, SyncKey[] data) {
            super(type);
            this.data = data;
        }

        public SyncKey[] getData() {
            return data;
        }

        public void setData(SyncKey[] data) {
            this.data = data;
        }
    }
}
