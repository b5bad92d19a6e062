/*
 * Queued job that sends one audio chat message. onAdded stores the message in the local chat table
 * as SENDING and posts queue events. onRun sends the body straight away when no local file path is
 * set; otherwise it fetches an upload token, uploads the file to Qiniu, writes the returned key
 * into the body, updates the stored row and the UI, and only then sends. Each failure on either
 * path goes to onSendFailed, which marks the row SEND_FAILED and posts a notconnected UI event.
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
import com.app.yunhuoer.base.event.chat.ChatAudioEvent;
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
import com.selmera.xmpp.msg.callback.YHChatResultListener;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.model.FileUploadModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.jivesoftware.smack.SmackException;
import org.json.JSONObject;

public class ChatAudioJob extends PostIQJob {
	private YHChatManager chatManager = null;
	/**
	 * Holds the body, recipient, local file path and message id; every callback of the upload
	 * chain reads it.
	 */
	private ChatAudioEvent ev = null;
	private YHChatResultListener listener = null;

	@SuppressWarnings("deprecation")
	protected ChatAudioJob(Params pJobParams) {
		super(pJobParams);
	}

	public ChatAudioJob(YHChatManager chatManager, ChatAudioEvent ev,
			YHChatResultListener listener) {
		super(null);
		this.chatManager = chatManager;
		this.ev = ev;
		this.listener = listener;
		// Ties the two ids together: an event without an id takes the job's id, otherwise the job
		// adopts the event's id, so the stored row, the bus events and the sent message all share
		// one id.
		if (ev.getMessageId() == null) {
			ev.setMessageId(this.id);
		} else {
			this.id = ev.getMessageId();
		}
	}

	public void onAdded() {
		super.onAdded();

		// Each getHelper here is paired with releaseHelper below, keeping ORMLite's helper
		// reference count balanced.
		DatabaseHelper mHelper = OpenHelperManager.getHelper(
				YHApplication.get(), DatabaseHelper.class);
		ChatMsgLogic mChatMsgLogic = new ChatMsgLogic(mHelper);
		ChatMsg chatMsg = new ChatMsg();
		// The sender id is the stored user id with a fixed domain suffix appended.
		chatMsg.setFromId(AgentSharedPreferences.getUserInfo(
				YHApplication.get()).getUser_id()
				+ "@im.example");
		chatMsg.setMsgId(ev.getMessageId());
		chatMsg.setMessage(ev.getBody().toString());
		chatMsg.setMsgstatus(AgentConstants.MessageStatus.SENDING);
		chatMsg.setMsgType(AgentConstants.MessageType.AUDIO);
		chatMsg.setTimestamp(new Date().getTime());

		// The local file path is stored as the file URL so the row points at the recording before
		// the upload has finished.
		if (!AgentUtils.isBlank(ev.getFilePath())) {
			chatMsg.setFileUrl(ev.getFilePath());
		}

		// The row is keyed by the name part of the recipient's JID.
		mChatMsgLogic.createOrUpdate(chatMsg, JID.getName(ev.getTo()), 0);
		OpenHelperManager.releaseHelper();

		YHApplication.get().getEventBus()
				.post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));

		YHApplication.get().getEventBus()
				.post(new JobPostEvent(PostEvent.EventType.queue));
	}

	public void onRun() throws Throwable {
		super.onRun();
		/*
		 * 添加聊天音频信息
		 */

		if (!AgentUtils.isBlank(ev.getFilePath())) {
			/*
			 * 推送文件到七牛，并获取文件的key值
			 */
			getUploadToken();
		} else {
			// No file to upload, so the body is sent as it is; the posted event goes out only if
			// sendChatAudio returns without throwing.
			try {
				/*
				 * 发送消息
				 */
				chatManager.sendChatAudio(ev.getBody(), ev.getMessageId(),
						ev.getTo(), listener);

				YHApplication
						.get()
						.getEventBus()
						.post(new JobPostEvent(PostEvent.EventType.posted));
			} catch (SmackException.NotConnectedException e) {

				onSendFailed();
			}catch (NullPointerException e) {
				onSendFailed();
			}
		}
	}

	protected void onCancel() {
		super.onCancel();
		YHApplication.get().getEventBus()
				.post(new JobPostEvent(PostEvent.EventType.withdraw));
		YHApplication
				.get()
				.getEventBus()
				.post(new UIUpdateEvent(UIUpdateEvent.EventType.withdraw, id));
	}

	/**
	 * The token request runs asynchronously on the Volley queue, so onRun returns before the
	 * upload starts; the chain continues in OnGetFileUploadTokenSuccess or ends in
	 * OnGetFileUploadTokenError.
	 */
	private void getUploadToken() {
		final FileUploadForm form = new FileUploadForm();
		form.setLogic_type("0");
		JsonObjectRequest getFileUploadTokenRequest = new YHJsonObjectRequest(
				Request.Method.POST, ServerConstants.Path
						.GET_FILE_UPLOAD_TOKEN(YHApplication.get()),
				new OnGetFileUploadTokenSuccess(),
				new OnGetFileUploadTokenError()) {
			@Override
			public byte[] getBody() {
				// The request body is the form's string form turned into bytes with the platform
				// default charset.
				return form.toString().getBytes();
			}
		};

		YHApplication.get().getRequestQueue().add(getFileUploadTokenRequest);
	}

	private class OnGetFileUploadTokenSuccess implements
			Response.Listener<com.alibaba.fastjson.JSONObject> {

		@Override
		public void onResponse(
				com.alibaba.fastjson.JSONObject response) {
			// The response's "data" object is parsed into FileUploadModel; its key and token, with
			// the event's local file path, start the upload.
			FileUploadModel fileUploadModel = JSON.parseObject(response
					.getJSONObject("data").toJSONString(),
					FileUploadModel.class);
			upload(ev.getFilePath(), fileUploadModel.getKey(),
					fileUploadModel.getToken());
		}
	}

	private class OnGetFileUploadTokenError implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			onSendFailed();
		}
	}

	/*
	 * 推送音频文件
	 */
	public void upload(String key, String fileKey, String token) {
		// The first argument is the local file path, fileKey the storage key and token the upload
		// token. The FileRecorder keeps resume records in the audio cache directory; if it cannot
		// be created, recorder stays null.
		Recorder recorder = null;
		String dirPath = AgentUtils.getAudioCachePath();
		try {
			recorder = new FileRecorder(dirPath);
		} catch (IOException e) {
			e.printStackTrace();
		}

		KeyGenerator keyGen = new KeyGenerator() {
			// Names the resume record after the key plus the reversed absolute path; key "k" with
			// file "/a/b.amr" gives "k_._rma.b/a/".
			public String gen(String key, File file) {
				String path = key + "_._"
						+ new StringBuffer(file.getAbsolutePath()).reverse();
				return path;
			}
		};

		Configuration config = new Configuration.Builder().recorder(recorder,
				keyGen).build();
		UploadManager uploadManager = new UploadManager(config);

		// UploadOptions gets no extra parameters, no MIME type and no CRC check, plus the progress
		// handler and cancel signal below.
		uploadManager.put(key, fileKey, token, new UploadCompleteHandler(),
				new UploadOptions(null, null, false,
						new UploadProgressHandler(),
						new UploadCancelSignal()));

	}

	private class UploadCompleteHandler implements UpCompletionHandler {

		@Override
		public void complete(String key, ResponseInfo info, JSONObject res) {
			// Only a successful upload reaches onComplete. Any other result marks the message
			// failed.
			if (info.isOK()) {
				ChatAudioJob.this.onComplete(key, info, res);
			} else {
				ChatAudioJob.this.onSendFailed();
			}
		}

	}

	private class UploadProgressHandler implements UpProgressHandler {

		@Override
		public void progress(String key, double percent) {
			ChatAudioJob.this.onProgress(key, percent);
		}
	}

	private class UploadCancelSignal implements UpCancellationSignal {

		@Override
		public boolean isCancelled() {
			// Polled by the upload manager; it returns true once cancelUpload has run.
			return isCancelled;
		}
	}

	/**
	 * Volatile because cancelUpload may be called on a different thread from the one that polls it
	 * during the upload.
	 */
	private volatile boolean isCancelled = false;

	public void cancelUpload() {
		isCancelled = true;
	}

	/**
	 * Posts upload progress tagged with the job id, so listeners can match it to the message row.
	 */
	private void onProgress(String key, double percent) {
		FileUploadEvent fileUploadEvent = new FileUploadEvent();
		fileUploadEvent.setMessageId(id);
		fileUploadEvent.setType(FileUploadEvent.EventType.progress);
		fileUploadEvent.setKey(key);
		fileUploadEvent.setPercent(percent);

		YHApplication.get().getEventBus().post(fileUploadEvent);
	}

	/**
	 * Posts the complete event first, then stores the key in the body, rewrites the stored message
	 * text, posts messagechanged with the new body, and sends last, so the sent message already
	 * carries the key.
	 */
	private void onComplete(String key, ResponseInfo info, JSONObject res) {
		FileUploadEvent fileUploadEvent = new FileUploadEvent();
		fileUploadEvent.setMessageId(id);
		fileUploadEvent.setType(FileUploadEvent.EventType.complete);
		fileUploadEvent.setKey(key);
		fileUploadEvent.setInfo(info);
		fileUploadEvent.setRes(res);

		YHApplication.get().getEventBus().post(fileUploadEvent);

		try {
			/*
			 * 为音频信息 设置文件的七牛key
			 */
			ev.getBody().getBody().setFilekey(key);

			/*
			 * 更新数据库
			 */
			DatabaseHelper mHelper = OpenHelperManager.getHelper(
					YHApplication.get(), DatabaseHelper.class);
			// The update object carries only the id and the new message text; updateMessage uses
			// the recipient name to find the row.
			ChatMsgLogic mChatMsgLogic = new ChatMsgLogic(mHelper);
			ChatMsg chatMsg = new ChatMsg();
			chatMsg.setMsgId(ev.getMessageId());
			chatMsg.setMessage(ev.getBody().toString());
			mChatMsgLogic.updateMessage(chatMsg, JID.getName(ev.getTo()));
			OpenHelperManager.releaseHelper();

			/*
			 * 更新界面
			 */
			YHApplication
					.get()
					.getEventBus()
					.post(new UIUpdateEvent(
							UIUpdateEvent.EventType.messagechanged, ev
									.getMessageId(), ev.getBody().toString()));

			/*
			 * 发送消息
			 */
			chatManager.sendChatAudio(ev.getBody(), ev.getMessageId(),
					ev.getTo(), listener);

			// Reached only if sendChatAudio returned; a NotConnected or NullPointer exception
			// anywhere in the try block goes to onSendFailed instead.
			YHApplication.get().getEventBus()
					.post(new JobPostEvent(PostEvent.EventType.posted));

		} catch (SmackException.NotConnectedException e) {
			onSendFailed();
		}catch (NullPointerException e) {
			onSendFailed();
		}
	}

	/**
	 * The row is updated by ev's message id and the UI event uses the job id, which the
	 * constructor made equal. No JobPostEvent is posted on this path.
	 */
	private void onSendFailed() {
		/*
		 * 更新数据表中消息的状态
		 */
		DatabaseHelper mHelper = OpenHelperManager.getHelper(
				YHApplication.get(), DatabaseHelper.class);
		ChatMsgLogic mChatMsgLogic = new ChatMsgLogic(mHelper);
		ChatMsg chatMsg = new ChatMsg();
		chatMsg.setMsgId(ev.getMessageId());
		chatMsg.setMsgstatus(AgentConstants.MessageStatus.SEND_FAILED);
		mChatMsgLogic.updateStatus(chatMsg, JID.getName(ev.getTo()));
		OpenHelperManager.releaseHelper();
		YHApplication
				.get()
				.getEventBus()
				.post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected,
						id));
	}

	/**
	 * Declared inside this job, so subscribers can tell audio job events apart by type from
	 * ChatCardJob.JobPostEvent and other MsgPostEvent subclasses.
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
