/*
 * Queues an outgoing chat image. When the job is added, it stores the message locally as sending
 * and announces the queue change. When it runs, it either sends the image message at once or, if a
 * local file path is set, fetches an upload token, uploads the file, writes the returned key into
 * the message body and then sends it. The Volley and upload callbacks all end in either onComplete
 * or onSendFailed, which share the event `ev` and the job id. The constructor makes the job id and
 * the event's message id equal, so database rows, UI events and upload events all name one
 * message.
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
import com.app.yunhuoer.base.event.chat.ChatImageEvent;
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

public class ChatImageJob extends PostIQJob {
    /**
     * chat manager
     */
    private YHChatManager chatManager = null;
    /**
     * chat image event
     */
    private ChatImageEvent ev = null;
    /**
     * chat listener
     */
    private YHChatResultListener listener = null;

    /**
     * flag whether upload cancelled.
     */
    private volatile boolean isCancelled = false;

    /**
     * Leaves chatManager, ev and listener null, so the lifecycle methods, which all dereference
     * ev, need the public constructor.
     */
    protected ChatImageJob(Params params) {
        super(params);
    }

    public ChatImageJob(YHChatManager chatManager, ChatImageEvent ev, YHChatResultListener listener) {
        super(null);
        this.chatManager = chatManager;
        this.ev = ev;
        this.listener = listener;

        // Links the two ids both ways: a new event takes the job's generated id, while a resent
        // event keeps its id and the job adopts it, so later updates hit the same stored row.
        if (ev.getMessageId() == null) {
            ev.setMessageId(id);
        } else {
            id = ev.getMessageId();
        }
    }

    @Override
    public void onAdded() {
        super.onAdded();

        // Records the message before any network work, so the chat can show it as sending even
        // while offline.
        DatabaseHelper orm = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        ChatMsgLogic logic = new ChatMsgLogic(orm);
        ChatMsg msg = new ChatMsg();
        // The sender is the stored user id plus a fixed domain suffix.
        msg.setFromId(AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id() + "@im.example");
        msg.setMsgId(ev.getMessageId());
        msg.setMessage(ev.getBody().toString());
        msg.setMsgstatus(AgentConstants.MessageStatus.SENDING);
        // A QR code image has only its original file, so all three URLs point at it.
        if (ev.isQrCode()) {
            msg.setHdUrl("file://" + ev.getFilePath());
            msg.setFileUrl("file://" + ev.getFilePath());
            msg.setThumbnailUrl("file://" + ev.getFilePath());
        } else if (!AgentUtils.isBlank(ev.getFilePath())){
            if (ev.getBody().getBody().getIsHD().equals("1")) {
                msg.setHdUrl("file://" + ev.getFilePath());
            }

            msg.setFileUrl("file://" + ev.getFilePath()+"-medium");
            msg.setThumbnailUrl("file://" + ev.getFilePath()+"-thumbnail");
        }

        msg.setMsgType(AgentConstants.MessageType.IMAGE);
        msg.setTimestamp(new Date().getTime());
        // The row is keyed by the recipient's JID name; the getHelper/releaseHelper pair below
        // must stay balanced.
        logic.createOrUpdate(msg, JID.getName(ev.getTo()), 0);
        OpenHelperManager.releaseHelper();

        UIUpdateEvent uiue = new UIUpdateEvent(UIUpdateEvent.EventType.queue);
        YHApplication.get().getEventBus().post(uiue);
        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        // With a file, onRun only starts the token request and returns; the actual send happens
        // later in onComplete after the upload finishes.
        if (!AgentUtils.isBlank(ev.getFilePath())) {
            getUploadToken();
        } else {
            try {
                chatManager.sendChatImage(ev.getBody(), ev.getMessageId(), ev.getTo(), listener);
                YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted));
            } catch (SmackException.NotConnectedException | NullPointerException e) {
                onSendFailed();
            }
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();

        // Tells the UI and post subscribers to withdraw the message with this id.
        UIUpdateEvent uiue = new UIUpdateEvent(UIUpdateEvent.EventType.withdraw, id);
        YHApplication.get().getEventBus().post(uiue);
        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.withdraw));
    }

    private void getUploadToken() {
        final FileUploadForm form = new FileUploadForm();
        form.setLogic_type("0");

        JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.POST, ServerConstants.Path.GET_FILE_UPLOAD_TOKEN(YHApplication.get()),
                new OnGetFileUploadTokenSuccess(), new OnGetFileUploadTokenError()) {
            // Volley takes the request body from getBody, so the form's string form is sent as the
            // default-charset bytes.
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
            // The server's "data" object supplies both the storage key and the upload token passed
            // to upload.
            FileUploadModel model = JSON.parseObject(response.getJSONObject("data").toJSONString(), FileUploadModel.class);

            String local = "";
            // Picks the same file onAdded showed: the original for QR codes or when the HD flag is
            // "1", otherwise the "-medium" variant, e.g. /a/b.jpg-medium.
            if (ev.isQrCode()) {
                local = ev.getFilePath();
            } else {
                if (ev.getBody().getBody().getIsHD().equals("1")) {
                    local = ev.getFilePath();
                } else {
                    local = ev.getFilePath()+"-medium";
                }

            }
            upload(local, model.getKey(), model.getToken());
        }
    }

    private class OnGetFileUploadTokenError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            onSendFailed();
        }
    }

    /**
     * Relays upload progress to the event bus, tagged with this message's id.
     */
    private void onProgress(String key, double percent) {
        FileUploadEvent fileUploadEvent = new FileUploadEvent();
        fileUploadEvent.setMessageId(id);
        fileUploadEvent.setType(FileUploadEvent.EventType.progress);
        fileUploadEvent.setKey(key);
        fileUploadEvent.setPercent(percent);

        YHApplication.get().getEventBus()
                .post(fileUploadEvent);
    }

    /**
     * Runs only after a successful upload: it announces completion, then updates and sends the
     * message.
     */
    private void onComplete(String key, ResponseInfo info, JSONObject res) {
        FileUploadEvent fileUploadEvent = new FileUploadEvent();
        fileUploadEvent.setMessageId(id);
        fileUploadEvent.setType(FileUploadEvent.EventType.complete);
        fileUploadEvent.setKey(key);
        fileUploadEvent.setInfo(info);
        fileUploadEvent.setRes(res);

        YHApplication.get().getEventBus()
                .post(fileUploadEvent);

        try {
            // The key must be in the body before toString below, so both the stored and the sent
            // body reference the uploaded file.
            ev.getBody().getBody().setFilekey(key);

            DatabaseHelper orm = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
            ChatMsgLogic logic = new ChatMsgLogic(orm);
            ChatMsg msg = new ChatMsg();
            msg.setMsgId(ev.getMessageId());
            msg.setMessage(ev.getBody().toString());
            logic.updateMessage(msg, JID.getName(ev.getTo()));
            OpenHelperManager.releaseHelper();
            chatManager.sendChatImage(ev.getBody(), ev.getMessageId(), ev.getTo(), listener);

            // Carries the new body so the UI can replace the text it showed when the message was
            // queued.
            UIUpdateEvent uiue = new UIUpdateEvent(UIUpdateEvent.EventType.messagechanged, ev.getMessageId(), ev.getBody().toString());
            YHApplication.get().getEventBus().post(uiue);
            YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted));
        } catch (SmackException.NotConnectedException | NullPointerException e) {
            onSendFailed();
        }
    }

    private class UploadProgressHandler implements UpProgressHandler {
        @Override
        public void progress(String key, double percent) {
            onProgress(key, percent);
        }
    }

    private class UploadCompleteHandler implements UpCompletionHandler {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject res) {
            if (info.isOK()) {
                onComplete(key, info, res);
            } else {
                onSendFailed();
            }
        }
    }

    private class UploadCancelSignal implements UpCancellationSignal {
        @Override
        public boolean isCancelled() {
            // The upload library polls this, so cancelUpload stops an upload already in progress.
            return isCancelled;
        }
    }

    /**
     * Builds a resumable upload: a FileRecorder in the image cache directory keeps progress
     * between attempts; if it cannot be created, the recorder stays null.
     */
    public void upload(String filePath,
                       String key, String token) {

        String dirPath = AgentUtils.getImageCachePath();
        Recorder recorder = null;
        try {
            recorder = new FileRecorder(dirPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        KeyGenerator keyGen = new KeyGenerator() {
            public String gen(String key, File file) {
                // The progress record name is the key, "_._" and the reversed absolute path: key k
                // and file /x/y give k_._y/x/.
                return key+"_._"+new StringBuffer(file.getAbsolutePath()).reverse();
            }
        };

        Configuration config = new Configuration.Builder()
                .recorder(recorder, keyGen)
                .build();

        UploadManager uploadManager = new UploadManager(config);

        // Completion, progress and cancellation all come back through the inner handler classes.
        uploadManager.put(filePath, key, token,
                new UploadCompleteHandler(), new UploadOptions(null, null, false,
                new UploadProgressHandler(), new UploadCancelSignal()));
    }

    /**
     * Only affects the file upload; a pending token request or a direct send is not stopped by it.
     */
    public void cancelUpload() {
        isCancelled = true;
    }

    /**
     * Shared end point for every failure: token request error, failed upload and send exceptions
     * all mark the row SEND_FAILED and post notconnected.
     */
    private void onSendFailed() {
        DatabaseHelper orm = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        ChatMsgLogic logic = new ChatMsgLogic(orm);

        ChatMsg msg = new ChatMsg();
        msg.setMsgId(ev.getMessageId());
        msg.setMsgstatus(AgentConstants.MessageStatus.SEND_FAILED);
        logic.updateStatus(msg, JID.getName(ev.getTo()));
        OpenHelperManager.releaseHelper();

        UIUpdateEvent uiue = new UIUpdateEvent(UIUpdateEvent.EventType.notconnected, id);
        YHApplication.get().getEventBus().post(uiue);
    }

    /**
     * Job-specific subtype so subscribers can tell this job's queue, posted and withdraw events
     * apart from other posts.
     */
    public static class JobPostEvent extends MsgPostEvent {
        public JobPostEvent() {}

        public JobPostEvent(PostEvent.EventType type) {
            super(type);
        }

        public JobPostEvent(PostEvent.EventType type, String messageId) {
            super(type, messageId);
        }
    }
}
