/*
 * Queues a post message for a group, recording it locally before sending and marking it failed if
 * the send cannot go ahead. onAdded stores the row as SENDING with type POST and posts queue
 * events. onRun checks group membership, then calls sendGChatPost and reports posted. onSendFailed
 * treats non-members, lost connections and NullPointerExceptions alike: it sets the row to
 * SEND_FAILED and posts notconnected UI and job events. The constructor fixes the job id and the
 * event's message id to one value, which is how database updates and events refer to the same
 * message.
 */
package com.bravevel.bravevel.job.chat;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.MsgPostEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.UIUpdateEvent;
import com.app.yunhuoer.base.event.chat.GChatPostEvent;
import com.app.yunhuoer.base.job.PostIQJob;
import com.bravevel.bravevel.utils.AgentConstants;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.msg.YHChatManager;
import com.selmera.xmpp.msg.callback.YHGChatResultListener;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.dto.GroupMember;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.base.orm.logic.GroupMemberLogic;
import com.bravevel.bravevel.utils.AgentSharedPreferences;

import java.util.Date;

import org.jivesoftware.smack.SmackException;

public class GChatPostJob extends PostIQJob {

    private YHChatManager chatManager     = null;
    private GChatPostEvent ev             = null;
    private YHGChatResultListener listener = null;

    protected GChatPostJob(Params pJobParams) {
        super(pJobParams);
    }

    public GChatPostJob(final YHChatManager chatManager,
                        final GChatPostEvent ev, final YHGChatResultListener listener) {
        // The id field used below is inherited from the base class, which receives null Params
        // here.
        super(null);
        this.chatManager = chatManager;
        this.ev = ev;
        this.listener = listener;
        // Makes the event and the job share one id: either the job's id is copied to the event, or
        // the event's existing id is copied to the job.
        if (ev.getMessageId() == null) {
            ev.setMessageId(this.id);
        } else {
            this.id = ev.getMessageId();
        }
    }

    @Override
    public void onAdded() {
        super.onAdded();
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(),
                DatabaseHelper.class);
        ChatMsgLogic chatLogic = new ChatMsgLogic(dbHelper);
        ChatMsg dto = new ChatMsg();
        dto.setFromId(AgentSharedPreferences.getUserInfo(YHApplication.get())
                .getUser_id() + "@im.example");
        dto.setMsgId(ev.getMessageId());
        dto.setMessage(ev.getBody().toString());
        dto.setMsgstatus(AgentConstants.MessageStatus.SENDING);
        dto.setMsgType(AgentConstants.MessageType.POST);
        dto.setTimestamp(new Date().getTime());
        // Rows are keyed by message id within the conversation named by JID.getName of the group
        // address; onSendFailed uses the same conversation key.
        chatLogic.createOrUpdate(dto, JID.getName(ev.getTo()),
                1);
        OpenHelperManager.releaseHelper();
        // 队列中发送插入界面中发送等待中
        YHApplication.get().getEventBus()
                .post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));

        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        // If the user has left the group, nothing is sent and the row goes straight to
        // SEND_FAILED.
        if(checkMemberExist(ev.getTo())){
            try {
                this.chatManager.sendGChatPost(ev.getBody(), ev.getMessageId(),
                        ev.getTo(), listener);
                YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted));
            } catch (SmackException.NotConnectedException e) {
                onSendFailed();
            } catch (NullPointerException e) {
                onSendFailed();
            }
        }else{
            onSendFailed();
        }
    }
    /**
     * Whether the current user is still a member of the given group.
     */
    public boolean checkMemberExist(String groupId) {
        // The helper is taken and released within this one call, matching OpenHelperManager's
        // reference counting.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        boolean result = true;
        String myId = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();
        GroupMemberLogic groupMemberLogic = new GroupMemberLogic(dbHelper);
        GroupMember gm = new GroupMember();
        gm.setGroupid(JID.getName(groupId)+"@im.example");
        gm.setUserId(JID.getName(myId)+"@im.example");
        // A size of zero means there is no row for this group and user pair, so the user counts as
        // not a member.
        if(groupMemberLogic.queryByPK(gm).size()<=0){
            result = false;
        }
        OpenHelperManager.releaseHelper();
        return result;
    }
    private void onSendFailed() {
        DatabaseHelper dbHelper = OpenHelperManager .getHelper(YHApplication.get(), DatabaseHelper.class);
        ChatMsgLogic chatLogic = new ChatMsgLogic(dbHelper);
        // Only the message id and status are set; updateStatus is given the conversation key
        // separately.
        ChatMsg dto = new ChatMsg();
        dto.setMsgId(ev.getMessageId());
        dto.setMsgstatus(AgentConstants.MessageStatus.SEND_FAILED);
        chatLogic.updateStatus(dto, JID.getName(ev.getTo()));
        OpenHelperManager.releaseHelper();
        YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected,this.id));
        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.notconnected,this.id));
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        YHApplication.get().getEventBus()
                .post(new JobPostEvent(PostEvent.EventType.withdraw));
        // Withdraw events go out without touching the stored row.
        YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.withdraw,this.id));
    }

    /**
     * This job's progress events get their own class; the two-argument form adds the message id.
     */
    public static class JobPostEvent extends MsgPostEvent {
        public JobPostEvent() {
            super();

        }

        public JobPostEvent(PostEvent.EventType type) {
            super(type);

        }

        public JobPostEvent(PostEvent.EventType type, String msgId) {
            super(type, msgId);

        }
    }
}
