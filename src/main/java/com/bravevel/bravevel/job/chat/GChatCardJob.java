/*
 * Sends a card message to a group over XMPP, keeping a local row and event-bus listeners informed.
 * onAdded stores the message with SENDING status and posts queue events. onRun first checks the
 * local membership table for the current user in the target group, then hands the body to the chat
 * manager and posts a posted event. A missing membership, a lost connection or a
 * NullPointerException all end in onSendFailed, which marks the row SEND_FAILED and posts
 * notconnected events.
 */
package com.bravevel.bravevel.job.chat;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.MsgPostEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.UIUpdateEvent;
import com.app.yunhuoer.base.event.chat.GChatCardEvent;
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

public class GChatCardJob extends PostIQJob{
	
	private YHChatManager chatManager = null;
	private GChatCardEvent ev=null;
	private YHGChatResultListener listener=null;

	
	/**
	 * Builds the job from queue Params alone; chatManager, ev and listener stay null on this path.
	 */
	protected GChatCardJob(Params pJobParams) {
		super(pJobParams);
	}
	
	public GChatCardJob(
			YHChatManager chatManager,
			GChatCardEvent ev,
			YHGChatResultListener listener
	
	){
		super(null);
		this.chatManager=chatManager;
		this.ev=ev;
		this.listener=listener;
		// Ties the two identifiers together: a missing message id takes the job's id, otherwise
		// the job's id becomes the given one.
		if(ev.getMessageId()==null){
			ev.setMessageId(id);
		}else{
			id = ev.getMessageId();
		}
	}

	@Override
	public void onAdded() {
		super.onAdded();
		
		DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
		ChatMsgLogic chatMsgLogic = new ChatMsgLogic(dbHelper);
		ChatMsg chatMsg=new ChatMsg();
		chatMsg.setFromId(AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id()+"@im.example");
		chatMsg.setMsgId(ev.getMessageId());
		chatMsg.setMessage(ev.getBody().toString());
		chatMsg.setMsgstatus(AgentConstants.MessageStatus.SENDING);
		chatMsg.setMsgType(AgentConstants.MessageType.CARD);
		chatMsg.setTimestamp(new Date().getTime());
		// The row is stored under the group's bare name, with 1 as the last argument, as in the
		// audio job.
		chatMsgLogic.createOrUpdate(chatMsg, JID.getName(ev.getTo()),1);
		OpenHelperManager.releaseHelper();
		
		YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
		YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.queue));
	}

	@Override
	public void onRun() throws Throwable {
		super.onRun();
		
		// Membership is checked before any send, so a user not found in the group gets a failed
		// row without touching the connection.
		if(checkMemberExist(ev.getTo())){
			try {
				// Passes the job id rather than ev.getMessageId(); the constructor made them
				// equal, so the sent message matches the stored row.
				chatManager.sendGChatCard(ev.getBody(),id, ev.getTo(),	listener);
				YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted));
			} catch (SmackException.NotConnectedException e) {
				onSendFailed();
			}catch (NullPointerException e) {
				onSendFailed();
			}
		}else{
			onSendFailed();
		}
	}
	
	/**
	 * Marks the row SEND_FAILED and posts both the job event and the UI event, each with the
	 * message id.
	 */
	private void onSendFailed(){
		DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
		ChatMsgLogic chatMsgLogic = new ChatMsgLogic(dbHelper);
		ChatMsg chatMsg=new ChatMsg();
		chatMsg.setMsgId(ev.getMessageId());
		chatMsg.setMsgstatus(AgentConstants.MessageStatus.SEND_FAILED);
		chatMsgLogic.updateStatus(chatMsg, JID.getName(ev.getTo()));
		OpenHelperManager.releaseHelper();
		YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.notconnected,id));
		YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected,id));
	}
	
	/**
	 * Looks up the pair (group, current user), each reduced to its bare JID name plus the fixed
	 * domain suffix, and returns true only when at least one row matches.
	 */
	public boolean checkMemberExist(String groupId){
		DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
		String myId = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();
		GroupMemberLogic logic = new GroupMemberLogic(dbHelper);
		GroupMember gm =new GroupMember();
		gm.setGroupid(JID.getName(groupId)+"@im.example");
		gm.setUserId(JID.getName(myId)+"@im.example");

		List<GroupMember> gml = logic.queryByPK(gm);
		boolean isExist=false;
		if(gml.size()>0){
			isExist=true;
		}
		OpenHelperManager.releaseHelper();
		return isExist;
	}

	@Override
	protected void onCancel() {
		super.onCancel();
		// Only the job event is posted here; unlike the other two jobs, no UIUpdateEvent with the
		// message id follows.
		YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.withdraw));
	}
	
	/**
	 * Each job class declares its own JobPostEvent, so an event-bus subscriber can pick out this
	 * job's events by their type.
	 */
	public static class JobPostEvent extends MsgPostEvent {

		public JobPostEvent(){}
		
		public JobPostEvent(PostEvent.EventType type) {
			super(type);
		}
		
		public JobPostEvent(PostEvent.EventType type,String messageId){
			super(type,messageId);
		}

	}

}
