/*
 * Changes the user's profile photo. The local Person record is pointed at the new image file as
 * soon as the job is queued, and only then is the image uploaded to Qiniu and the server profile
 * updated. onAdded writes the local file Uri and posts queue. onRun fetches one upload key and
 * token, upload sends the file, and a successful upload triggers a PUT of the key as
 * profile_photo. Success enqueues a PersonInfoJob and posts posted, progress posts posted with a
 * percent, and any token, upload or profile error posts notconnected.
 */
package com.bravevel.bravevel.job.upload;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.AvatarEvent;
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

public class AvatarJob extends BaseJob {

    protected AvatarJob(Params pJobParams) {
        super(pJobParams);
    }

    public AvatarJob(AvatarEvent avatar) {
        super(null);
        this.avatar = avatar;
    }

    private volatile boolean isCancelled = false;
    AvatarEvent avatar = null;

    @Override
    public void onAdded() {
        super.onAdded();
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        PersonLogic logic = new PersonLogic(helper);
        Person dto = new Person();
        dto.setUserId(JID.getName(avatar.getJid()));
        dto.setProfilephoto(Uri.fromFile(new File(avatar.getPath())).toString());
        logic.updateAvatar(dto);

        // Releases the helper right after the single update, pairing the getHelper call above.
        OpenHelperManager.releaseHelper();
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

        // Requests the single-file token endpoint; unlike the batch token reply, data here is read
        // as one JSON object.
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
            // data yields the key and token under which the file at avatar.getPath() is then
            // uploaded.
            FileUploadModel model = JSON.parseObject(response.getJSONObject("data").toJSONString(), FileUploadModel.class);
            AvatarJob.this.upload(AvatarJob.this.avatar.getPath(), model.getKey(), model.getToken());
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
        // Each progress callback posts posted with the percent the SDK reports; key is not used.
        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted, percent));
    }

    private void onComplete(String key, ResponseInfo info, JSONObject res){
        final UpdateUserInfoForm form = new UpdateUserInfoForm();
        // onComplete runs only after a successful upload, and the server profile receives the
        // storage key, not a URL, as profile_photo.
        form.setProfile_photo(key);

        // The PUT goes to the person-info path with the form as its body; its outcome arrives
        // through the two listeners below.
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
            // A PersonInfoJob with null is queued once the server accepts the photo. The posted
            // event that follows uses the one-argument constructor, so its percent is 0.
            PersonInfoJob inviteJob = new PersonInfoJob(null);
            YHApplication.get().getNetJobManager().addJob(inviteJob);
            YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted));
        }
    }

    private class OnUpdatePersonInfoError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            onSendFailed();
        }
    }

    public void upload(String filePath, String key, String token){
        String dirPath = AgentUtils.getImageCachePath();
        Recorder recorder = null;
        try {
            recorder = new FileRecorder(dirPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        KeyGenerator keyGen = new KeyGenerator(){
            public String gen(String key, File file){
                return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
            }
        };
        Configuration config = new Configuration.Builder().recorder(recorder, keyGen).build();

        UploadManager uploadManager = new UploadManager(config);
        uploadManager.put(filePath, key, token, new UploadCompleteHandler(), new UploadOptions(null, null, false, new UploadProgressHandler(), new UploadCancelSignal()));
    }

    /**
     * Sets the volatile flag that UploadCancelSignal returns to the Qiniu SDK.
     */
    public void cancelUpload(){
        isCancelled = true;
    }

    /**
     * Token and profile failures both map to notconnected, whatever the error. A failed upload
     * posts the same.
     */
    private void onSendFailed(){
        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.notconnected));
    }

    private class UploadCompleteHandler implements UpCompletionHandler {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject res){
            // onComplete, and with it the profile update, runs only when ResponseInfo reports
            // success.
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
