/*
 * Queued job that sends one card chat message. onAdded stores it locally as a SENDING CARD row and
 * posts queue events. onRun sends the body through chatManager and posts a posted event. A
 * NotConnected or NullPointer exception during the send marks the row SEND_FAILED and posts
 * notconnected to both job and UI listeners, and onCancel posts a withdraw job event.
 */
package com.bravevel.bravevel.job.chat;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.MsgPostEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.UIUpdateEvent;
import com.app.yunhuoer.base.event.chat.ChatCardEvent;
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

public class ChatCardJob extends PostIQJob {
	private YHChatManager chatManager = null;
	private ChatCardEvent ev = null;
	private YHChatResultListener listener = null;

	@SuppressWarnings("deprecation")
	protected ChatCardJob(Params pJobParams) {
		super(pJobParams);
	}

	public ChatCardJob(YHChatManager chatManager, ChatCardEvent ev,
			YHChatResultListener listener) {
		super(null);
		this.chatManager = chatManager;
		this.ev = ev;
		this.listener = listener;
		// Same id linking as in the audio job: the row, the events and the sent message end up
		// with one id.
		if (ev.getMessageId() == null) {
			ev.setMessageId(this.id);
		} else {
			this.id = ev.getMessageId();
		}
	}

	public void onAdded() {
		super.onAdded();

		DatabaseHelper mHelper = OpenHelperManager.getHelper(
				YHApplication.get(), DatabaseHelper.class);
		ChatMsgLogic mChatMsgLogic = new ChatMsgLogic(mHelper);
		ChatMsg chatMsg = new ChatMsg();

		chatMsg.setFromId(AgentSharedPreferences.getUserInfo(
				YHApplication.get()).getUser_id()
				+ "@im.example");
		chatMsg.setMsgId(ev.getMessageId());
		chatMsg.setMessage(ev.getBody().toString());
		chatMsg.setMsgstatus(AgentConstants.MessageStatus.SENDING);
		chatMsg.setMsgType(AgentConstants.MessageType.CARD);
		chatMsg.setTimestamp(new Date().getTime());

		// Keyed by the name part of the recipient's JID; the helper is released straight after to
		// keep ORMLite's reference count balanced.
		mChatMsgLogic.createOrUpdate(chatMsg, JID.getName(ev.getTo()), 0);
		OpenHelperManager.releaseHelper();

		/*
		 * EventBus 发送
		 */
		YHApplication.get().getEventBus()
				.post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));

		YHApplication.get().getEventBus()
				.post(new JobPostEvent(PostEvent.EventType.queue));
	}

	public void onRun() throws Throwable {
		super.onRun();

		try {
			// Sends with the job id, which equals ev's message id after the constructor, so
			// replies match the stored row.
			chatManager.sendChatCard(ev.getBody(), id, ev.getTo(), listener);
			YHApplication.get().getEventBus()
					.post(new JobPostEvent(PostEvent.EventType.posted));
		} catch (SmackException.NotConnectedException e) {
			// Both catch blocks run the same steps: mark the row SEND_FAILED, release the helper,
			// then post notconnected with the job id to job and UI subscribers.
			DatabaseHelper mHelper = OpenHelperManager.getHelper(
					YHApplication.get(), DatabaseHelper.class);
			ChatMsgLogic mChatMsgLogic = new ChatMsgLogic(mHelper);
			ChatMsg chatMsg = new ChatMsg();
			chatMsg.setMsgId(ev.getMessageId());
			chatMsg.setMsgstatus(AgentConstants.MessageStatus.SEND_FAILED);
			mChatMsgLogic.updateStatus(chatMsg,
					JID.getName(ev.getTo()));
			OpenHelperManager.releaseHelper();
			/*
			 * EventBus 发送
			 */

			YHApplication.get().getEventBus()
					.post(new JobPostEvent(PostEvent.EventType.notconnected, id));
			YHApplication
					.get()
					.getEventBus()
					.post(new UIUpdateEvent(
							UIUpdateEvent.EventType.notconnected, id));
		}catch (NullPointerException e) {
			DatabaseHelper mHelper = OpenHelperManager.getHelper(
					YHApplication.get(), DatabaseHelper.class);
			ChatMsgLogic mChatMsgLogic = new ChatMsgLogic(mHelper);
			ChatMsg chatMsg = new ChatMsg();
			chatMsg.setMsgId(ev.getMessageId());
			chatMsg.setMsgstatus(AgentConstants.MessageStatus.SEND_FAILED);
			mChatMsgLogic.updateStatus(chatMsg,
					JID.getName(ev.getTo()));
			OpenHelperManager.releaseHelper();

			YHApplication.get().getEventBus()
					.post(new JobPostEvent(PostEvent.EventType.notconnected, id));
			YHApplication
					.get()
					.getEventBus()
					.post(new UIUpdateEvent(
							UIUpdateEvent.EventType.notconnected, id));

		}
	}

	/**
	 * Only a job withdraw event is posted here; unlike the audio job, no UI withdraw event carries
	 * the message id.
	 */
	protected void onCancel() {
		super.onCancel();
		YHApplication.get().getEventBus()
				.post(new JobPostEvent(PostEvent.EventType.withdraw));
	}

	/**
	 * Nested per job so EventBus subscribers can register for card job events alone.
	 */
	public static class JobPostEvent extends MsgPostEvent {

		public JobPostEvent(PostEvent.EventType eventType, String messageId) {
			super(eventType, messageId);
		}

		public JobPostEvent(PostEvent.EventType eventType) {
			super(eventType);
		}

		public JobPostEvent() {
			super();
		}
	}

}
