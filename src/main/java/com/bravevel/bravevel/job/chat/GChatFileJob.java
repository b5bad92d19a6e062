/*
 * Sends a group file message, uploading a local file first whenever the event carries a file path.
 * onAdded stores the row as SENDING, with the local path as its file URL. onRun checks group
 * membership, then either sends the body at once or starts an asynchronous chain. In that chain, a
 * Volley POST fetches an upload key and token, the upload manager sends the file and reports
 * progress, and on success onComplete writes the returned key into the body, updates the stored
 * row and sends the message over the chat connection. Any failure along the way ends in
 * onSendFailed.
 */
package com.bravevel.bravevel.job.chat;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.FileUploadEvent;
import com.app.yunhuoer.base.event.MsgPostEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.UIUpdateEvent;
import com.app.yunhuoer.base.event.chat.GChatFileEvent;
import com.app.yunhuoer.base.form.FileUploadForm;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.job.PostIQJob;
import com.bravevel.bravevel.utils.AgentConstants;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.selmera.xmpp.msg.YHChatManager;
import com.selmera.xmpp.msg.callback.YHGChatResultListener;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.dto.GroupMember;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.base.orm.logic.GroupMemberLogic;
import com.bravevel.bravevel.model.FileUploadModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.json.JSONObject;

public class GChatFileJob extends PostIQJob {

	private YHChatManager chatManager = null;
	private GChatFileEvent ev = null;
	private YHGChatResultListener listener = null;
	/**
	 * cancelUpload writes this flag and the upload library reads it through UploadCancelSignal,
	 * possibly from another thread; volatile makes the write visible there without locking.
	 */
	private volatile boolean isCancelled = false;

	protected GChatFileJob(Params pJobParams) {
		super(pJobParams);
	}

	public GChatFileJob(YHChatManager chatManager, GChatFileEvent ev,
			YHGChatResultListener listener) {
		super(null);

		this.chatManager = chatManager;
		this.ev = ev;
		this.listener = listener;

		// This settles one shared message id for the job and the event, using the event's id when
		// it already has one.
		if (ev.getMessageId() == null) {
			ev.setMessageId(id);
		} else {
			id = ev.getMessageId();
		}
	}

	@Override
	public void onAdded() {
		super.onAdded();

		DatabaseHelper mORMHelper = OpenHelperManager.getHelper(
				YHApplication.get(), DatabaseHelper.class);

        ChatMsgLogic chatMsgLogic = new ChatMsgLogic(mORMHelper);

		ChatMsg chatMsg = new ChatMsg();
		chatMsg.setFromId(AgentSharedPreferences.getUserInfo(YHApplication.get())
				.getUser_id()+"@im.example");
		chatMsg.setMsgId(ev.getMessageId());
		chatMsg.setMessage(ev.getBody().toString());
		chatMsg.setMsgstatus(AgentConstants.MessageStatus.SENDING);
		// The file URL is set only when a path is present. A blank path means onRun has nothing to
		// upload and sends the body as it is.
		if (!AgentUtils.isBlank(ev.getFilePath())) {
			chatMsg.setFileUrl(ev.getFilePath());
		}
		chatMsg.setMsgType(AgentConstants.MessageType.FILE);
		chatMsg.setTimestamp(new Date().getTime());

        chatMsgLogic.createOrUpdate(chatMsg, JID.getName(ev.getTo()),
                1);


		OpenHelperManager.releaseHelper();

		YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
		// 通知发送状态 － 队列中
 		YHApplication.get().getEventBus().post(new GChatFileJob.JobPostEvent(PostEvent.EventType.queue, ev.getMessageId()));
	}

	@Override
	public void onRun() throws Throwable {
		super.onRun();

		// 判断用户是否属于群
		if (checkMemberExist(ev.getTo())) {
			// 发送群消息
			if (!AgentUtils.isBlank(ev.getFilePath()))
				getUploadToken();
			else {
				try {
					// This is the direct route, taken when there is no local file, so the body
					// goes out as it is, with no upload key added.
					chatManager.sendGChatFile(ev.getBody(),
                            ev.getMessageId(), ev.getTo(), listener);
					// 通知发送状态 － 已发送
					YHApplication.get().getEventBus().post(new GChatFileJob.JobPostEvent(PostEvent.EventType.posted, ev.getMessageId()));
				} catch (SmackException.NotConnectedException | NullPointerException e) {
					onSendFailed();
				}
			}
		} else {
			onSendFailed();
		}
	}
	
