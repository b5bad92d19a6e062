/*
 * Queues and sends an image message to a group chat as a background job. When the job is added,
 * onAdded writes a SENDING row into the local chat store that points at the local image files,
 * then posts queue events. onRun then takes one of two paths: it sends the body straight over the
 * chat connection, or, when a local file path is set, it fetches an upload token over HTTP,
 * uploads the file with the Qiniu UploadManager, writes the returned key into the message body and
 * only then sends. Every failure path ends in onSendFailed, which marks the row SEND_FAILED. The
 * event's message id, the inherited id and the volatile cancel flag are shared across these
 * asynchronous callbacks.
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
import com.app.yunhuoer.base.event.chat.GChatImageEvent;
import com.app.yunhuoer.base.form.FileInfo;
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

/**
 * 发送群聊图片消息
 */
public class GChatImageJob extends PostIQJob {

    /**
     * Chat connection used for the actual send, both directly from onRun and after an upload from
     * onComplete.
     */
    private YHChatManager chatManager = null;
    /**
     * Carries the target group, message body, file path and flags. Its body is changed in
     * onComplete when the file key is set, so every later getBody() call sees the key.
     */
    private GChatImageEvent ev = null;
    private YHGChatResultListener listener = null;

    /**
     * Set by cancelUpload and read by UploadCancelSignal on the upload side, which is why it is
     * volatile.
     */
    private volatile boolean isCancelled = false;

    /**
     * Keeps the event's message id and the job id equal in both directions. A new event takes the
     * id generated by the base job, and an event that already has an id passes it to the job. This
     * lets the progress, withdraw and failure events, which use id, match the stored row, which is
     * keyed by the message id.
     */
    public GChatImageJob(YHChatManager chatManager, GChatImageEvent ev,
                         YHGChatResultListener listener) {
        super(null);
        this.chatManager = chatManager;
        this.ev = ev;
        this.listener = listener;

        if (ev.getMessageId() == null) {
            // 使用在基类中创建的ID生成
            ev.setMessageId(id);
        } else {
            id = ev.getMessageId();
        }
    }

    /**
     * Sets only the base job params; chatManager, ev and listener stay null.
     */
    protected GChatImageJob(Params pJobParams) {
        super(pJobParams);
    }

