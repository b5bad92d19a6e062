/*
 * Handles a group-create result IQ: onRun turns its JSON body into a YHGroupCreateResult, stores a
 * group row for the new group id, and posts a success event carrying that id. Any exception during
 * parsing or saving becomes an error event, so the job itself does not fail. Queue and withdraw
 * events mark its addition and cancellation.
 */
package com.bravevel.bravevel.job.group;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.ReceiveEvent;
import com.app.yunhuoer.base.job.BaseJob;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.group.body.YHGroupCreateResult;
import com.selmera.xmpp.group.packet.YHGCreateResultIQ;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Groups;
import com.bravevel.bravevel.base.orm.logic.GroupLogic;

public class GCreateResultJob extends BaseJob {

    private YHGCreateResultIQ iq = null;

    public GCreateResultJob(Params pJobParams) {
        super(pJobParams);
    }

    public GCreateResultJob(YHGCreateResultIQ pIq){
        super(null);
        this.iq = pIq;
    }

    @Override
    public void onAdded() {
        super.onAdded();
        YHApplication.get().getEventBus().post(new JobReceiveEvent(ReceiveEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        try{
            // A null iq or body throws here and ends in the error event below.
            String contents = iq.getJsonBody().toString();
            //解析json
            YHGroupCreateResult result = JSON.parseObject(contents, YHGroupCreateResult.class);

            save(result);

            // Success is posted only after save has returned, so listeners can already read the
            // group row.
            JobReceiveEvent event = new JobReceiveEvent(ReceiveEvent.EventType.success,result.getJid());
            YHApplication.get().getEventBus().post(event);
        }catch (Exception e){
            YHApplication.get().getEventBus().post(new JobReceiveEvent(ReceiveEvent.EventType.error));
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        YHApplication.get().getEventBus().post(new JobReceiveEvent(ReceiveEvent.EventType.withdraw));
    }

    /**
     * Writes a minimal group row holding only the id and type "0", and returns createOrUpdate's
     * count.
     */
    private int  save(YHGroupCreateResult result){
        int record = 0;
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.get(),DatabaseHelper.class);

        GroupLogic groupLogic = new GroupLogic(databaseHelper);
        //保存群组信息
        Groups group = new Groups();
        group.setGroupid(result.getJid());
        group.setType("0");
        record += groupLogic.createOrUpdate(group);

        OpenHelperManager.releaseHelper();



        return record;
    }

    public static class JobReceiveEvent extends  ReceiveEvent{

        /**
         * Id of the created group; null on queue, error and withdraw events.
         */
        private String gid = null;

        public JobReceiveEvent(){}

        public JobReceiveEvent(EventType event){
            super(event);
        }

        public JobReceiveEvent(EventType event, String gid){
            super(event);
            this.gid = gid;
        }

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }
    }

}
