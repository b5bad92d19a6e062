/*
 * Queues a group chat message of type BIGFACE, sent through sendGChatFace, and mirrors its state
 * in the local message table and on the event bus. It follows the same sequence as the evaluate
 * job. onAdded stores the row as SENDING and posts queue events. onRun sends only if
 * checkMemberExist finds the user in the group. Every failure, including a disconnect, a null
 * during the send or a missing membership, ends in onSendFailed, which sets the row to SEND_FAILED
 * and posts notconnected events tagged with the message id.
 */
package com.bravevel.bravevel.job.chat;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.MsgPostEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.UIUpdateEvent;
import com.app.yunhuoer.base.event.chat.GChatFaceEvent;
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

public class GChatFaceJob extends PostIQJob {

	/**
	 * The public constructor fills these fields; the Params constructor leaves them null.
	 */
	private YHChatManager chatManager = null;
	private GChatFaceEvent ev = null;
	private YHGChatResultListener listener = null;

	protected GChatFaceJob(Params pJobParams) {
		super(pJobParams);
	}

	public GChatFaceJob(YHChatManager chatManager, GChatFaceEvent ev,
			YHGChatResultListener listener) {
		super(null);

		this.chatManager = chatManager;
		this.ev = ev;
		this.listener = listener;

		// After this step, id and ev.getMessageId() are equal. onRun relies on that when it sends
		// with id while the database calls use the event's id.
		if (ev.getMessageId() == null) {
			ev.setMessageId(id);
		} else {
			id = ev.getMessageId();
		}
	}

	@Override
	public void onAdded() {
		super.onAdded();

		DatabaseHelper mORMHelper = OpenHelperManager.getHelper(YHApplication.get(),
                DatabaseHelper.class);

        ChatMsgLogic chatMsgLogic = new ChatMsgLogic(mORMHelper);

        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setFromId(AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id() + "@im.example");
        chatMsg.setMsgId(ev.getMessageId());
        chatMsg.setMessage(ev.getBody().toString());
        chatMsg.setMsgstatus(AgentConstants.MessageStatus.SENDING);
        // The BIGFACE type separates these rows from other message types. The stored text is the
        // body's toString form.
        chatMsg.setMsgType(AgentConstants.MessageType.BIGFACE);
        chatMsg.setTimestamp(new Date().getTime());

        // The row is keyed by the group's name part, and onSendFailed looks up the same key with
        // the same message id.
        chatMsgLogic.createOrUpdate(chatMsg, JID.getName(ev.getTo()),
                1);

        OpenHelperManager.releaseHelper();	
        
        YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
		// 通知发送状态 － 队列中
 		YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.queue));
	}

	@Override
	public void onRun() throws Throwable {
		super.onRun();

		// 判断用户是否属于群
		if (checkMemberExist(ev.getTo())) {
			// 发送群消息
			try {
				// Sending with id keeps the outgoing message and the stored row on one id, because
				// the constructor made the two equal.
				chatManager.sendGChatFace(ev.getBody(),
						id, ev.getTo(), listener);
				// 通知发送状态 － 已发送
				YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted));
			} catch (SmackException.NotConnectedException | NullPointerException e) {
				onSendFailed();
			}
		} else {
			onSendFailed();
		}
	}

	/**
	 * Only the id and status are set, so updateStatus changes just the state of the existing row.
	 * The job event is posted before the UI event, and both are tagged with id.
	 */
	private void onSendFailed() {
		DatabaseHelper mORMHelper = OpenHelperManager.getHelper(YHApplication.get(),
                DatabaseHelper.class);

        ChatMsgLogic chatMsgLogic = new ChatMsgLogic(mORMHelper);

        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setMsgId(ev.getMessageId());
        chatMsg.setMsgstatus(AgentConstants.MessageStatus.SEND_FAILED);

        chatMsgLogic.updateStatus(chatMsg, JID.getName(ev.getTo()));

        OpenHelperManager.releaseHelper();

		YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.notconnected, id));
		YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected, id));
	}
	
	/**
	 * Membership means that queryByPK returns a non-empty list for the group key and the user key.
	 * Each key is the JID name part with the chat domain appended.
	 */
	public boolean checkMemberExist(String to) {
		DatabaseHelper mORMHelper = OpenHelperManager.getHelper(
				YHApplication.get(), DatabaseHelper.class);

		String myId = AgentSharedPreferences.getUserInfo(YHApplication
				.get()).getUser_id();

		GroupMemberLogic groupMemberLogic = new GroupMemberLogic(mORMHelper);

		GroupMember groupMember = new GroupMember();
		groupMember.setGroupid(JID.getName(to) + "@im.example");
		groupMember.setUserId(JID.getName(myId) + "@im.example");

		List<GroupMember> list = groupMemberLogic.queryByPK(groupMember);

		OpenHelperManager.releaseHelper();

		if (list.size() > 0)
			return true;

		return false;
	}
	
	/**
	 * Only the untagged withdraw job event is posted on cancellation.
	 */
	@Override
	protected void onCancel() {
		super.onCancel();
		// 通知丢弃
		YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.withdraw));
	}

	/**
	 * A status event type of its own for this job. Its constructors only pass their arguments
	 * through to MsgPostEvent.
	 */
	public static class JobPostEvent extends MsgPostEvent {
		public JobPostEvent() {
		}

		public JobPostEvent(PostEvent.EventType type) {
			super(type);
		}

		public JobPostEvent(PostEvent.EventType type, String messageId) {
			super(type, messageId);
		}
	}
}
