/*
 * Queues a group chat message of type EVALUATE and keeps its local row and the app event bus in
 * step with the job's progress. When the job is added, onAdded writes the message as SENDING and
 * announces it as queued. When the job runs, onRun first checks that the current user is listed as
 * a member of the target group, then hands the body to the chat manager. A failed membership
 * check, a lost connection or a null anywhere in the send all end in onSendFailed, which marks the
 * row SEND_FAILED and posts notconnected events. The job and its event share one message id,
 * settled in the constructor.
 */
package com.bravevel.bravevel.job.chat;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.MsgPostEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.UIUpdateEvent;
import com.app.yunhuoer.base.event.chat.GChatEvaluateEvent;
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

public class GChatEvaluateJob extends PostIQJob {

	/**
	 * Only the public constructor sets these three fields; the Params constructor leaves them
	 * null.
	 */
	private YHChatManager chatManager = null;
	private GChatEvaluateEvent ev = null;
	private YHGChatResultListener listener = null;

	protected GChatEvaluateJob(Params pJobParams) {
		super(pJobParams);
	}

	public GChatEvaluateJob(YHChatManager chatManager, GChatEvaluateEvent ev,
			YHGChatResultListener listener) {
		super(null);

		this.chatManager = chatManager;
		this.ev = ev;
		this.listener = listener;

		// This makes the job and the event agree on one message id. An event without an id adopts
		// the job's id; otherwise the job takes the event's id.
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
        // The sender is the user id with the chat domain appended, the same suffix
        // checkMemberExist uses for its keys.
        chatMsg.setFromId(AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id() + "@im.example");
        chatMsg.setMsgId(ev.getMessageId());
        chatMsg.setMessage(ev.getBody().toString());
        chatMsg.setMsgstatus(AgentConstants.MessageStatus.SENDING);
        chatMsg.setMsgType(AgentConstants.MessageType.EVALUATE);
        chatMsg.setTimestamp(new Date().getTime());

        // The row is keyed by the name part of the group address; onSendFailed finds it again with
        // the same key and the message id.
        chatMsgLogic.createOrUpdate(chatMsg, JID.getName(ev.getTo()),
                1);

        OpenHelperManager.releaseHelper();		
        
        // The queue events are posted only after the SENDING row has been written, so listeners
        // that read the table see it.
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
				// Success is announced as soon as this call returns without throwing; the result
				// listener is handed to the chat manager along with the message.
				chatManager.sendGChatEvaluate(ev.getBody(),
						ev.getMessageId(), ev.getTo(), listener);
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
	 * Returns true only when queryByPK finds at least one member row for this group and the
	 * current user. Both keys are built the same way: the JID name part plus the chat domain.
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
	 * Only the message id and the status are set, and updateStatus is used, so the stored text and
	 * type are left alone. Both failure events are tagged with the job id.
	 */
	private void onSendFailed() {
		DatabaseHelper mORMHelper = OpenHelperManager.getHelper(
				YHApplication.get(), DatabaseHelper.class);

		ChatMsgLogic chatMsgLogic = new ChatMsgLogic(mORMHelper);

		ChatMsg chatMsg = new ChatMsg();
		chatMsg.setMsgId(ev.getMessageId());
		chatMsg.setMsgstatus(AgentConstants.MessageStatus.SEND_FAILED);

		chatMsgLogic.updateStatus(chatMsg, JID.getName(ev.getTo()));

		OpenHelperManager.releaseHelper();

		YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected, id));
		YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.notconnected, id));
	}

	/**
	 * On cancellation, withdraw goes out untagged on the job channel and tagged with the message
	 * id on the UI channel.
	 */
	@Override
    	protected void onCancel() {
    		super.onCancel();
    		// 通知丢弃
    		YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.withdraw));
    		YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.withdraw, id));
    	}

    	/**
    	 * Gives this job's status events their own type, separate from the same-named nested types
    	 * in the other chat jobs. Each constructor only passes its arguments through to
    	 * MsgPostEvent.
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
