/*
 * Queues a group meeting-card message. onAdded stores it locally as SENDING and posts queue
 * events. onRun then checks that the current user is still in the target group and hands the body
 * to the chat manager. Three cases lead to onSendFailed: a non-member, a lost connection, or a
 * NullPointerException during the send. onSendFailed marks the stored row SEND_FAILED and posts
 * notconnected events. The constructor makes the job id and the event's message id equal, so the
 * row, the send and the events all share one id.
 */
package com.bravevel.bravevel.job.chat;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.MsgPostEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.UIUpdateEvent;
import com.app.yunhuoer.base.event.chat.GChatMCardEvent;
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

public class GChatMCardJob extends PostIQJob {
	
	/**
	 * Filled only by the public constructor; the protected one leaves all three fields null.
	 */
	private YHChatManager        chatManager  = null;
	private GChatMCardEvent      ev           = null;
	private  YHGChatResultListener listener 	= null;
	
	protected GChatMCardJob(Params pJobParams) {
		super(pJobParams);
	}

	public GChatMCardJob(final YHChatManager chatManager , final GChatMCardEvent ev,  final YHGChatResultListener listener) {
		
		this(null);
		this.chatManager = chatManager;
		this.ev = ev;
		this.listener = listener;
		// A new event takes the job's id, while an event that already carries a message id makes
		// the job adopt it instead.
		if(ev.getMessageId()==null){
			ev.setMessageId(this.id);
		}else{
			this.id = ev.getMessageId();
		}
	}
	
	@Override
	public void onAdded() {
		super.onAdded();
		// OpenHelperManager counts references, so this getHelper is paired with the releaseHelper
		// after the write.
		DatabaseHelper dbHelper = OpenHelperManager .getHelper(YHApplication.get(), DatabaseHelper.class);
		ChatMsgLogic chatLogic = new ChatMsgLogic(dbHelper);
		ChatMsg dto = new ChatMsg();
		dto.setFromId(AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id()+"@im.example");
		dto.setMsgId(ev.getMessageId());
		dto.setMessage(ev.getBody().toString());
		dto.setMsgstatus(AgentConstants.MessageStatus.SENDING);
		dto.setMsgType(AgentConstants.MessageType.MEETING);
		dto.setTimestamp(new Date().getTime());
		// The conversation key is JID.getName of the group address, the same key onSendFailed
		// later passes to updateStatus.
		chatLogic.createOrUpdate(dto,	JID.getName(ev.getTo()), 1);
		OpenHelperManager.releaseHelper();
		
		YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
		YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.queue));

	}

	@Override
	public void onRun() throws Throwable {
		super.onRun();
		
        // A user who is no longer in the group is never sent to; the message is just marked
        // failed.
        if(checkMemberExist(ev.getTo())){
        	try {
				this.chatManager.sendGChatMCard(ev.getBody(),this.id, ev.getTo(), listener);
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
	
	private void onSendFailed() {
		// A fresh DTO holding only the message id and status is what updateStatus gets to change
		// the row written by onAdded.
		DatabaseHelper dbHelper = OpenHelperManager .getHelper(YHApplication.get(), DatabaseHelper.class);
		ChatMsgLogic chatLogic = new ChatMsgLogic(dbHelper);
		ChatMsg dto = new ChatMsg();
		dto.setMsgId(ev.getMessageId());
		dto.setMsgstatus(AgentConstants.MessageStatus.SEND_FAILED);
		chatLogic.updateStatus(dto, JID.getName(ev.getTo()));
		OpenHelperManager.releaseHelper();
		YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.notconnected,this.id));
		YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected,this.id));
	}
	
	/**
	 * Whether the current user is still a member of the given group.
	 */
	public boolean checkMemberExist(String groupId) {
		DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
		boolean result = true;
		String myId = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();
		GroupMemberLogic groupMemberLogic = new GroupMemberLogic(dbHelper);
		GroupMember gm = new GroupMember();
		gm.setGroupid(JID.getName(groupId)+"@im.example");
		gm.setUserId(JID.getName(myId)+"@im.example");
		// Any row for this group and user pair counts as membership; only an empty result clears
		// the default of true.
		if(groupMemberLogic.queryByPK(gm).size()<=0){
			result = false;
		}
		OpenHelperManager.releaseHelper();
		return result;
	}
	
	
	@Override
	protected void onCancel() {
		super.onCancel();
		// Cancelling posts withdraw events only; the SENDING row written by onAdded is left as it
		// is.
		YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.withdraw));
		YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.withdraw,this.id));
	}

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
