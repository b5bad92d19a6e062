/*
 * Queues a group read message. onAdded stores it as SENDING with type READ, then posts a plain UI
 * update and a queue event. onRun sends it through the chat manager without any membership check.
 * On a lost connection or a NullPointerException, the catch blocks mark the row SEND_FAILED and
 * post a notconnected job event; no UI event is posted on failure. The constructor ties the job id
 * to the event's message id, so both refer to the same row.
 */
package com.bravevel.bravevel.job.chat;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.MsgPostEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.UIUpdateEvent;
import com.app.yunhuoer.base.event.chat.GChatReadEvent;
import com.app.yunhuoer.base.job.PostIQJob;
import com.bravevel.bravevel.utils.AgentConstants;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.msg.YHChatManager;
import com.selmera.xmpp.msg.callback.YHGChatResultListener;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.utils.AgentSharedPreferences;

import java.util.Date;

import org.jivesoftware.smack.SmackException;

public class GChatReadJob extends PostIQJob {
	
	private YHChatManager        chatManager  = null;
	private GChatReadEvent       ev           = null;
	private  YHGChatResultListener listener 	= null;
	
	protected GChatReadJob(Params pJobParams) {
		super(pJobParams);
	}

	public GChatReadJob(final YHChatManager chatManager , final GChatReadEvent ev,  final YHGChatResultListener listener) {
		// Null Params go to the base class, which also supplies the id field used below.
		this(null);
		this.chatManager = chatManager;
		this.ev = ev;
		this.listener   = listener;
		// Copies the job's id to a new event, or the event's existing message id to the job, so
		// the two always match.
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
		dto.setMsgType(AgentConstants.MessageType.READ);
		dto.setTimestamp(new Date().getTime());
		// Uses the two-argument createOrUpdate, filing the row under the conversation named by
		// JID.getName of the group address.
		chatLogic.createOrUpdate(dto,	JID.getName(ev.getTo()));
		OpenHelperManager.releaseHelper();
		//队列中发送插入界面中发送等待中
		YHApplication.get().getEventBus().post(new UIUpdateEvent());
		
		YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.queue));
	}

	@Override
	public void onRun() throws Throwable {
		super.onRun();
		try {
			// this.id is the event's message id here, as set in the constructor.
			this.chatManager.sendGChatRead(ev.getBody(), this.id, ev.getTo(), listener);
			YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted));
		} catch (SmackException.NotConnectedException e) {
			DatabaseHelper dbHelper = OpenHelperManager .getHelper(YHApplication.get(), DatabaseHelper.class);
			ChatMsgLogic chatLogic = new ChatMsgLogic(dbHelper);
			ChatMsg dto = new ChatMsg();
			dto.setMsgId(ev.getMessageId());
			dto.setMsgstatus(AgentConstants.MessageStatus.SEND_FAILED);
			chatLogic.updateStatus(dto, JID.getName(ev.getTo()));
			OpenHelperManager.releaseHelper();
			YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.notconnected,this.id));
		} catch (NullPointerException e) {
			DatabaseHelper dbHelper = OpenHelperManager .getHelper(YHApplication.get(), DatabaseHelper.class);
			ChatMsgLogic chatLogic = new ChatMsgLogic(dbHelper);
			ChatMsg dto = new ChatMsg();
			dto.setMsgId(ev.getMessageId());
			dto.setMsgstatus(AgentConstants.MessageStatus.SEND_FAILED);
			chatLogic.updateStatus(dto, JID.getName(ev.getTo()));
			OpenHelperManager.releaseHelper();
			YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.notconnected,this.id));
		}
	}

	@Override
	protected void onCancel() {
		super.onCancel();
		YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.withdraw));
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
