/*
 * Downloads the file attached to a chat message in two asynchronous steps: a POST to the server
 * returns a download URL, then that URL is fetched into the app's files directory. Progress,
 * success and failure are each posted to the application event bus as a FileDownloadEvent tagged
 * with the message id. After a successful download, the stored chat message's file URL is set to
 * the local path. Every step reads the fields filled by the public constructor.
 */
package com.bravevel.bravevel.activity.live.base;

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
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.io.File;

import org.apache.http.Header;

/**
 * 文件下载
 */

public class FileDownloadJob extends BaseJob
{

    /**
     * Sent as file_key in the token request body.
     */
    private String fileKey;

    /**
     * Tags every posted event and selects the chat message row updated after download.
     */
    private String messageId;

    /**
     * Passed to ChatMsgLogic.updateFileUrl along with the message id.
     */
    private String fromJID;

    /**
     * Name of the destination file under the app's files directory.
     */
    private String fileName;

    /**
     * Leaves fileKey, messageId, fromJID and fileName null.
     */
    protected FileDownloadJob(Params pJobParams) {
        super(pJobParams);
    }

    /**
     * 文件下载
     * @param fileKey 文件key
     * @param messageId 消息Id
     * @param fileName 文件名
     */
    public FileDownloadJob(String fileKey,String messageId,String fileName,String fromJID) {
        super(null);
        this.fileKey =fileKey;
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
        // Only starts the token request and returns. The download finishes later in callbacks, so
        // the job's run ending does not mean the file is ready; the outcome arrives only as
        // events.
        super.onRun();

        getDownloadToken();
    }

    @Override
    protected void onCancel() {
        super.onCancel();
    }


    /**
     * 获取文件地址
     *
     */
    private void getDownloadToken()
    {
        FileInfoForm form = new FileInfoForm();
        form.setBucket("0");
        form.setFile_key(fileKey);
        // Success goes on to downloadFile through OnGetFileDownloadTokenSuccess; any Volley error
        // posts a failed event.
        JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.POST,
                ServerConstants.Path.GET_FILE_DOWNLOAD_TOKEN(YHApplication.get()),new OnGetFileDownloadTokenSuccess(),new OnGetFileDownloadTokenError())
        {
            @Override
            public byte[] getBody() {
                // The body is the form's string form encoded in the platform default charset,
                // replacing the body the request would otherwise build.
                return form.toString().getBytes();
            }
        };
        YHApplication.get().getRequestQueue().add(request);
    }

    /**
     * 文件下载进度
     * @param bytesWritten 已经下载字节数
     * @param totalSize  总字节数
     */
    private void onProgressUpdate(long bytesWritten,long totalSize )
    {
        // Subscribers get raw counts, for example bytesWritten 512 and totalSize 2048, from which
        // they can show 25%.
        FileDownloadEvent fileDownloadEvent = new FileDownloadEvent();
        fileDownloadEvent.setMessageId(messageId);
        fileDownloadEvent.setType(FileDownloadEvent.EventType.progress);
        fileDownloadEvent.setBytesWritten(bytesWritten);
        fileDownloadEvent.setTotalSize(totalSize);
        YHApplication.get().getEventBus().post(fileDownloadEvent);
    }

    /**
     * 下载成功
     * @param filePath
     */
    private void onComplete(String filePath)
    {
        FileDownloadEvent fileDownloadEvent = new FileDownloadEvent();
        fileDownloadEvent.setMessageId(messageId);
        fileDownloadEvent.setType(FileDownloadEvent.EventType.success);
        fileDownloadEvent.setFilePath(filePath);
        YHApplication.get().getEventBus().post(fileDownloadEvent);
    }


    /**
     * 下载文件到本地
     * @param filePath
     */
    public void downloadFile(String filePath)
    {
        // Built from fileName alone, so two downloads with the same name target the same file.
        String destFilePath = new File(YHApplication.get().getFilesDir(), fileName).getPath();

         // The two false flags tell the handler not to append and not to rename, so an existing
         // file of that name is overwritten.
         HttpUtils.get(filePath, new FileAsyncHttpResponseHandler(new File(destFilePath),false,false) {

             @Override
             public void onSuccess(int statusCode, Header[] headers, File file) {
                 // The success event is posted before the database update, so a subscriber may
                 // read the row before it holds the new path.
                 FileDownloadJob.this.onComplete(file.getPath());

                 // Each success takes one helper reference, which releaseHelper gives back at the
                 // end.
                 DatabaseHelper helper =  OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
                 ChatMsgLogic chatMsgLogic = new ChatMsgLogic(helper);
                 // Only msgId and fileUrl are set: the id picks the row and the path is the new
                 // value.
                 ChatMsg chatMsg = new ChatMsg();

                 chatMsg.setMsgId(messageId);
                 chatMsg.setFileUrl(file.getPath());

                 chatMsgLogic.updateFileUrl(chatMsg,fromJID);

                 OpenHelperManager.releaseHelper();
             }

             @Override
             public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                 FileDownloadJob.this.onFailed();
             }
             @Override
             public void onProgress(long bytesWritten, long totalSize) {
                 // The handler's own progress handling still runs before the event is posted.
                 super.onProgress(bytesWritten, totalSize);
                 FileDownloadJob.this.onProgressUpdate(bytesWritten, totalSize);
             }
         });

    }

    private void onFailed()
    {
        // Reached on a token request error, on a response without data, and on a failed download,
        // so subscribers cannot tell these cases apart.
        YHApplication.get().getEventBus().post(new FileDownloadEvent(FileDownloadEvent.EventType.failed,messageId));
    }

    /**
     * 获取文件下载地址
     */
    private class OnGetFileDownloadTokenSuccess implements  Response.Listener<JSONObject>
    {
        @Override
        public void onResponse(JSONObject response) {
            // With no "data" object there is no URL to fetch, so the job reports failure and
            // stops.
            JSONObject data = response.getJSONObject("data");
            if (data == null) {
                onFailed();
                return;
            }
            // The data object is serialized back to text and then parsed into the model in order
            // to read its url.
            FileDownloadModel model = JSON.parseObject(data.toJSONString(),FileDownloadModel.class);
            String fileUrl = model.getUrl();

            FileDownloadJob.this.downloadFile(fileUrl);
        }
    }

    private class OnGetFileDownloadTokenError implements  Response.ErrorListener
    {

        @Override
        public void onErrorResponse(VolleyError error) {
            onFailed();
        }
    }





    /**
     * Only type and messageId are set for every event type. bytesWritten and totalSize are filled
     * only for progress events, and filePath only for success events.
     */
    public static  class FileDownloadEvent extends BaseEvent
    {
        /*
        文件下载类型
         */
        public static enum  EventType
        {
            failed,
            success,
            progress
        }

        private EventType type;

        private long  bytesWritten;  //已经下载字节数

        private long totalSize;   //总字节数

        private String filePath; // 下载路径

        private String messageId; //消息Id


        public FileDownloadEvent(EventType pType) {

        }
        public FileDownloadEvent(){};
        public FileDownloadEvent(EventType pType ,String pMessageId)
        {
            type = pType;
            messageId = pMessageId;
        }

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public EventType getType() {
            return type;
        }

        public void setType(EventType type) {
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
