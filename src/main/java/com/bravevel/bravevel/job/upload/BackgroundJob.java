/*
 * Changes the user's background image. onAdded only posts queue, onRun fetches one upload key and
 * token, upload sends the file to Qiniu, and a successful upload triggers a PUT of the key as the
 * profile background. Only when the server accepts that PUT is the local Person record set to the
 * file's Uri; then a PersonInfoJob is queued and posted is sent. Progress posts posted with a
 * percent, any token, upload or profile error posts notconnected, and cancelUpload sets the flag
 * that the Qiniu SDK polls.
 */
package com.bravevel.bravevel.job.upload;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.BackgroundEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.form.FileUploadForm;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.job.BaseJob;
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
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.form.UpdateUserInfoForm;
import com.bravevel.bravevel.job.storage.PersonInfoJob;
import com.bravevel.bravevel.model.FileUploadModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class BackgroundJob extends BaseJob {

    protected BackgroundJob(Params pJobParams) {
        super(pJobParams);
    }

    public BackgroundJob(BackgroundEvent avatar) {
        super(null);
        this.avatar = avatar;
    }

    private volatile boolean isCancelled = false;
    /**
     * Holds the BackgroundEvent. Its path is both the upload source and, as a file Uri, the local
     * background value.
     */
    BackgroundEvent avatar = null;

    @Override
    public void onAdded() {
        super.onAdded();
        // Nothing is written locally at this point; the local record waits until the server has
        // accepted the new background.
        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        getUploadToken();
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        // withdraw is posted when the job queue cancels the job.
        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.withdraw));
    }

    private void getUploadToken(){

        final FileUploadForm form = new FileUploadForm();
        form.setLogic_type("3");

        // Same single-file token request as in the avatar job; the reply's data is read as one
        // object.
        final JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.POST, ServerConstants.Path.GET_FILE_UPLOAD_TOKEN(YHApplication.get()), new OnGetFileUploadTokenSuccess(), new OnGetFileUploadTokenError()){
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
            // data yields the key and token under which the file at avatar.getPath() is uploaded.
            FileUploadModel model = JSON.parseObject(response.getJSONObject("data").toJSONString(), FileUploadModel.class);
            BackgroundJob.this.upload(BackgroundJob.this.avatar.getPath(), model.getKey(), model.getToken());
            return;

        }
    }

    private class OnGetFileUploadTokenError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            onSendFailed();
        }
    }

    private void onProgress(final String key, final double percent){
        // Each progress callback posts posted with the SDK's percent; key is not used.
        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted, percent));
    }

    private void onComplete(String key, ResponseInfo info, JSONObject res){
        final UpdateUserInfoForm form = new UpdateUserInfoForm();
        // The storage key of the completed upload becomes the form's background field.
        form.setBackground(key);

        final JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.PUT, ServerConstants.Path.GET_PERSON_INFO(YHApplication.get()), new OnUpdatePersonInfoSuccess(), new OnUpdatePersonInfoError()){
            @Override
            public byte[] getBody() {
                return form.toString().getBytes();
            }
        };

        YHApplication.get().getRequestQueue().add(request);
    }

    private class OnUpdatePersonInfoSuccess implements Response.Listener<com.alibaba.fastjson.JSONObject> {

        @Override
        public void onResponse(com.alibaba.fastjson.JSONObject response) {
            // A PersonInfoJob with null is queued once the server has accepted the background.
            PersonInfoJob inviteJob = new PersonInfoJob(null);
            YHApplication.get().getNetJobManager().addJob(inviteJob);

            DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
            PersonLogic logic = new PersonLogic(helper);
            Person dto = new Person();
            dto.setUserId(JID.getName(avatar.getJid()));
            dto.setBackground(Uri.fromFile(new File(avatar.getPath())).toString());
            logic.updateBackground(dto);
            // Releases the helper right after the single update, pairing the getHelper call above.
            OpenHelperManager.releaseHelper();

            YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted));
        }
    }

    private class OnUpdatePersonInfoError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            onSendFailed();
        }
    }

    /**
     * Starts one Qiniu upload of filePath under key, authorized by token; the outcome comes back
     * through UploadCompleteHandler.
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
                // Record names join the key and the reversed absolute path, e.g. key k1 and path
                // /a/b give k1_._b/a/.
                return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
            }
        };
        Configuration config = new Configuration.Builder().recorder(recorder, keyGen).build();

        // A new UploadManager is built for each upload.
        UploadManager uploadManager = new UploadManager(config);
        // No extra parameters or MIME type are passed and the CRC check is off; this job's
        // progress handler and cancellation signal are wired in.
        uploadManager.put(filePath, key, token, new UploadCompleteHandler(), new UploadOptions(null, null, false, new UploadProgressHandler(), new UploadCancelSignal()));
    }

    public void cancelUpload(){
        // Sets the volatile flag that UploadCancelSignal returns to the Qiniu SDK.
        isCancelled = true;
    }

    /**
     * Token, upload and profile failures all map to notconnected, whatever the error.
     */
    private void onSendFailed(){
        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.notconnected));
    }

    private class UploadCompleteHandler implements UpCompletionHandler {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject res){
            // Only a successful upload goes on to the profile update; any other result fails.
            if(info.isOK())
                onComplete(key, info, res);
            else
                onSendFailed();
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
            // Returns the volatile flag, so a cancelUpload call from another thread is seen at the
            // SDK's next check.
            return isCancelled;
        }
    }

    public static class JobPostEvent extends PostEvent {

        public JobPostEvent(){
        }

        public JobPostEvent(EventType type){
            super(type);
        }

        public JobPostEvent(EventType type, double percent){
            super(type);
            this.percent = percent;
        }

        public double getPercent() {
            return percent;
        }

        public void setPercent(double percent) {
            this.percent = percent;
        }

        /**
         * Stays 0 unless the percent constructor or setter changes it, so queue, withdraw,
         * notconnected and the final posted event all carry 0.
         */
        private double percent = 0;
    }

}
