/*
 * Uploads a batch of files to Qiniu cloud storage in two stages and reports the outcome on the
 * application event bus. When the job queue runs it, onRun asks the server in one POST for an
 * upload key and token for every file of the event. Each entry in the reply is matched to a file
 * by record, and each match starts its own Qiniu upload whose resume record is kept in the image
 * cache directory. Completions arrive separately and increment the shared listCount; once it
 * equals the number of files, a posted event carrying the file array goes out. Token errors and
 * failed uploads post notconnected instead.
 */
package com.bravevel.bravevel.job.upload;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.AuthenticationEvent;
import com.app.yunhuoer.base.event.AuthenticationUploadFileInfo;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.form.FileInfo;
import com.app.yunhuoer.base.form.FileUploadForm;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.job.BaseJob;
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
import com.bravevel.bravevel.model.FileUploadModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class AuthenticationJob extends BaseJob {
    public AuthenticationJob(AuthenticationEvent event) {
        super(null);
        this.event = event;
    }

    public AuthenticationJob(Params pJobParams) {
        super(pJobParams);
    }

    /**
     * Polled by the Qiniu SDK through UploadCancelSignal; volatile so that a write from another
     * thread is visible to that check.
     */
    private volatile boolean isCancelled = false;
    AuthenticationEvent event = null;
    /**
     * The event's files as read at the start of getUploadToken. Its length is the number of
     * successful completions onComplete waits for, and it is the payload of the final posted
     * event.
     */
    AuthenticationUploadFileInfo[] fileArray;
    /**
     * Number of successful uploads so far.
     */
    int listCount = 0;


    @Override
    public void onAdded() {
        super.onAdded();
    }


    @Override
    public void onRun() throws Throwable {
        super.onRun();

        getUploadToken();
    }

    @Override
    protected void onCancel() {
        super.onCancel();
    }

    private void getUploadToken(){
        AuthenticationUploadFileInfo[] noteFileInfoAry = event.getFile_info();
        fileArray = event.getFile_info();
        // Each FileInfo sent to the server holds only the file type and record. The file name
        // stays on the AuthenticationUploadFileInfo and becomes the upload path once its token
        // arrives.
        FileInfo[] fileInfAry = new FileInfo[noteFileInfoAry.length];
        for(int i=0;i<noteFileInfoAry.length;i++){
            AuthenticationUploadFileInfo noteFileInfoItem = noteFileInfoAry[i];
            FileInfo fileInfoItem = new FileInfo();
            fileInfoItem.setFile_type(noteFileInfoItem.getFile_type());
            fileInfoItem.setRecord(noteFileInfoItem.getRecord());
            fileInfAry[i] = fileInfoItem;
        }

        final FileUploadForm form = new FileUploadForm();
        form.setLogic_type("1");
        form.setFile_info(fileInfAry);

        // The anonymous subclass sends form.toString() as the POST body; form is final so that
        // getBody can read it.
        final JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.POST, ServerConstants.Path.GET_MULT_FILE_UPLOAD_TOKEN(YHApplication.get()), new OnGetFileUploadTokenSuccess(), new OnGetFileUploadTokenError()){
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
            // "data" must be a JSON array. Its entries are matched to files by record, not by
            // position. A reply without it is reported like a token error.
            if (response.get("data") == null) {
                YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.notconnected, null));
                return;
            }
            // data is rendered to a string and reparsed as an array of objects, and each object is
            // read into a FileUploadModel carrying record, key and token.
            com.alibaba.fastjson.JSONArray uploadModelArray = com.alibaba.fastjson.JSONArray.parseArray(response.get("data").toString());
            for (int i=0;i<uploadModelArray.size();i++){
                com.alibaba.fastjson.JSONObject jsonObj = uploadModelArray.getJSONObject(i);
                FileUploadModel model = JSON.parseObject(jsonObj.toJSONString(), FileUploadModel.class);

                // match the returned token to the file with the same record
                AuthenticationUploadFileInfo infoTemp = null;
                for(AuthenticationUploadFileInfo info:event.getFile_info()){
                    if(info.getRecord().equals(model.getRecord())){
                        infoTemp = info;
                        // The storage key is set on the matching file info before that file's
                        // upload starts.
                        info.setFile_Key(model.getKey());
                        break;
                    }
                }
                // A token whose record matches no file starts no upload and so never adds to
                // listCount.
                if(null!=infoTemp)
                    AuthenticationJob.this.upload(infoTemp.getFile_name(), model.getKey(), model.getToken());
            }
            return;

        }
    }

    private class OnGetFileUploadTokenError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.notconnected, null));
        }
    }

    /**
     * Every progress callback posts a posted event with null info; key and percent are not passed
     * on, so listeners learn only that some upload advanced.
     */
    private void onProgress(final String key, final double percent){
        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted, null));
    }

    private void onComplete(String key, ResponseInfo info, JSONObject res){
        // Each file got its own key when its token came back (matched by record), so a completion
        // only counts; uploads may finish in any order.
        listCount++;
        // With three files, the final event goes out only on the third successful completion.
        if(fileArray.length == listCount) {
            YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted, fileArray));
        }
        return;
    }

    /**
     * Starts one Qiniu upload of the file at filePath under key, authorized by token. Its outcome
     * arrives later through UploadCompleteHandler and its progress through UploadProgressHandler.
     */
    public void upload(String filePath, String key, String token){
        String dirPath = AgentUtils.getImageCachePath();
        Recorder recorder = null;
        try {
            // FileRecorder keeps resume records in the image cache directory. If creating it
            // throws, the exception is printed and recorder stays null.
            recorder = new FileRecorder(dirPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        KeyGenerator keyGen = new KeyGenerator(){
            public String gen(String key, File file){
                // Record names join the storage key and the reversed absolute path, e.g. key k1
                // and path /a/b give k1_._b/a/, so the same file under another key gets a separate
                // record.
                return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
            }
        };
        Configuration config = new Configuration.Builder().recorder(recorder, keyGen).build();

        // A new UploadManager with its own configuration is built for every file upload.
        UploadManager uploadManager = new UploadManager(config);
        // No extra parameters or MIME type are passed and the CRC check is off; this job's
        // progress handler and cancellation signal are wired in.
        uploadManager.put(filePath, key, token, new UploadCompleteHandler(), new UploadOptions(null, null, false, new UploadProgressHandler(), new UploadCancelSignal()));
    }


    private class UploadCompleteHandler implements UpCompletionHandler {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject res){
            // A failed upload never counts toward listCount; it is reported as notconnected.
            if(info.isOK())
                onComplete(key, info, res);
            else
                YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.notconnected, null));
        }
    }

    private class UploadProgressHandler implements UpProgressHandler {
        @Override
        public void progress(String key, double percent){
            onProgress(key, percent);
        }
    }

    private class UploadCancelSignal implements UpCancellationSignal {
        @Override
        public boolean isCancelled(){
            return isCancelled;
        }
    }

    /**
     * info is null on progress and notconnected events and holds the full file array on the final
     * one.
     */
    public static class JobPostEvent extends PostEvent {

        /**
         * Progress and final events share the posted type, so info is what tells them apart.
         */
        public JobPostEvent(EventType type, AuthenticationUploadFileInfo[] info){
            this.info = info;
            this.type = type;
        }

        @Override
        public EventType getType() {
            return type;
        }

        @Override
        public void setType(EventType type) {
            this.type = type;
        }

        public AuthenticationUploadFileInfo[] getInfo() {
            return info;
        }

        public void setInfo(AuthenticationUploadFileInfo[] info) {
            this.info = info;
        }

        private EventType type;
        private AuthenticationUploadFileInfo[] info;
    }
}
