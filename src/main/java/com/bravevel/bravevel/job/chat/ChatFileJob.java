/*
 * Sends a file message to a chat peer as a queued job, first uploading the local file to Qiniu
 * cloud storage when the event carries a file path. onAdded stores the message as SENDING. onRun
 * either sends the body directly or starts a chain that continues after onRun returns. A Volley
 * POST fetches an upload key and token, upload() passes the file to Qiniu's UploadManager, and the
 * inner handler classes receive progress and completion. A successful completion writes the file
 * key into the body, updates the stored message and only then sends it. Any failure on the way
 * goes to onSendFailed. cancelUpload sets a flag that the uploader polls.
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
import com.app.yunhuoer.base.event.chat.ChatFileEvent;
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

public class ChatFileJob extends PostIQJob {

    /**
     * Filled only by the public constructor; the protected Params constructor leaves them null.
     */
    private YHChatManager chatManager = null;
    private ChatFileEvent ev = null;
    private YHChatResultListener listener = null;

    /**
     * Written by cancelUpload and read through UploadCancelSignal, which the uploader may call
     * from another thread; volatile makes the write visible there. Nothing resets it to false.
     */
    private volatile boolean isCancelled = false;

    protected ChatFileJob(Params pJobParams) {
        super(pJobParams);
    }

    /**
     * Afterwards this.id equals the event's message id. An absent message id is taken from the job
     * id, and a present one replaces it. Progress, failure and withdraw events therefore use the
     * same id as the stored row.
     */
    public ChatFileJob(YHChatManager chatManager, ChatFileEvent ev, YHChatResultListener listener) {
        super(null);
        this.chatManager = chatManager;
        this.ev = ev;
        this.listener = listener;
        if (ev.getMessageId() == null) {
            ev.setMessageId(this.id);
        } else {
            this.id = ev.getMessageId();
        }
    }

    @Override
    public void onAdded() {
        super.onAdded();
        DatabaseHelper dbhelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        ChatMsgLogic chatMsgLogic = new ChatMsgLogic(dbhelper);
        ChatMsg chatMsg = new ChatMsg();
        // The row is created before any upload or send, as type FILE with status SENDING and the
        // current time.
        chatMsg.setFromId(AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id() + "@im.example");
        chatMsg.setMsgId(ev.getMessageId());
        chatMsg.setMessage(ev.getBody().toString());
        chatMsg.setMsgstatus(AgentConstants.MessageStatus.SENDING);
        // A local path, when present, is stored as the row's file URL; a blank path leaves fileUrl
        // unset.
        if (!AgentUtils.isBlank(ev.getFilePath())){
            chatMsg.setFileUrl(ev.getFilePath());
        }
        chatMsg.setMsgType(AgentConstants.MessageType.FILE);
        chatMsg.setTimestamp(new Date().getTime());
        chatMsgLogic.createOrUpdate(chatMsg, JID.getName(ev.getTo()), 0);
        OpenHelperManager.releaseHelper();
        YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.queue));
        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        // A non-blank path means the file is uploaded first. getUploadToken only enqueues a
        // request, so onRun returns at once, and the send and its posted or failure events come
        // later from the callbacks. Without a path the body is sent directly, and a connection
        // loss or null pointer goes to onSendFailed.
        if (!AgentUtils.isBlank(this.ev.getFilePath())) {
            this.getUploadToken();
        } else {
            try {
                this.chatManager.sendChatFile(ev.getBody(), ev.getMessageId(), ev.getTo(), listener);
                YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted));
            } catch (SmackException.NotConnectedException | NullPointerException e) {
                onSendFailed();
            }
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        // Posts withdraw to the UI with the message id and to job listeners; it neither stops a
        // running upload nor changes the stored row.
        YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.withdraw, this.id));
        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.withdraw));
    }

    private void getUploadToken() {
        // The form's string form is posted as the raw request body, with logic_type fixed at "0".
        // The success and error listeners continue the upload chain.
        FileUploadForm formData = new FileUploadForm();
        formData.setLogic_type("0");
        JsonObjectRequest jsObjRequest = new YHJsonObjectRequest(Request.Method.POST,
                ServerConstants.Path.GET_FILE_UPLOAD_TOKEN(YHApplication.get()),
                new ChatFileJob.OnGetFileUploadTokenSuccess(),
                new ChatFileJob.OnGetFileUploadTokenError()) {

            @Override
            public byte[] getBody() {
                return formData.toString().getBytes();
            }
        };
        YHApplication.get().getRequestQueue().add(jsObjRequest);
    }

    /**
     * Relays Qiniu progress for the given key as a FileUploadEvent tagged with this.id, so a UI
     * can match it to the message row.
     */
    private void onProgress(String key, double percent) {
        FileUploadEvent fileUploadEvent = new FileUploadEvent();
        fileUploadEvent.setMessageId(this.id);
        fileUploadEvent.setType(FileUploadEvent.EventType.progress);
        fileUploadEvent.setKey(key);
        fileUploadEvent.setPercent(percent);
        YHApplication.get().getEventBus().post(fileUploadEvent);
    }

    /**
     * Called only after a successful upload. The complete event is posted first. The returned key
     * is then written into the body before the body is stored and sent, so the row, the
     * messagechanged UI event and the sent message all carry the file key.
     */
    private void onComplete(String key, ResponseInfo info, JSONObject res) {
        FileUploadEvent fileUploadEvent = new FileUploadEvent();
        fileUploadEvent.setMessageId(this.id);
        fileUploadEvent.setType(FileUploadEvent.EventType.complete);
        fileUploadEvent.setKey(key);
        fileUploadEvent.setInfo(info);
        fileUploadEvent.setRes(res);
        YHApplication.get().getEventBus().post(fileUploadEvent);

        // A connection loss or null pointer anywhere in this block, including the database update,
        // ends in onSendFailed.
        try {
            ev.getBody().getBody().setFilekey(key);

            DatabaseHelper dbhelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
            ChatMsgLogic chatMsgLogic = new ChatMsgLogic(dbhelper);
            ChatMsg chatMsgUp = new ChatMsg();
            chatMsgUp.setMsgId(ev.getMessageId());
            chatMsgUp.setMessage(ev.getBody().toString());
            chatMsgLogic.updateMessage(chatMsgUp, JID.getName(ev.getTo()));
            OpenHelperManager.releaseHelper();
            YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.messagechanged,
                    ev.getMessageId(), ev.getBody().toString()));

            // Only from here on does the peer receive the message; it carries the file key set
            // above.
            this.chatManager.sendChatFile(ev.getBody(), ev.getMessageId(), ev.getTo(), listener);
            YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted));
        } catch (SmackException.NotConnectedException | NullPointerException e) {
            onSendFailed();
        }
    }

    public void upload(String filePath, String key, String token) {
        // A FileRecorder in the file cache directory keeps upload progress records. If creating it
        // throws IOException, the trace is printed and the configuration is built with a null
        // recorder. A new UploadManager is built on every call.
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
                // The record name is the upload key, then "_._", then the reversed absolute path.
                // For key "k1" and file "/a/b.txt" it is "k1_._txt.b/a/".
                return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
            }
        };
        Configuration config = new Configuration.Builder().recorder(recorder, keyGen).build();
        UploadManager uploadManager = new UploadManager(config);

        // The options pass no extra parameters and no MIME type, switch CRC checking off, and add
        // the progress handler and the cancel signal backed by isCancelled. The result arrives
        // later through UploadCompleteHandler.
        uploadManager.put(filePath, key, token, new UploadCompleteHandler(),
                new UploadOptions(null, null, false, new UploadProgressHandler(),
                        new UploadCancelSignal()));

    }

    public void cancelUpload() {
        // Only sets the flag; the job queue and the stored row are untouched.
        this.isCancelled = true;
    }

    /**
     * Shared failure path for the direct send, the token request, the upload and the post-upload
     * send. It marks the row SEND_FAILED and posts a UI notconnected event with this.id. It posts
     * no JobPostEvent.
     */
    private void onSendFailed() {
        DatabaseHelper dbhelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        ChatMsgLogic chatMsgLogic = new ChatMsgLogic(dbhelper);
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setMsgId(ev.getMessageId());
        chatMsg.setMsgstatus(AgentConstants.MessageStatus.SEND_FAILED);
        chatMsgLogic.updateStatus(chatMsg, JID.getName(ev.getTo()));
        OpenHelperManager.releaseHelper();
        YHApplication.get().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.notconnected, this.id));
    }

    private class OnGetFileUploadTokenSuccess implements Response.Listener<com.alibaba.fastjson.JSONObject> {

        @Override
        public void onResponse(com.alibaba.fastjson.JSONObject response) {
            // Expects a "data" object in the response that holds the key and the token. That key
            // becomes the upload key, which onComplete later stores in the body as filekey.
            FileUploadModel fileUploadModel = JSON.parseObject(response.getJSONObject("data").toJSONString(), FileUploadModel.class);
            upload(ev.getFilePath(), fileUploadModel.getKey(), fileUploadModel.getToken());
        }
    }

    private class OnGetFileUploadTokenError implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError arg0) {
            // Any Volley error fails the message the same way, with no retry here.
            onSendFailed();
        }
    }

    private class UploadCompleteHandler implements UpCompletionHandler {

        @Override
        public void complete(String key, ResponseInfo info, JSONObject res) {
            // Only an OK ResponseInfo continues to onComplete; every other outcome of the upload
            // goes to onSendFailed.
            if (info.isOK()) {
                onComplete(key, info, res);
            } else {
                onSendFailed();
            }
        }
    }

    private class UploadProgressHandler implements UpProgressHandler {

        @Override
        public void progress(String s, double v) {
            onProgress(s, v);
        }
    }

    private class UploadCancelSignal implements UpCancellationSignal {

        @Override
        public boolean isCancelled() {
            // Reads the volatile flag each time the uploader asks, so a cancelUpload call made
            // during the upload is seen.
            return isCancelled;
        }
    }

    /**
     * A MsgPostEvent subtype that marks posts from this job on the bus; its constructors just
     * forward to the superclass.
     */
    public static class JobPostEvent extends MsgPostEvent {

        public JobPostEvent() {
            super();
        }

        public JobPostEvent(PostEvent.EventType type) {
            super(type);
        }

        public JobPostEvent(PostEvent.EventType type, String messageId) {
            super(type, messageId);
        }
    }
}