    /**
     * Called by the job queue when the job is added, before onRun. It records the outgoing message
     * locally so it can be shown while the send is pending.
     */
    @Override
    public void onAdded(){
        super.onAdded();

        DatabaseHelper sHelper = OpenHelperManager.getHelper(
                YHApplication.get(), DatabaseHelper.class);
        ChatMsgLogic msgLogic = new ChatMsgLogic(sHelper);
        ChatMsg msg = new ChatMsg();
        msg.setFromId(AgentSharedPreferences.getUserInfo(YHApplication.get())
                .getUser_id() + "@im.example");
        msg.setMsgId(ev.getMessageId());
        msg.setMessage(ev.getBody().toString());
        msg.setMsgstatus(AgentConstants.MessageStatus.SENDING);

        if (ev.isQrCode()) {
            msg.setHdUrl("file://" + ev.getFilePath());
            msg.setFileUrl("file://" + ev.getFilePath());
            msg.setThumbnailUrl("file://" + ev.getFilePath());
        } else if (!AgentUtils.isBlank(ev.getFilePath())) {
            if(ev.getBody().getBody().getIsHD().equals("1")) {
                msg.setHdUrl("file://" + ev.getFilePath());
            }
            msg.setFileUrl("file://" + ev.getFilePath() + "-medium");
            msg.setThumbnailUrl("file://" + ev.getFilePath() + "-thumbnail");
        }
        msg.setMsgType(AgentConstants.MessageType.IMAGE);
        msg.setTimestamp(new Date().getTime());
        // The row is stored under the name part of the target group's JID; onComplete and
        // onSendFailed look it up the same way.
        msgLogic.createOrUpdate(msg, JID.getName(ev.getTo()), 1);
        // Each getHelper in this class is paired with a releaseHelper in the same method, keeping
        // OpenHelperManager's reference count balanced.
        OpenHelperManager.releaseHelper();
        YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        // Sending requires that the current user is still a member of the group according to the
        // local store, though message type 1 skips that check. Without a local file the body is
        // sent at once. With a file the send is deferred until the token and upload callbacks
        // finish, so onRun returns before the message goes out.
        if (checkMemberExist(ev.getTo()) || ev.getMsgType()==1) {
            if (!AgentUtils.isBlank(ev.getFilePath())) {
                getUploadToken();
            } else {
                try {
                    chatManager.sendGChatImage(ev.getBody(), ev.getMessageId(),ev.getTo(), listener);
                    YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted));
                } catch (SmackException.NotConnectedException | NullPointerException e) {
                    onSendFailed();
                }
            }
        } else {
            onSendFailed();
        }
    }

    /**
     * Builds the membership primary key from the group and user ids, each reduced with JID.getName
     * and given the domain suffix. It returns true if at least one row matches.
     */
    public boolean checkMemberExist(String groupId) {
        DatabaseHelper sHelper = OpenHelperManager.getHelper(
                YHApplication.get(), DatabaseHelper.class);
        String myId = AgentSharedPreferences.getUserInfo(YHApplication.get())
                .getUser_id();
        GroupMemberLogic memberLogic = new GroupMemberLogic(sHelper);
        boolean result = false;
        GroupMember gm = new GroupMember();
        gm.setGroupid(JID.getName(groupId) + "@im.example");
        gm.setUserId(JID.getName(myId) + "@im.example");
        List<GroupMember> list = memberLogic.queryByPK(gm);
        if (list.size() > 0) {
            result = true;
        } else {
            result = false;
        }
        OpenHelperManager.releaseHelper();
        return result;
    }

    /**
     * Called by the job queue on cancellation. It posts a withdraw UI event with this job's id and
     * a withdraw post event.
     */
    @Override
    protected void onCancel() {
        super.onCancel();

        YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.withdraw, id));
        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.withdraw));
    }

    /**
     * Asks the server for an upload key and token for the single local file, sending the form's
     * toString as the request body. The size comes from File.length, which is 0 when the file does
     * not exist. Handling continues asynchronously in OnGetFileUploadTokenSuccess or
     * OnGetFileUploadTokenError.
     */
    private void getUploadToken() {
        final FileUploadForm form = new FileUploadForm();

        FileInfo info = new FileInfo();
        info.setFile_type("");
        info.setRecord("1");

        File f = new File(ev.getFilePath());
        info.setFile_size(f.length());

        FileInfo[] fileInfos = new FileInfo[1];
        fileInfos[0] = info;

        form.setFile_info(fileInfos);
        form.setLogic_type("0");

        JsonObjectRequest request = new YHJsonObjectRequest(
                Request.Method.POST, ServerConstants.Path.GET_FILE_UPLOAD_TOKEN(YHApplication.get()),
                new OnGetFileUploadTokenSuccess(), new OnGetFileUploadTokenError()) {
            @Override
            public byte[] getBody() {
                return form.toString().getBytes();
            }
        };

        YHApplication.get().getRequestQueue().add(request);
    }

    private class OnGetFileUploadTokenSuccess implements Response.Listener<com.alibaba.fastjson.JSONObject> {

        @Override
        public void onResponse(com.alibaba.fastjson.JSONObject response) {
            // The key and token are read by re-parsing the response's "data" object into
            // FileUploadModel.
            FileUploadModel fum = JSON.parseObject(
                    response.getJSONObject("data").toJSONString(), FileUploadModel.class);

            String localFile;

            // Uploads the original file for QR codes and HD images, and otherwise the "-medium"
            // copy, the same file that onAdded pointed the file URL at.
            if (ev.isQrCode()) {
                localFile = ev.getFilePath();
            } else if(ev.getBody().getBody().getIsHD().equals("1")) {
                localFile = ev.getFilePath();
            } else {
                localFile = ev.getFilePath() + "-medium";
            }
            upload(localFile, fum.getKey(), fum.getToken());
        }
    }

    private class OnGetFileUploadTokenError implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError arg0) {
            onSendFailed();
        }
    }

    /**
     * Forwards Qiniu progress to the event bus tagged with this job's id, so listeners can match
     * it to the pending message.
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
     * Reached only after an OK upload. The order matters: the uploaded key is written into the
     * body, the row is saved and the UI is notified before sending, so the stored message and the
     * sent one carry the same key.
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
            ev.getBody().getBody().setFilekey(key);
			DatabaseHelper sHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
			ChatMsgLogic msgLogic = new ChatMsgLogic(sHelper);
			ChatMsg msg = new ChatMsg();
			msg.setMsgId(ev.getMessageId());
			msg.setMessage(ev.getBody().toString());
			msgLogic.updateMessage(msg, JID.getName(ev.getTo()));
			OpenHelperManager.releaseHelper();

            YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.messagechanged, ev.getMessageId(), ev.getBody().toString()));

            chatManager.sendGChatImage(ev.getBody(), ev.getMessageId(), ev.getTo(), listener);
            YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted));
        } catch (SmackException.NotConnectedException | NullPointerException e) {
            onSendFailed();
        }
    }

    /**
     * Creates a Qiniu UploadManager whose recorder keeps upload progress in the image cache
     * directory. The put call returns at once, and results arrive through the handler classes
     * below.
     */
    public void upload(String filePath, String key, String token) {
        String dirPath = AgentUtils.getImageCachePath();
        Recorder recorder = null;
        try {
            recorder = new FileRecorder(dirPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        KeyGenerator keyGen = new KeyGenerator() {
            public String gen(String key, File file) {
                // The record name is the key, the separator "_._" and the reversed absolute path,
                // e.g. key "k1" and "/a/b.jpg" give "k1_._gpj.b/a/". The same file under the same
                // key therefore maps to one record.
                String path = key + "_._"
                        + new StringBuffer(file.getAbsolutePath()).reverse();
                return path;
            }
        };

        Configuration config = new Configuration.Builder()
                .recorder(recorder, keyGen).build();

        UploadManager uploadManager = new UploadManager(config);
        // No extra params, no mime type and no CRC check; the progress and cancel hooks are this
        // job's inner classes.
        uploadManager.put(filePath, key, token, new UploadCompleteHandler(),
                new UploadOptions(null, null, false,
                        new UploadProgressHandler(), new UploadCancelSignal()));
    }

    /**
     * Only sets the flag; the upload reads it through UploadCancelSignal.
     */
    public void cancelUpload() {
        isCancelled = true;
    }

    private class UploadProgressHandler implements UpProgressHandler {

        @Override
        public void progress(String key, double percent) {
            onProgress(key, percent);
        }
    }

    private class UploadCancelSignal implements UpCancellationSignal {

        @Override
        public boolean isCancelled() {
            return isCancelled;
        }
    }

    private class UploadCompleteHandler implements UpCompletionHandler {

        @Override
        public void complete(String key, ResponseInfo info, JSONObject res) {
            // Only an OK upload result continues to the send; any other result marks the message
            // failed.
            if (info.isOK()) {
                onComplete(key, info, res);
            } else {
                onSendFailed();
            }
        }
    }

    /**
     * Shared failure path for membership, token, upload and send errors, reached from onRun as
     * well as from the Volley and Qiniu callbacks. It updates only the status of the row found by
     * message id, then posts a notconnected UI event with this job's id.
     */
    private void onSendFailed() {
		DatabaseHelper sHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
		ChatMsgLogic msgLogic = new ChatMsgLogic(sHelper);
		ChatMsg msg = new ChatMsg();
		msg.setMsgId(ev.getMessageId());
		msg.setMsgstatus(AgentConstants.MessageStatus.SEND_FAILED);
		msgLogic.updateStatus(msg, JID.getName(ev.getTo()));
		OpenHelperManager.releaseHelper();

        YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected, id));
    }

    /**
     * Nested post event type for this job, so subscribers can tell this job's queue, posted and
     * withdraw events from other jobs' events by class.
     */
    public static class JobPostEvent extends MsgPostEvent {
        public JobPostEvent() {
            super();
        }

        public JobPostEvent(PostEvent.EventType eventType) {
            super(eventType);
        }

        public JobPostEvent(PostEvent.EventType eventType, String msgId) {
            super(eventType, msgId);
        }
    }
}
