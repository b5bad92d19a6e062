/*
 * Downloads a file attachment in two network steps and reports progress on the application event
 * bus. onRun posts the file key to the download-token endpoint through Volley. On success the URL
 * from the response's data object goes to downloadFile, which picks a destination under the
 * favorite cache folder and streams the file there with an async HTTP client. Progress, success
 * and failure are each posted as a FileDownloadEvent tagged with messageId, and after a successful
 * download the local path is written back to either a chat message row or an attachment row.
 */
package com.bravevel.bravevel.job.download;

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
import com.bravevel.bravevel.base.orm.dto.Attachments;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.logic.AttachmentLogic;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.form.FileInfoForm;
import com.bravevel.bravevel.model.FileDownloadModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;

public class FileDownloadJob extends BaseJob {

    /**
     * Identifies the file on the server; sent in the token request and also used to prefix the
     * local name when fileName is already taken.
     */
    private String fileKey;
    /**
     * Tags every posted event; after the download it is the chat message id, or, when fromJID is
     * null, the numeric attachment id.
     */
    private String messageId;
    private String fileName;
    /**
     * Chooses which table receives the local path: non-null means a chat message from this JID,
     * null means an attachment row.
     */
    private String fromJID;

    protected FileDownloadJob(Params pJobParams) {
        super(pJobParams);
    }

    public FileDownloadJob(String fileKey, String messageId,String fileName, String fromJID){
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

    /**
     * onRun only enqueues the token request and returns; the download and all events happen later
     * in the request and download callbacks.
     */
    @Override
    public void onRun() throws Throwable {
        super.onRun();
        //获取文件下载的token
        getDownloadToken();
    }

    @Override
    protected void onCancel() {
        super.onCancel();
    }


    /**
     * 获取文件下载的token
     */
    private void getDownloadToken(){

        FileInfoForm form = new FileInfoForm();
        form.setBucket("0");
        form.setFile_key(fileKey);

        // The request body is the form's toString bytes, supplied by overriding getBody; replies
        // go to the two listener classes below.
        JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.POST, ServerConstants.Path.GET_FILE_DOWNLOAD_TOKEN(YHApplication.get()), new OnGetFileDownloadTokenSuccess(), new OnGetFileDownloadTokenError()){
            @Override
            public byte [] getBody() {
                // getBytes() with no argument uses the platform default charset.
                return form.toString().getBytes();
            }
        };

        // Only enqueues the request; the listeners run when Volley delivers the response.
        YHApplication.get().getRequestQueue().add(request);
    }

    private class OnGetFileDownloadTokenSuccess implements Response.Listener<JSONObject>{

        @Override
        public void onResponse(JSONObject response) {
            // The URL is read from the "data" object; a response without one fails the download.
            JSONObject obj = response.getJSONObject("data");
            if (obj == null) {
                onFailed();
                return;
            }
            // Re-serialises the data object and maps it with fastjson onto FileDownloadModel, of
            // which only the url is used.
            FileDownloadModel model = JSON.parseObject(obj.toJSONString(),FileDownloadModel.class);
            String fileUrl = model.getUrl();
            downloadFile(fileUrl);
        }
    }

    private class OnGetFileDownloadTokenError implements Response.ErrorListener{
        @Override
        public void onErrorResponse(VolleyError error) {
            // A network or HTTP error on the token request ends in a failed event; no retry is
            // made here.
            onFailed();
        }
    }

    //region  [---------------------------- Events][KEY: ] --------------------------------------------------------
    private void onProgressUpdate(long bytesWritten, long totalSize){
        // Carries the raw byte counts; a listener can derive a percentage, e.g. 512000 of 2048000
        // bytes is 25%.
        FileDownloadEvent fileDownloadEvent = new FileDownloadEvent();
        fileDownloadEvent.setMessageId(messageId);
        fileDownloadEvent.setType(FileDownloadEvent.EventType.progress);
        fileDownloadEvent.setBytesWritten(bytesWritten);
        fileDownloadEvent.setTotalSize(totalSize);
        YHApplication.get().getEventBus().post(fileDownloadEvent);
    }

