/*
 * Downloads a chat message's file in the background job queue. onRun only starts a POST request
 * for a download token; its success handler reads the "data" object into a FileDownloadModel and
 * fetches that model's URL into the app files directory under fileName. Progress, success and
 * failure are posted as FileDownloadEvent objects keyed by messageId on the app event bus, and
 * after a successful download the local path is written into the chat message record through
 * ChatMsgLogic. A failed token request, a response without "data" and a failed download all end in
 * the same failed event.
 */
package com.bravevel.bravevel.activity.live;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.BaseEvent;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.job.BaseJob;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.path.android.jobqueue.Params;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.form.FileInfoForm;
import com.bravevel.bravevel.model.FileDownloadModel;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.io.File;

import org.apache.http.Header;

public class FileDownloadJob extends BaseJob {

    /**
     * Name of the destination file inside the app files directory.
     */
    private String fileName;
    private String fileKey;
    private String messageId;

    /**
     * Passed along with the message id to updateFileUrl when the local path is stored.
     */
    private String fromJID;


    /**
     * Creates a new Job with given parameters. Check {@link com.path.android.jobqueue.Params} for details.
     *
     * @param pJobParams Job parameters
     */
    protected FileDownloadJob(Params pJobParams) {
        super(pJobParams);
    }

    public FileDownloadJob(String fileKey, String messageId, String fileName, String fromJID) {
        super(null);
        this.fileKey = fileKey;
        this.messageId = messageId;
        this.fileName = fileName;
        this.fromJID = fromJID;
    }

    @Override
    public void onAdded() {
        super.onAdded();
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        getDownloadToken();
    }

    @Override
    protected void onCancel() {
        super.onCancel();
    }

    /**
     * Sends the file key with a fixed bucket value; the request body is the form's string form,
     * supplied by overriding getBody.
     */
    private void getDownloadToken(){
        FileInfoForm form = new FileInfoForm();
        form.setBucket("0");
        form.setFile_key(fileKey);

        JsonObjectRequest jsonObjectRequest =
                new YHJsonObjectRequest(Request.Method.POST, "https://api.example/app-api/api/ver2.0/file/download/singletoken",
                        new OnGetFileDownloadTokenSuccess(), new OnGetFileDownloadTokenError()){
                    @Override
                    public byte[] getBody() {
                        return form.toString().getBytes();
                    }
                };
        YHApplication.get().getRequestQueue().add(jsonObjectRequest);
    }

    private class OnGetFileDownloadTokenSuccess implements Response.Listener<JSONObject>{
        @Override
        public void onResponse(JSONObject jsonObject) {
            // A response without a "data" object counts as a failure and no download is attempted.
            JSONObject data = jsonObject.getJSONObject("data");
            if (data == null) {
                onFailed();
                return;
            }
            FileDownloadModel  fileDownloadModel = JSON.parseObject(
                    data.toJSONString(), FileDownloadModel.class
            );

            // 下载文件...
            String fileUrl = fileDownloadModel.getUrl();
            downloadFile(fileUrl);
        }
    }

    private class OnGetFileDownloadTokenError implements Response.ErrorListener{

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            onFailed();
        }
    }

    /**
     * 发送文件下载进度
     * @param bytesWritten
     * @param totalSize
     */
    private void onProgressUpdate(long bytesWritten, long totalSize){
        // Subscribers match the event to a message by messageId and can compute a fraction from
        // bytesWritten over totalSize.
        FileDownloadEvent fileDownloadEvent = new FileDownloadEvent();
        fileDownloadEvent.setMessageId(messageId);
        fileDownloadEvent.setType(FileDownloadEvent.EventType.progress);
        fileDownloadEvent.setBytesWritten(bytesWritten);
        fileDownloadEvent.setTotalSize(totalSize);

        YHApplication.get().getEventBus().post(fileDownloadEvent);
    }

    /**
     * 发送文件下载完成
     */
    private void onComplete(String filePath){
        FileDownloadEvent fileDownloadEvent = new FileDownloadEvent();
        fileDownloadEvent.setMessageId(messageId);
        fileDownloadEvent.setType(FileDownloadEvent.EventType.success);
        fileDownloadEvent.setFilePath(filePath);

        YHApplication.get().getEventBus().post(fileDownloadEvent);
    }

    public void downloadFile(String filePath) {
        String destFilePath = new File(YHApplication.get().getFilesDir(), fileName).getPath();
        // The two false flags ask the handler neither to append to nor to rename an existing file
        // at the destination.
        HttpUtils.get(filePath, new FileAsyncHttpResponseHandler(new File(destFilePath), false, false) {
            @Override
            public void onSuccess(int i, Header[] headers, File file) {
                // The success event goes out before the database update, so a subscriber may see
                // it while the record still holds the old path.
                onComplete(file.getPath());

                // The helper is obtained and released around this single update so the getHelper
                // and releaseHelper calls stay paired.
                DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
                ChatMsgLogic msgLogic = new ChatMsgLogic(helper);
                ChatMsg msg = new ChatMsg();
                msg.setMsgId(messageId);
                msg.setFileUrl(file.getPath());

                msgLogic.updateFileUrl(msg, fromJID);

                OpenHelperManager.releaseHelper();
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, File file) {
                onFailed();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                onProgressUpdate(bytesWritten, totalSize);
            }
        });

    }

    /**
     * 发送文件下载失败
     */
    private void onFailed(){
        // A failed event carries only its type and messageId, with no path or byte counts.
        YHApplication.get().getEventBus().post(new FileDownloadEvent(FileDownloadEvent.EventType.failed, messageId));
    }


    /**
     * Which fields are filled depends on the type: progress sets bytesWritten and totalSize,
     * success sets filePath, and failed sets only the type and messageId.
     */
    public static class FileDownloadEvent extends BaseEvent {
        public enum  EventType{
            failed,
            success,
            progress,
        }

        public FileDownloadEvent() {
        }

        public FileDownloadEvent(EventType eventType){

        }

        public FileDownloadEvent(EventType eventType, String messageId){
            this.type = eventType;
            this.messageId = messageId;
        }
        private String messageId;
        private FileDownloadEvent.EventType type;
        private long bytesWritten;
        private String filePath;
        private long totalSize;

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public FileDownloadEvent.EventType getType() {
            return type;
        }

        public void setType(FileDownloadEvent.EventType type) {
            this.type = type;
        }

        public long getBytesWritten() {
            return bytesWritten;
        }

        public void setBytesWritten(long bytesWritten) {
            this.bytesWritten = bytesWritten;
        }

        public long getTotalSize() {
            return totalSize;
        }

        public void setTotalSize(long totalSize) {
            this.totalSize = totalSize;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }
}