	/**
	 * Returns true only when queryByPK returns a non-empty list for the group key and the user
	 * key, each being the JID name part plus the chat domain.
	 */
	public boolean checkMemberExist(String to) {
		DatabaseHelper mORMHelper = OpenHelperManager.getHelper(YHApplication.get(),
                DatabaseHelper.class);

		String myId = AgentSharedPreferences
				.getUserInfo(YHApplication.get()).getUser_id();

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
	 * Cancellation posts withdraw tagged with the message id on both the UI and the job channels.
	 * It does not set the upload flag, which only cancelUpload does.
	 */
	@Override
	protected void onCancel() {
		super.onCancel();
		
		YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.withdraw, id));
		// 通知丢弃
		YHApplication.get().getEventBus().post(new GChatFileJob.JobPostEvent(PostEvent.EventType.withdraw, ev.getMessageId()));
	}

	/**
	 * Asks the server for an upload token using a form whose logic_type is "0". The reply arrives
	 * on one of the two listener classes through the app's request queue.
	 */
	private void getUploadToken() {
		FileUploadForm form = new FileUploadForm();
		form.setLogic_type("0");
		
		JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.POST,
				ServerConstants.Path.GET_FILE_UPLOAD_TOKEN(YHApplication.get()),
				new OnGetFileUploadTokenSuccess(),
				new OnGetFileUploadTokenError()) {
			@Override
			public byte[] getBody() {
				// The POST body is the form's toString output, encoded in the platform default
				// charset; it replaces Volley's own body building.
				return form.toString().getBytes();
			}
		};

		YHApplication.get().getRequestQueue().add(request);
	}

	private class OnGetFileUploadTokenSuccess
			implements Response.Listener<com.alibaba.fastjson.JSONObject> {
		@Override
		public void onResponse(com.alibaba.fastjson.JSONObject response) {

			// The key and the token come from the response's "data" object, parsed into
			// FileUploadModel. The upload then starts with the file path the event already holds.
			FileUploadModel model = JSON.parseObject(response.getJSONObject(
					"data").toJSONString(), FileUploadModel.class);

			upload(ev.getFilePath(), model.getKey(), model.getToken());
		}
	}

	private class OnGetFileUploadTokenError
			implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Any Volley error while fetching the token marks the message failed.
			onSendFailed();
		}
	}

	public void upload(String filePath, String key, String token) {
		// FileRecorder keeps upload progress in the cache directory so that an upload can resume.
		// If the recorder cannot be created, the IOException is only printed and recorder stays
		// null.
		String dirPath = AgentUtils.getFileCachePath();

		Recorder recorder = null;
		try {
			recorder = new FileRecorder(dirPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		KeyGenerator keyGen = new KeyGenerator() {
			@Override
			public String gen(String key, File file) {
				// The record name joins the upload key and the reversed absolute path. For
				// example, key "k1" and file "/a/b.txt" give "k1_._txt.b/a/", so each key and file
				// pair has its own record.
				return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
			}
		};
		Configuration config = new Configuration.Builder()
				.recorder(recorder, keyGen).build();
		// A new UploadManager is built for each upload, from the recorder configuration above.
		UploadManager uploadManager = new UploadManager(config);

		// The two nulls and the false leave the optional upload settings unset. Progress and
		// cancellation go to this job's handlers, and the result arrives in UploadCompleteHandler.
		uploadManager.put(filePath, key, token,
				new UploadCompleteHandler(), new UploadOptions(
						null, null, false,
						new UploadProgressHandler(),
						new UploadCancelSignal()));

	}

	private class UploadCompleteHandler implements UpCompletionHandler {
		@Override
		public void complete(String key, ResponseInfo info, JSONObject res) {
			// Only an OK response leads on to onComplete and the chat send; any other outcome
			// marks the message failed.
			if (info.isOK()) {
				onComplete(key, info, res);
			} else {
				onSendFailed();
			}
		}
	}

	private class UploadProgressHandler implements UpProgressHandler {
		@Override
		public void progress(String key, double percent) {
			// Each progress report is forwarded unchanged as a FileUploadEvent.
			onProgress(key, percent);
		}
	}

	private class UploadCancelSignal implements UpCancellationSignal {

		@Override
		public boolean isCancelled() {
			// The library stops the upload when it reads true here, which cancelUpload arranges.
			return isCancelled;
		}
	}

	public void cancelUpload() {
		// This only raises the flag; the upload manager acts on it through UploadCancelSignal.
		isCancelled = true;
	}

	private void onProgress(String key, double percent) {
		FileUploadEvent fileUploadEvent = new FileUploadEvent();
		// Tagging with the job id, which equals the message id, lets listeners match progress to
		// the message row.
		fileUploadEvent.setMessageId(id);
		fileUploadEvent.setType(FileUploadEvent.EventType.progress);
		fileUploadEvent.setKey(key);
		fileUploadEvent.setPercent(percent);

		YHApplication.get().getEventBus().post(fileUploadEvent);
	}

	private void onComplete(String key, ResponseInfo info, JSONObject res) {
		// The complete event is posted first, carrying the library's key, response info and
		// result, before the message is updated and sent.
		FileUploadEvent fileUploadEvent = new FileUploadEvent();
		fileUploadEvent.setMessageId(id);
		fileUploadEvent.setType(FileUploadEvent.EventType.complete);
		fileUploadEvent.setKey(key);
		fileUploadEvent.setInfo(info);
		fileUploadEvent.setRes(res);

		YHApplication.get().getEventBus().post(fileUploadEvent);

		try {
			// The uploaded key is written into the body before the body is serialized. As a
			// result, the stored text and the outgoing message both carry it.
			ev.getBody().getBody().setFilekey(key);

			DatabaseHelper mORMHelper = OpenHelperManager.getHelper(
                    YHApplication.get(), DatabaseHelper.class);

			ChatMsgLogic chatMsgLogic = new ChatMsgLogic(mORMHelper);

			ChatMsg chatMsg = new ChatMsg();
			chatMsg.setMsgId(ev.getMessageId());
			chatMsg.setMessage(ev.getBody().toString());

            // Only the message id and the new text are set on chatMsg for updateMessage, and the
            // row is found by the group's name part.
            chatMsgLogic.updateMessage(chatMsg, JID.getName(ev.getTo()));

			OpenHelperManager.releaseHelper();

			// The UI event carries the message id and the updated text that now includes the file
			// key.
			YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.messagechanged,
                    ev.getMessageId(), ev.getBody().toString()));

			// The send comes after the row update, so the stored text already matches what goes
			// out.
			chatManager.sendGChatFile(ev.getBody(),
					ev.getMessageId(), ev.getTo(), listener);
			// 通知发送状态 － 已发送
			YHApplication.get().getEventBus().post(new GChatFileJob.JobPostEvent(PostEvent.EventType.posted, ev.getMessageId()));
		} catch (SmackException.NotConnectedException | NullPointerException e) {
			// A disconnect, or a null anywhere from the body to the send, marks the message
			// failed.
			onSendFailed();
		}
	}

	/**
	 * Sets the row to SEND_FAILED using only the message id and status, then posts a single UI
	 * notconnected event tagged with id.
	 */
	private void onSendFailed() {
		DatabaseHelper mORMHelper = OpenHelperManager
				.getHelper(YHApplication.get(), DatabaseHelper.class);

		ChatMsgLogic chatMsgLogic = new ChatMsgLogic(mORMHelper);

		ChatMsg chatMsg = new ChatMsg();
		chatMsg.setMsgId(ev.getMessageId());
		chatMsg.setMsgstatus(AgentConstants.MessageStatus.SEND_FAILED);

        chatMsgLogic.updateStatus(chatMsg, JID.getName(ev.getTo()));

		OpenHelperManager.releaseHelper();

		YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected, id));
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