    /**
     * The path reported is the one the handler wrote to, which may be the fileKey-prefixed name.
     */
    private void onComplete(String filePath){
        FileDownloadEvent fileDownloadEvent = new FileDownloadEvent();
        fileDownloadEvent.setMessageId(messageId);
        fileDownloadEvent.setType(FileDownloadEvent.EventType.success);
        fileDownloadEvent.setFilePath(filePath);
        YHApplication.get().getEventBus().post(fileDownloadEvent);
    }

    public void downloadFile(String filePath) {
        // With fileName report.pdf the first choice is <cache>/favorite/report.pdf; if that exists
        // the file goes to <cache>/favorite/<fileKey>_report.pdf instead.
        String baseDir = AgentUtils.getFileCachePath()+"/favorite/";
        String destFilePath = baseDir+fileName;
        File file = new File(destFilePath);
        // Only one rename is tried; the prefixed name is used whether or not it exists as well.
        if(file.exists()){
            destFilePath = baseDir+fileKey+"_"+fileName;
            file = new File(destFilePath);
        }
        // Canonical paths are compared, so a fileName with ../ segments that resolves outside the
        // favorite folder fails the job before any request is sent.
        if(!isInsideFolder(file, baseDir)){
            onFailed();
            return;
        }

        // The handler is built with append = false and renameIfExists = false, so it overwrites
        // exactly this file.
        HttpUtils.get(filePath, new FileAsyncHttpResponseHandler(file, false, false) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {

                // Posted before the database update below, so a listener reading the row at once
                // may still see the old file URL.
                onComplete(file.getPath());

                //下载成功之后 需要对路径进行更新 需要区分 是点对点消息的资源 还是 群组消息 的 资源
                DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(),DatabaseHelper.class);
                if(fromJID != null){
                    ChatMsgLogic logic = new ChatMsgLogic(helper);
                    ChatMsg chatMsg = new ChatMsg();
                    chatMsg.setMsgId(messageId);
                    chatMsg.setFileUrl(file.getPath());
                    // Updates by message id and fromJID; only the id and fileUrl of this ChatMsg
                    // are filled.
                    logic.updateFileUrl(chatMsg,fromJID);
                }else{
                    AttachmentLogic logic = new AttachmentLogic(helper);
                    Attachments attachments = new Attachments();
                    // messageId must parse as an int here; otherwise Integer.valueOf throws
                    // NumberFormatException inside this callback.
                    attachments.setId(Integer.valueOf(messageId));
                    attachments.setFileUrl(file.getPath());
                    logic.updateFileUrl(attachments);
                }

                // Balances the getHelper call at the start of this callback.
                OpenHelperManager.releaseHelper();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // A failed download ends in a failed event carrying only messageId.
                onFailed();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // Keeps the handler's own progress handling before forwarding the counts to the
                // event bus.
                super.onProgress(bytesWritten, totalSize);
                onProgressUpdate(bytesWritten,totalSize);
            }
        });
    }

    private void onFailed(){
        YHApplication.get().getEventBus().post(new FileDownloadEvent(FileDownloadEvent.EventType.failed,messageId));
    }

    /**
     * True only when the file's canonical path lies strictly below the folder: the appended
     * separator stops a sibling such as favorite2 from matching favorite, and the folder itself
     * does not match. An IOException while resolving either path counts as outside.
     */
    private static boolean isInsideFolder(File file, String folder){
        try{
            String base = new File(folder).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        }catch (IOException e){
            return false;
        }
    }

    //endregion



    //region  [---------------------------- SubClass ] --------------------------------------------------------
    public static class FileDownloadEvent extends BaseEvent{

        /**
         * Selects which fields are filled: progress sets bytesWritten and totalSize, success sets
         * filePath, failed sets only messageId.
         */
        private EventType type;
        private String messageId;

        private long bytesWritten;
        private long totalSize;

        private String filePath;


        public enum EventType{
            failed,
            success,
            progress
        }

        public FileDownloadEvent(){

        }

        public FileDownloadEvent(EventType type){
            this.type = type;
        }

        public FileDownloadEvent(EventType type, String messageId){
            this.type = type;
            this.messageId = messageId;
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
    //endregion
}
