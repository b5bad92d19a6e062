/*
 * Sends a voice message to a group, uploading the recorded file first when one is attached. Adding
 * the job stores a SENDING row with the local file path. Running it first checks the local
 * membership table for the current user and fails the message if no match is found. With a file,
 * the rest happens asynchronously: a Volley request fetches an upload key and token, the Qiniu
 * upload manager sends the file while reporting progress, and after a successful upload the file
 * key is written into the body, the row is updated, and only then is the message sent over XMPP.
 * Without a file, the body is sent directly, and each failure path ends in onSendFailed.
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
import com.app.yunhuoer.base.event.chat.GChatAudioEvent;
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

public class GChatAudioJob extends PostIQJob{
	
	private YHChatManager chatManager = null;
	private GChatAudioEvent ev=null;
	private YHGChatResultListener listener=null;
	/**
	 * Set by cancelUpload and read by the upload's cancellation signal on another thread, hence
	 * volatile; nothing resets it to false.
	 */
	private volatile boolean isCancelled=false;
	
	protected GChatAudioJob(Params pJobParams) {
		super(pJobParams);
	}
	
	public GChatAudioJob(
			YHChatManager chatManager,
			GChatAudioEvent ev,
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
		chatMsg.setMsgType(AgentConstants.MessageType.AUDIO);
		
		chatMsg.setTimestamp(new Date().getTime());
		// A blank path leaves the row's file URL unset.
		if(!AgentUtils.isBlank(ev.getFilePath())){
			chatMsg.setFileUrl(ev.getFilePath());
		}
		// The row is stored under the group's bare name, with 1 as the last argument, as in the
		// card job.
		chatMsgLogic.createOrUpdate(chatMsg, JID.getName(ev.getTo()),1);
		OpenHelperManager.releaseHelper();
		
		YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
		YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.queue));
	}

	@Override
	public void onRun() throws Throwable {
		super.onRun();

		// Membership is checked first, so a user not found in the group never triggers a token
		// request or an upload.
		if(checkMemberExist(ev.getTo())){
			if(!AgentUtils.isBlank(ev.getFilePath())){
				// Returns as soon as the token request is queued; the send itself happens later in
				// the Volley and upload callbacks, so the end of onRun does not mean the message
				// went out.
				getUploadToken();
			}else{
				try {
					chatManager.sendGChatAudio(ev.getBody(),ev.getMessageId(), ev.getTo(),	listener);
					YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted));
				} catch (SmackException.NotConnectedException e) {
					onSendFailed();
				}catch (NullPointerException e) {
					onSendFailed();
				}
			}
		}else{
			onSendFailed();
		}
		
	}

	/**
	 * Looks up the pair (group, current user), each reduced to its bare JID name plus the fixed
	 * domain suffix, and returns true only when the query yields at least one row; an empty list
	 * gives false.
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
		YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.withdraw));
		YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.withdraw,id));
	}
	
	/**
	 * Returns the text after the last slash, e.g. "a/b/voice.amr" gives "voice.amr"; a path with
	 * no slash comes back whole.
	 */
	private String getFileName(String fullName){
		String[] array=fullName.split("/");
		return array[array.length-1];
	}
	
	private void getUploadToken(){
		final FileUploadForm form = new FileUploadForm();
		form.setLogic_type("0");

		JsonObjectRequest req;
		req = new YHJsonObjectRequest(
			Request.Method.POST,
			ServerConstants.Path.GET_FILE_UPLOAD_TOKEN(YHApplication.get()),
			new OnGetFileUploadTokenSuccess(), 
			new OnGetFileUploadTokenError()) {
			
			// The form's string form is sent as the raw request body, encoded with the platform
			// default charset.
			@Override
			public byte[] getBody() {
				return form.toString().getBytes();
			}
		};
		
		YHApplication.get().getRequestQueue().add(req);
		
	}
	
	private class OnGetFileUploadTokenSuccess implements com.android.volley.Response.Listener<com.alibaba.fastjson.JSONObject>{
		@Override
		public void onResponse(com.alibaba.fastjson.JSONObject response) {

			// The key and token are read from the response's data object and passed straight to
			// upload with the job's local file path.
			FileUploadModel model = JSON.parseObject(response.getJSONObject("data").toJSONString(), FileUploadModel.class);

			upload(ev.getFilePath(),model.getKey(),model.getToken());
		}
	}
	
	/**
	 * A failed token request fails the message, and no upload is attempted.
	 */
	private class OnGetFileUploadTokenError implements com.android.volley.Response.ErrorListener{
		@Override
		public void onErrorResponse(VolleyError arg0) {
			onSendFailed();
		}
	}
	
	/**
	 * Progress is republished on the event bus, tagged with the message id so listeners can match
	 * it to the row.
	 */
	private void onProgress(String key,double percent){
		FileUploadEvent fileUploadEvent=new FileUploadEvent();
		fileUploadEvent.setMessageId(id);
		fileUploadEvent.setType(FileUploadEvent.EventType.progress);
		fileUploadEvent.setKey(key);
		fileUploadEvent.setPercent(percent);
		YHApplication.get().getEventBus().post(fileUploadEvent);
	}
	
	private void onComplete(String key,ResponseInfo info,JSONObject res){
		FileUploadEvent fileUploadEvent=new FileUploadEvent();
		fileUploadEvent.setMessageId(id);
		fileUploadEvent.setType(FileUploadEvent.EventType.complete);
		fileUploadEvent.setKey(key);
		fileUploadEvent.setInfo(info);
		fileUploadEvent.setRes(res);
		YHApplication.get().getEventBus().post(fileUploadEvent);
		
		try {
			// The file key is put into the body before it is stored and sent, so the database copy
			// and the outgoing message both refer to the uploaded file.
			ev.getBody().getBody().setFilekey(key);
			
			DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
			ChatMsgLogic chatMsgLogic = new ChatMsgLogic(dbHelper);
			ChatMsg chatMsg=new ChatMsg();
			chatMsg.setMsgId(ev.getMessageId());
			chatMsg.setMessage(ev.getBody().toString());
			// Only the serialized message is rewritten here; the status is not touched.
			chatMsgLogic.updateMessage(chatMsg,JID.getName(ev.getTo()));

			// Tells the UI the message text has changed and supplies the new text.
			YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.messagechanged,ev.getMessageId(),ev.getBody().toString()));
			OpenHelperManager.releaseHelper();
			
			// Sent only after the body holds the file key.
			chatManager.sendGChatAudio(ev.getBody(),ev.getMessageId(), ev.getTo(),	listener);
			YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted));
		} catch (SmackException.NotConnectedException e) {
			onSendFailed();
		}catch (NullPointerException e) {
			onSendFailed();
		}
	}
	
	private class UploadProgressHandler implements UpProgressHandler{
		@Override
		public void progress(String key, double percent) {
			onProgress(key, percent);
		}
	}
	
	private class UploadCompleteHandler implements UpCompletionHandler{
		@Override
		public void complete(String key, ResponseInfo info, JSONObject res) {
			// Any response that is not OK fails the message instead of sending it.
			if(info.isOK()){
				onComplete(key,info,res);
            }else{
				onSendFailed();
			}
		}
	}
	
	private class UploadCancelSignal implements UpCancellationSignal{
		@Override
		public boolean isCancelled() {
			// Polled by the upload manager; after cancelUpload, it returns true and the upload
			// stops.
			return isCancelled;
		}
	}
	
	public void upload(String filePath,String key,String token){
		String dirPath = AgentUtils.getAudioCachePath();
		Recorder recorder = null;
		try {
			// The recorder keeps upload progress in the audio cache directory so an interrupted
			// upload can resume; if it cannot be created, the exception is printed and recorder
			// stays null.
			recorder = new FileRecorder(dirPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		KeyGenerator keyGen = new KeyGenerator() {
		    public String gen(String keyFromRecorder, File file) {
		        // Recorder entries are keyed by the upload key plus the reversed absolute path,
		        // e.g. key "k1" and "/s/a.amr" give "k1_._rma.a/s/".
		        return keyFromRecorder+"_._"+new StringBuffer(file.getAbsolutePath()).reverse();
		    }
		};
		Configuration config = new Configuration.Builder().
					recorder(recorder, keyGen).
					build();
			UploadManager uploadManager = new UploadManager(config);
		UploadOptions options=new UploadOptions(null, null, false,
                new UploadProgressHandler(), new UploadCancelSignal());
		// The put call returns at once, and the result arrives later through
		// UploadCompleteHandler.
		uploadManager.put(filePath,key, token,new UploadCompleteHandler(), options);
	}
	
	public void cancelUpload(){
		isCancelled=true;
	}
	
	/**
	 * Unlike the failure paths of the other two jobs, this one posts only the UI event and no
	 * JobPostEvent.
	 */
	private void onSendFailed(){
		DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
		ChatMsgLogic chatMsgLogic = new ChatMsgLogic(dbHelper);
		ChatMsg chatMsg=new ChatMsg();
		chatMsg.setMsgId(ev.getMessageId());
		chatMsg.setMsgstatus(AgentConstants.MessageStatus.SEND_FAILED);
		chatMsgLogic.updateStatus(chatMsg, JID.getName(ev.getTo()));
		OpenHelperManager.releaseHelper();
		YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected,id));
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
