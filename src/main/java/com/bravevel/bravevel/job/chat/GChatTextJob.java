/*
 * Sends a text message to a group through a job queue. When the job is added, it stores the
 * message locally as SENDING and announces the queued state on the event bus. When it runs, it
 * checks the local group-member table and then hands the body to the chat manager. A missing
 * membership (unless the event's type is 1), a lost connection or a null during the send all end
 * in onSendFailed. That method marks the stored row SEND_FAILED and posts notconnected events
 * carrying the message id.
 */
package com.bravevel.bravevel.job.chat;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.MsgPostEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.UIUpdateEvent;
import com.app.yunhuoer.base.event.chat.GChatTextEvent;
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

public class GChatTextJob extends PostIQJob{
	
	
	/**
	 * Only the three-argument constructor sets these; a job built from Params alone carries no
	 * event to store or send.
	 */
	private YHChatManager chatManager = null;
	private GChatTextEvent ev = null;
	private YHGChatResultListener listener = null;
	
	
	protected GChatTextJob(Params pJobParams) {
		super(pJobParams);
	}
	
	public GChatTextJob(YHChatManager chatManager,GChatTextEvent ev,YHGChatResultListener listener) {
		super(null);
		this.chatManager = chatManager;
		this.ev = ev;
		this.listener = listener;
		// Makes the job id and the message id equal. A new event adopts the job's generated id; an
		// event that already has one, such as a resend of stored message m1, overrides the job id
		// with m1, so the stored row, the send and the failure events all name one message.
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
		
		// ORMLite counts getHelper calls, so the releaseHelper after the write is needed to
		// balance this one.
		DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
		
		ChatMsgLogic cmLogic = new ChatMsgLogic(dbHelper);
		
		ChatMsg msg = new ChatMsg();
		
		// The sender is the logged-in user's id plus the fixed domain suffix; the status stays
		// SENDING unless onSendFailed overwrites it.
		msg.setFromId(AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id()+"@im.example");
		msg.setMsgId(ev.getMessageId());
		msg.setMessage(ev.getBody().toString());
		msg.setMsgstatus(AgentConstants.MessageStatus.SENDING);
		msg.setMsgType(AgentConstants.MessageType.TEXT);
		msg.setTimestamp(new Date().getTime());
		
		// The row is filed under the name part of the group address, the same key onSendFailed
		// uses to find it again.
		cmLogic.createOrUpdate(msg,JID.getName(ev.getTo()),1);
		
		OpenHelperManager.releaseHelper();
		
		YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
		
		YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.queue));
	}
	
	@Override
	public void onRun() throws Throwable {
		super.onRun();
		
		// Messages of type 1 are sent even when the user is no longer a group member
		if(!checkMemberExist(ev.getTo()) && ev.getMsgType() != 1)
		{
			onSendFailed();
		}
		else
		{
			try {
				// posted is announced once this call returns without throwing; the server's reply
				// goes to the listener.
				chatManager.sendGChatText(this.ev.getBody(), this.ev.getMessageId(), this.ev.getTo(),this.listener);
				YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted));
			} catch (SmackException.NotConnectedException | NullPointerException e) {
				onSendFailed();
			}
		}
		
	}
	
	/**
	 * Builds a partial ChatMsg with only the id and SEND_FAILED, so updateStatus changes just the
	 * status of the row saved in onAdded.
	 */
	private void onSendFailed() {
		DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
		
		ChatMsgLogic cmLogic = new ChatMsgLogic(dbHelper);
		
		ChatMsg msg = new ChatMsg();
		msg.setMsgId(this.ev.getMessageId());
		msg.setMsgstatus(AgentConstants.MessageStatus.SEND_FAILED);
		
		cmLogic.updateStatus(msg,JID.getName(this.ev.getTo()));
		
		OpenHelperManager.releaseHelper();
		
		YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.notconnected,id));
		YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected,id));
	}
	
	
	
	/**
	 * Returns true when at least one member row matches this group and the current user, both
	 * reduced to their name part plus the domain suffix; an empty result gives false.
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
	 * Cancelling posts only a withdraw event and leaves the stored row's status as it was.
	 */
	@Override
    protected void onCancel() {
        super.onCancel();
        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.withdraw));
    }
	
	/**
	 * The constructor that takes an id lets subscribers tell which message a notconnected event
	 * refers to.
	 */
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
