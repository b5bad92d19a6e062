/*
 * Queues a group cloud-note message and keeps its local chat row in step with the send. onAdded
 * writes the row as SENDING with type CLOUDNOTE and announces it with queue events. onRun sends
 * only while the current user is still a group member. Every failed path goes through
 * onSendFailed, which marks the row SEND_FAILED and posts notconnected events carrying the job id.
 * Because the constructor makes the job id equal to the event's message id, either one can be used
 * to match rows and events.
 */
package com.bravevel.bravevel.job.chat;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.MsgPostEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.UIUpdateEvent;
import com.app.yunhuoer.base.event.chat.GChatNoteEvent;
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

public class GChatNoteJob extends PostIQJob {
	
	private YHChatManager        chatManager  = null;
	private GChatNoteEvent       ev           = null;
    private YHGChatResultListener listener 	  = null;
	
	protected GChatNoteJob(Params pJobParams) {
		super(pJobParams);
	}

	public GChatNoteJob(final YHChatManager chatManager , final GChatNoteEvent ev,  final YHGChatResultListener listener) {
        // Passes null Params straight to the base class; the id field read below is inherited from
        // it.
        super(null);
		this.chatManager = chatManager;
		this.ev = ev;
		this.listener = listener;
		// If the event has no message id, it gets the job's id; if it already has one, the job
		// takes it, so later events match the stored row.
		if(ev.getMessageId()==null){
			ev.setMessageId(this.id);
		}else{
			this.id = ev.getMessageId();
		}
	}
	@Override
	public void onAdded() {
		super.onAdded();
		DatabaseHelper dbHelper = OpenHelperManager .getHelper(YHApplication.get(), DatabaseHelper.class);
		ChatMsgLogic chatLogic = new ChatMsgLogic(dbHelper);
		ChatMsg dto = new ChatMsg();
		dto.setFromId(AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id()+"@im.example");
		dto.setMsgId(ev.getMessageId());
		dto.setMessage(ev.getBody().toString());
		dto.setMsgstatus(AgentConstants.MessageStatus.SENDING);
		dto.setMsgType(AgentConstants.MessageType.CLOUDNOTE);
		dto.setTimestamp(new Date().getTime());
		chatLogic.createOrUpdate(dto,	JID.getName(ev.getTo()), 1);
		// Released right after the write to balance the getHelper call above.
		OpenHelperManager.releaseHelper();
		YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
		YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.queue));

	}

	
	@Override
	public void onRun() throws Throwable {
		super.onRun();
		if(checkMemberExist(ev.getTo())){
			try {
				// ev.getMessageId() equals this.id here, as set in the constructor.
				this.chatManager.sendGChatNote(ev.getBody(),ev.getMessageId(), ev.getTo(), listener);
				// Posted only when sendGChatNote returns without throwing.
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
	 * Also used for the not-a-member case, so listeners receive notconnected events even while the
	 * connection is up.
	 */
	private void onSendFailed() {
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
		// This getHelper is balanced by the releaseHelper just before the return.
		DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
		boolean result = true;
		String myId = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();
		GroupMemberLogic groupMemberLogic = new GroupMemberLogic(dbHelper);
		GroupMember gm = new GroupMember();
		gm.setGroupid(JID.getName(groupId)+"@im.example");
		gm.setUserId(JID.getName(myId)+"@im.example");
		// An empty lookup for this group and user pair means the user is not a member; any match
		// leaves the result true.
		if(groupMemberLogic.queryByPK(gm).size()<=0){
			result = false;
		}
		OpenHelperManager.releaseHelper();
		return result;
	}
	
	
	@Override
	protected void onCancel() {
		super.onCancel();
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
