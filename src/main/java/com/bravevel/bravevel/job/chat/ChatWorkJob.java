/*
 * Queues a one-to-one "work" chat message for sending over XMPP and keeps its local database row
 * and event-bus listeners in step with each stage. When the job is added, a row is written with
 * SENDING status and queue events are posted. When the job runs, the body goes to the chat manager
 * and a posted event follows; on failure the row is switched to SEND_FAILED and notconnected
 * events are posted. The constructor makes the job id and the event's message id equal, so the
 * stored row, the sent message and the events all carry one identifier.
 */
package com.bravevel.bravevel.job.chat;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.MsgPostEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.UIUpdateEvent;
import com.app.yunhuoer.base.event.chat.ChatWorkEvent;
import com.app.yunhuoer.base.job.PostIQJob;
import com.bravevel.bravevel.utils.AgentConstants;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.msg.YHChatManager;
import com.selmera.xmpp.msg.callback.YHChatResultListener;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.utils.AgentSharedPreferences;

import java.util.Date;

import org.jivesoftware.smack.SmackException;

public class ChatWorkJob extends PostIQJob{
	
	private YHChatManager chatManager = null;
	private ChatWorkEvent ev=null;
	private YHChatResultListener listener=null;
	
	/**
	 * Builds the job from queue Params alone; chatManager, ev and listener stay null on this path.
	 */
	protected ChatWorkJob(Params pJobParams) {
		super(pJobParams);
	}
	
	public ChatWorkJob(
			YHChatManager chatManager,
			ChatWorkEvent ev,
			YHChatResultListener listener
	
	){
		super(null);
		this.chatManager=chatManager;
		this.ev=ev;
		this.listener=listener;
		
		// Ties the two identifiers together: a missing message id takes the job's id, otherwise
		// the job's id is replaced by the given one, e.g. a message id "m1" makes id "m1".
		if(ev.getMessageId()==null){
			ev.setMessageId(id);
		}else{
			id = ev.getMessageId();
		}
	}

	@Override
	public void onAdded() {
		super.onAdded();
		
		// Each getHelper is paired with the releaseHelper below, because OrmLite reference-counts
		// the shared helper.
		DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
		ChatMsgLogic chatMsgLogic = new ChatMsgLogic(dbHelper);
		ChatMsg chatMsg=new ChatMsg();
		// The sender is the stored user's id with the fixed domain suffix appended.
		chatMsg.setFromId(AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id()+"@im.example");
		chatMsg.setMsgId(ev.getMessageId());
		chatMsg.setMessage(ev.getBody().toString());
		chatMsg.setMsgstatus(AgentConstants.MessageStatus.SENDING);
		chatMsg.setMsgType(AgentConstants.MessageType.WORK);
		chatMsg.setTimestamp(new Date().getTime());
		// The row is stored under the bare name of the recipient JID; this job passes 0 as the
		// last argument, while both group jobs pass 1.
		chatMsgLogic.createOrUpdate(chatMsg, JID.getName(ev.getTo()),0);
		OpenHelperManager.releaseHelper();
		
		YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
		YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.queue));
	}

	@Override
	public void onRun() throws Throwable {
		super.onRun();
		try {
			// Only NotConnectedException and NullPointerException are caught and turned into a
			// failed row; any other throwable leaves onRun with the row still SENDING.
			chatManager.sendChatWork(ev.getBody(),ev.getMessageId(), ev.getTo(),	listener);
			YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted));
		} catch (SmackException.NotConnectedException e) {
			
			DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
			ChatMsgLogic chatMsgLogic = new ChatMsgLogic(dbHelper);
			ChatMsg chatMsg=new ChatMsg();
			// The status update carries only the message id and SEND_FAILED, scoped by the
			// recipient's bare name.
			chatMsg.setMsgId(ev.getMessageId());
			chatMsg.setMsgstatus(AgentConstants.MessageStatus.SEND_FAILED);
			chatMsgLogic.updateStatus(chatMsg, JID.getName(ev.getTo()));
			OpenHelperManager.releaseHelper();
			
			// Both failure events carry the message id, so listeners can find the affected row.
			YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected,id));
			YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.notconnected,id));
		}catch (NullPointerException e) {
			
			// Same failure handling as the branch above.
			DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
			ChatMsgLogic chatMsgLogic = new ChatMsgLogic(dbHelper);
			ChatMsg chatMsg=new ChatMsg();
			chatMsg.setMsgId(ev.getMessageId());
			chatMsg.setMsgstatus(AgentConstants.MessageStatus.SEND_FAILED);
			chatMsgLogic.updateStatus(chatMsg, JID.getName(ev.getTo()));
			OpenHelperManager.releaseHelper();
			
			YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected,id));
			YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.notconnected,id));
		}
	}

	@Override
	protected void onCancel() {
		super.onCancel();
		YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.withdraw));
		// A withdrawal is announced to job-post listeners without an id and to the UI with the
		// message id.
		YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.withdraw,id));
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
