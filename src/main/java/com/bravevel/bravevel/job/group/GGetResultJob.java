/*
 * Stores a group-details reply locally. onRun parses the IQ body, then save rewrites the group row
 * and its full member list and queues two follow-up jobs, one for the other members' contact info
 * and one for the group's profile photo. A success event follows a complete save; any exception,
 * from parsing, a missing field or a database call, becomes an error event instead. The database
 * helper taken in save is released in its finally block on every path.
 */
package com.bravevel.bravevel.job.group;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.ReceiveEvent;
import com.app.yunhuoer.base.job.BaseJob;
import com.app.yunhuoer.base.util.PinyinUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.group.body.YHGroupGetResult;
import com.selmera.xmpp.group.body.YHGroupMember;
import com.selmera.xmpp.group.packet.YHGGetResultIQ;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.GroupMember;
import com.bravevel.bravevel.base.orm.dto.Groups;
import com.bravevel.bravevel.base.orm.logic.GroupLogic;
import com.bravevel.bravevel.base.orm.logic.GroupMemberLogic;
import com.bravevel.bravevel.job.storage.ContactInfoJob;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;

import java.util.ArrayList;
import java.util.List;

public class GGetResultJob extends BaseJob {

    private YHGGetResultIQ iq = null;

    public GGetResultJob(Params pJobParams) {
        super(pJobParams);
    }

    public GGetResultJob(YHGGetResultIQ pIq){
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
            //解析json
            YHGroupGetResult result = iq.parseJsonBody();
            //保存数据
            save(result);

            YHApplication.get().getEventBus().post(new JobReceiveEvent(ReceiveEvent.EventType.success));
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
     * 保存数据
     * @param result
     */
    private int save(YHGroupGetResult result){
        int records = 0;
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.get(),DatabaseHelper.class);
        try{
        //保存群组信息
        GroupLogic groupLogic = new GroupLogic(databaseHelper);
        // Reuses the stored row when the group is already known, so fields not set below keep
        // their stored values.
        Groups group =  groupLogic.selectByJid(result.getJid());
        if(group == null){
            group = new Groups();
        }

        group.setGroupid(result.getJid());
        group.setName(result.getName());
        //如果群名为空 则不进行设置拼音
        if(!AgentUtils.isBlank(result.getName())){
            group.setPinyin(PinyinUtil.getPinYin(result.getName()));
        }

        // A blank tag falls back to type "0".
        group.setType(AgentUtils.isBlank(result.getTag()) ? "0" : result.getTag());
        group.setSignature(result.getLabel());
        group.setDescrition(result.getDesc());
        group.setCreatetime(result.getCt());
        group.setCreator(result.getCreator());
        // size must be numeric; otherwise NumberFormatException is thrown, the helper is released,
        // and onRun reports an error.
        group.setMembercount(Integer.parseInt(result.getSize()));


        // A blank head URL keeps the stored photo of a known group; for a new group the blank URL
        // is stored as is. A null head throws here and ends as an error event.
        if(!AgentUtils.isBlank(result.getHead().getUrl())){
            group.setProfilephoto(result.getHead().getUrl());
        }else{
            Groups existGroup =  groupLogic.selectByJid(result.getJid());
            if(existGroup != null){
                group.setProfilephoto(existGroup.getProfilephoto());
            }else{
                group.setProfilephoto(result.getHead().getUrl());
            }
        }

        group.setAdmin(result.getOwner());

        records += groupLogic.createOrUpdate(group);

        //保存群成员
        GroupMemberLogic groupMemberLogic = new GroupMemberLogic(databaseHelper);
        //删除所有群成员信息
        groupMemberLogic.deleteByGid(result.getJid());

        // The delete above and createList below replace the whole member set, so a member missing
        // from this reply is removed.
        YHGroupMember[] members = result.getMembers();
        GroupMember[] mem = new GroupMember[members.length];

        List<String> contracts = new ArrayList<>();

        // Id of the logged-in user, compared with the name part of each member JID from
        // JID.getName.
        String sessionUid = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();
        for (int j = 0; j < members.length; j++) {
            GroupMember member = new GroupMember();
            member.setGroupid(result.getJid());
            member.setUserId(members[j].getJid());
            member.setRemark_name(members[j].getRemark_name());

            // Stored before the skip check, so the member table includes the logged-in user while
            // the contact list does not; e.g. three members including the user give three rows and
            // two contact ids.
            mem[j] = member;

            //跳过当前登录用户
            if(sessionUid.equals(JID.getName(member.getUserId()))){
                continue;
            }

            contracts.add(JID.getName(member.getUserId()));
        }

        //保存群成员
        groupMemberLogic.createList(mem);

        // Both follow-up jobs run on the network job manager, apart from this job.
        ContactInfoJob contactInfoJob = new ContactInfoJob(contracts);
        YHApplication.get().getNetJobManager().addJob(contactInfoJob);

        //异步请求群头像
        GProfileJob profileJob = new GProfileJob(group);
        // Receives the group row just saved, including whichever photo URL was chosen above.
        YHApplication.get().getNetJobManager().addJob(profileJob);

        return records;
        }finally {
            OpenHelperManager.releaseHelper();
        }
    }

    public static class JobReceiveEvent extends  ReceiveEvent{

        /**
         * Defaults to false; nothing in this job sets it.
         */
        public boolean isCreateGroup = false;

        public JobReceiveEvent(){}

        public JobReceiveEvent(EventType event){
            super(event);
        }

    }

}
