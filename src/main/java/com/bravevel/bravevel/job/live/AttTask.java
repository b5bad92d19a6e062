/*
 * Uploads a list of attachments to cloud storage and reports one outcome through a
 * PublishJob.OnResponse callback. run stores the list and callback, then asks the server for one
 * upload token per attachment, tagging each with its list index as the record. On the token reply,
 * attachments whose file key is a local path are uploaded, while those already holding an http or
 * https URL are cut down to their last path segment. Each finished upload updates shared counters,
 * and the handler that sees the last needed upload reports result_ok or withdraw. With a callback
 * set, a failed upload reports withdraw at once.
 */
package com.bravevel.bravevel.job.live;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.form.FileInfo;
import com.app.yunhuoer.base.form.FileUploadForm;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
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
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.model.FileUploadModel;
import com.bravevel.bravevel.model.PostAttachmentForm;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class AttTask {
    public static final String TAG = "YH-PublishJob";


    /**
     * Volatile because cancell writes it and UploadCancelSignal reads it while uploads run, so the
     * write must be visible across threads.
     */
    private volatile boolean                isCancelled = false;



    /**
     * Count of upload completions so far, whether they succeeded or failed; only
     * UploadCompleteHandler increments it.
     */
    private int                             mStep = 0;

    /**
     * Set once withdraw has been reported for a failed upload, so no second outcome follows.
     */
    private boolean                         mWithdrawn = false;

    /**
     * Total number of attachments passed to run, including remote ones that are never uploaded, so
     * it can exceed the number of completions.
     */
    private int                             mAttSize = 0;

    private List<PostAttachmentForm> mAttachmentData;
    private PublishJob.OnResponse mOnResponse;

    /**
     * Filled in by the first pass over the token reply before any upload starts, so completion
     * handlers compare against the final count.
     */
    private int                             needUploadSize; //需要上传的图片数量
    int                                     successPic; //已经上传成功的图片数量


    /**
     * Expects a non-null list, whose size is fixed here as the total that completions are checked
     * against; the counters start at zero only on a new instance, since run does not reset them.
     */
    public void run(List<PostAttachmentForm> attachments,PublishJob.OnResponse onResponse){
        this.mOnResponse = onResponse;
        this.mAttachmentData = attachments;
        this.mAttSize = mAttachmentData.size();
        getUploadToken();
    }


    private void getUploadToken() {
        // Builds one FileInfo per attachment whose record is its index as a string, such as "0"
        // and "1", so the reply can be mapped back to list positions.
        FileInfo[] fileInfos = new FileInfo[mAttachmentData.size()];

        for (int i = 0; i < mAttachmentData.size(); i++) {
            FileInfo fileInfo = new FileInfo();
            fileInfo.setRecord("" + i);
            fileInfos[i] = fileInfo;
        }

        final FileUploadForm form = new FileUploadForm();

        form.setLogic_type("2");
        form.setFile_info(fileInfos);

        // The body override sends the form's string form, encoded with the platform default
        // charset; the reply goes to OnGetFileUploadTokenSuccess or OnGetFileUploadTokenError.
        JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.POST, ServerConstants.Path.GET_MULT_FILE_UPLOAD_TOKEN(YHApplication.get()), new OnGetFileUploadTokenSuccess(), new OnGetFileUploadTokenError()) {
            @Override
            public byte[] getBody() {
                return form.toString().getBytes();
            }
        };

        YHApplication.get().getRequestQueue().add(request);
    }

    /**
     * Starts one upload of filePath under the key and token the server gave; the result arrives
     * later in an UploadCompleteHandler bound to record, the attachment's index in the list.
     */
    public void upload(int record, String filePath, String key, String token) {

        Debuger.printfLog(TAG, "record:" + record);
        Debuger.printfLog(TAG, "filePath:" + filePath);
        Debuger.printfLog(TAG, "key:" + key);
        // Only whether a token exists is logged, never its value.
        Debuger.printfLog(TAG, "token:" + (token != null ? "***" : null));

        String dirPath = AgentUtils.getImageCachePath();

        // If the FileRecorder cannot be created, the recorder stays null and is passed on as is.
        Recorder recorder = null;

        try {
            recorder = new FileRecorder(dirPath);
        } catch (IOException e) {
            Debuger.printfError(TAG, e.getMessage());
            e.printStackTrace();
        }

        KeyGenerator keyGen = new KeyGenerator() {

            @Override
            public String gen(String key, File file) {
                // The record name joins the key and the reversed absolute path: key "abc" and file
                // /sdcard/a.jpg give "abc_._gpj.a/dracds/".
                String path = key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();

                return path;
            }
        };

        Configuration config = new Configuration.Builder().recorder(recorder, keyGen).build();
        // A new UploadManager is built for each file, and all of them share the same record
        // directory.
        UploadManager uploadManager = new UploadManager(config);

        // Progress only goes to the log, and cancellation is polled from isCancelled through
        // UploadCancelSignal.
        uploadManager.put(filePath, key, token, new UploadCompleteHandler(record), new UploadOptions(null, null, false, new UploadProgressHandler(), new UploadCancelSignal()));
    }

    private class UploadCompleteHandler implements UpCompletionHandler {
        int record;

        public UploadCompleteHandler(int record) {
            this.record = record;
        }

        @Override
        public void complete(String key, ResponseInfo info, JSONObject res) {
            // Counted before the result is checked, so failures count toward mStep as well.
            mStep++;

            if (info.isOK()) {
                // On success the attachment's file key is replaced by the stored key, so the list
                // now holds that key instead of the local path.
                PostAttachmentForm att = mAttachmentData.get(record);
                att.setFile_key(key);
                successPic ++;
                Debuger.printfLog(TAG, "上传成功第" + mStep + "张附件;key=" + key);
            } else {
                Debuger.printfError(TAG, info.error);
                Debuger.printfLog(TAG, "上传失败第" + mStep + "张附件;key=" + key);
                // With a callback set, the first failure reports withdraw and sets mWithdrawn,
                // after which later completions, success or failure, report nothing; without a
                // callback the code falls through to the counter check below.
                if (mOnResponse != null) {
                    if (!mWithdrawn) {
                        mWithdrawn = true;
                        mOnResponse.onResponse(new PublishJob.PublishEvent(PostEvent.EventType.withdraw));
                    }
                    return;
                }
            }

            // Example: three attachments, one already a URL and two local, give mAttSize 3 and
            // needUploadSize 2. After the second successful upload mStep and successPic are both
            // 2, so needUploadSize == successPic fires, while mStep never reaches 3 because only
            // two uploads run.
            if (!mWithdrawn && (mStep == mAttSize || needUploadSize == successPic)) {
                Debuger.printfLog(TAG, "总共上传:" + mStep + "张附件");
                // Withdraw is reported only when the successes match neither the attachment total
                // nor the needed count; otherwise the result is result_ok.
                if (mAttSize != successPic && needUploadSize != successPic) {
                    if (mOnResponse != null) {
                        mOnResponse.onResponse(new PublishJob.PublishEvent(PostEvent.EventType.withdraw));
                    }
                } else {
                    if (mOnResponse != null) {
                        mOnResponse.onResponse(new PublishJob.PublishEvent(PostEvent.EventType.result_ok));
                    }
                }
            }

        }
    }

    private class UploadProgressHandler implements UpProgressHandler {

        @Override
        public void progress(String key, double percent) {
            Debuger.printfLog(AttTask.TAG, "key-->" + key + ";percent-->" + percent);
        }
    }

    private class UploadCancelSignal implements UpCancellationSignal {

        @Override
        public boolean isCancelled() {
            // Returns true once cancell has run.
            return isCancelled;
        }
    }

    private void cancell() {
        isCancelled = true;
    }


    private class OnGetFileUploadTokenError implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            Debuger.printfLog(TAG, error.toString());
            if (mOnResponse != null) {
                // A timeout is reported as notconnected, and any other token error as withdraw.
                if (error instanceof TimeoutError) {
                    mOnResponse.onResponse(new PublishJob.PublishEvent(PostEvent.EventType.notconnected));
                } else {
                    mOnResponse.onResponse(new PublishJob.PublishEvent(PostEvent.EventType.withdraw));
                }
            }
        }
    }

    private class OnGetFileUploadTokenSuccess implements Response.Listener<com.alibaba.fastjson.JSONObject> {
        @Override
        public void onResponse(com.alibaba.fastjson.JSONObject response) {
            Debuger.printfLog(TAG, response.toString());
            boolean isUpload = false;

            // Each element of data is expected to carry a record, a key and a token.
            JSONArray dataJSON = response.getJSONArray("data");
            List<FileUploadModel> fileUploadModelList = JSON.parseArray(dataJSON.toString(), FileUploadModel.class);
            //第一遍只是为了获得需要上传的图片
            for (int i = 0; i < fileUploadModelList.size(); i++) {
                FileUploadModel model = fileUploadModelList.get(i);
                // The record echoed by the server is parsed back to a list index; a non-numeric
                // record throws NumberFormatException, and an out-of-range one makes get throw.
                int record = Integer.parseInt(model.getRecord());

                PostAttachmentForm att = mAttachmentData.get(record);
                String uri = att.getFile_key();
                // Uses the same test as the second pass, so needUploadSize matches the number of
                // upload calls that follow.
                if (uri != null && !"".equals(uri) && !uri.contains("http://") && !uri.contains("https://")) {
                    needUploadSize ++;
                }

            }

            for (int i = 0; i < fileUploadModelList.size(); i++) {
                FileUploadModel model = fileUploadModelList.get(i);
                int record = Integer.parseInt(model.getRecord());

                PostAttachmentForm att = mAttachmentData.get(record);

                String uri = att.getFile_key();
                String key = model.getKey();
                String token = model.getToken();

                Debuger.printfLog(TAG, "获取到的token==" + (token != null ? "***" : null));
                Debuger.printfLog(TAG, "uri==" + uri);
                Debuger.printfLog(TAG, "key==" + key);

                if (uri != null && !"".equals(uri) && !uri.contains("http://") && !uri.contains("https://")) {
                    String filePath = uri;

                    if (uri.contains("file:///")) {
                        filePath = uri.replaceFirst("file://", "");
                    }
                    upload(record, filePath, key, token);
                    isUpload = true;
                } else if (uri != null && !"".equals(uri) && (uri.contains("http://") || uri.contains("https://"))) {
                    String[] tmpString = att.getFile_key().split("/");
                    String newKey = tmpString[tmpString.length - 1];
                    att.setFile_key(newKey);
                    mAttachmentData.set(record, att);
                }
            }

            // With no local file to upload, no completion handler will fire, so success is
            // reported here.
            if (!isUpload) {
                mOnResponse.onResponse(new PublishJob.PublishEvent(PostEvent.EventType.result_ok));
            }

        }
    }
}
