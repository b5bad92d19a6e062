/*
 * Sends a work-type message to a group using the same queue pattern as the text job. When the job
 * is added, it stores a WORK row marked SENDING and posts queue events. When it runs, it sends
 * only if the local group-member table lists the current user in that group, with no exception for
 * any message type. A non-member, a lost connection or a null during the send all mark the row
 * SEND_FAILED and post notconnected events tagged with the message id. Cancelling posts withdraw
 * events both to job listeners and to the UI.
 */
package com.bravevel.bravevel.job.chat;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.MsgPostEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.UIUpdateEvent;
import com.app.yunhuoer.base.event.chat.GChatWorkEvent;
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
import java.util.List;

import org.jivesoftware.smack.SmackException;

public class GChatWorkJob extends PostIQJob{
	
	
	/**
	 * Set only by the three-argument constructor; the Params constructor leaves the job with
	 * nothing to send.
	 */
	private YHChatManager chatManager = null;
	private GChatWorkEvent ev = null;
	private YHGChatResultListener listener = null;
	
	
	protected GChatWorkJob(Params pJobParams) {
		super(pJobParams);
	}
	
	public GChatWorkJob(YHChatManager chatManager,GChatWorkEvent ev,YHGChatResultListener listener) {
		super(null);
		this.chatManager = chatManager;
		this.ev = ev;
		this.listener = listener;
		
		// Ties the two ids together. An event without an id takes the job's id; an event that has
		// one overrides the job id, so failure and cancel events keyed by this.id match the stored
		// message.
		if(ev.getMessageId()==null)
		{
			ev.setMessageId(this.id);
		}
		else
		{
			this.id = ev.getMessageId();
		}
	}
	
	@Override
	public void onAdded() {
		super.onAdded();
		
		// Each getHelper here is paired with releaseHelper once the write is done, keeping
		// ORMLite's helper count balanced.
		DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
		
		ChatMsgLogic cmLogic = new ChatMsgLogic(dbHelper);
		
		ChatMsg msg = new ChatMsg();
		
		msg.setFromId(AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id()+"@im.example");
		msg.setMsgId(ev.getMessageId());
		msg.setMessage(ev.getBody().toString());
		msg.setMsgstatus(AgentConstants.MessageStatus.SENDING);
		// WORK is the only field that differs from the text job's stored row; the sender, id,
		// body, SENDING status and current time are set the same way.
		msg.setMsgType(AgentConstants.MessageType.WORK);
		msg.setTimestamp(new Date().getTime());
		
		// The row is keyed by the group's name part, which onSendFailed reuses to update it.
		cmLogic.createOrUpdate(msg,JID.getName(ev.getTo()),1);
		
		OpenHelperManager.releaseHelper();
		
		// The UI refresh is posted before the queue event, both after the helper is released.
		YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
		
		YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.queue));
	}
	
	@Override
	public void onRun() throws Throwable {
		super.onRun();
		
		// The check reads the local member table; membership is not re-confirmed with the server
		// at this point.
		boolean checkStatus = checkMemberExist(ev.getTo());
		
		if(checkStatus)
		{
			try {
				// posted is announced once the call returns without throwing; the listener
				// receives the server's result.
				chatManager.sendGChatWork(this.ev.getBody(), this.ev.getMessageId(), this.ev.getTo(),this.listener);
				YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted));
			} catch (SmackException.NotConnectedException | NullPointerException e) {
				onSendFailed();
			}
		}
		else
		{
			onSendFailed();
		}
	}
	
	
	/**
	 * True when the query returns one or more rows for the group and current user, each reduced to
	 * its name part plus the domain suffix.
	 */
	public boolean checkMemberExist(String groupId)
	{
		DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
		
		String myId = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();
		
		GroupMemberLogic groupMemberLogic = new GroupMemberLogic(dbHelper);
		
		GroupMember gm = new GroupMember();
		gm.setGroupid(JID.getName(groupId)+"@im.example");
		gm.setUserId(JID.getName(myId)+"@im.example");
		
		boolean result = false;
		
		 List<GroupMember> list = groupMemberLogic.queryByPK(gm);
		 
		 if(list.size() > 0)
		 {
			 result = true;
		 }
		 
		OpenHelperManager.releaseHelper();
		
		return result;
	}
	
	/**
	 * Updates only the status of the row created in onAdded, found by message id under the group
	 * name, then notifies the UI first and job listeners second.
	 */
	private void onSendFailed() {
		DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
		
		ChatMsgLogic cmLogic = new ChatMsgLogic(dbHelper);
		
		ChatMsg msg = new ChatMsg();
		msg.setMsgId(this.ev.getMessageId());
		msg.setMsgstatus(AgentConstants.MessageStatus.SEND_FAILED);
		
		cmLogic.updateStatus(msg,JID.getName(this.ev.getTo()));
		
		OpenHelperManager.releaseHelper();
		
		YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected,this.id));
		YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.notconnected,this.id));
	}
	
	/**
	 * Both withdraw events go out, the UI one carrying the id so the matching message can be
	 * found; the stored status is left untouched.
	 */
	@Override
    protected void onCancel() {
        super.onCancel();
        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.withdraw));
        YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.withdraw,this.id));
    }
	
	public static class JobPostEvent extends MsgPostEvent {
        public JobPostEvent() {}
        
        public JobPostEvent(PostEvent.EventType type) {
            super(type);
        }
        
        public JobPostEvent(PostEvent.EventType type,String messageId) {
            super(type,messageId);
        }
    }

}
