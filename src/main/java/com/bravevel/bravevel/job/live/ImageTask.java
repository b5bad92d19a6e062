/*
 * Uploads the local images of a post to Qiniu storage and reports one outcome through a
 * PublishJob.OnResponse listener. run records every item's URL, counts the items with a non-empty
 * local path, and either finishes at once when there are none or requests upload tokens for all
 * items. The token reply is matched back to items by record index, starting one upload per local
 * image and cutting remote URLs down to their last path segment. Each upload completion writes the
 * returned key into its item's URL and counts steps until all mPicSize uploads have reported, then
 * the listener gets result_ok or withdraw. Counters and mPathList are never reset, so a second run
 * on the same instance would build on the old state.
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
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.model.FileUploadModel;
import com.bravevel.bravevel.model.ImageItemModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ImageTask {
    public final static String TAG = "YH-PublishJob";

    /**
     * The caller's list itself; item URLs are rewritten in place to storage keys as uploads
     * finish.
     */
    private List<ImageItemModel> mContentList;
    private PublishJob.OnResponse mOnResponse;

    /**
     * Original URL of every item in list order, so index i here matches the record "i" sent with
     * the token request.
     */
    private List<String> mPathList = new ArrayList<>();
    /**
     * Number of uploads whose response was OK; compared with mPicSize once every upload has
     * reported.
     */
    int successPic;

    /**
     * Volatile because UploadCancelSignal reads it while uploads run, and cancell sets it.
     */
    private volatile boolean isCancelled = false;

    /**
     * Set on the first failed upload so the listener receives at most one withdraw from the
     * completion handler.
     */
    private boolean mWithdrawSent = false;

    //上传次数
    private int mStep = 0;
    /**
     * Number of items needing upload, which is also the number of completions mStep must reach.
     */
    private int mPicSize = 0;


    /**
     * Every item's URL goes into mPathList, including remote ones, so list positions stay aligned
     * with the record indexes used later.
     */
    public void run(List<ImageItemModel> pContentList, PublishJob.OnResponse pOnResponse) {
        this.mOnResponse = pOnResponse;

        this.mContentList = pContentList;
        for (int i = 0; i < pContentList.size(); i++) {
            ImageItemModel dm = pContentList.get(i);

            mPathList.add(dm.getUrl());

            //不是http://或https://，说明需要上传
            String uri = dm.getUrl();
            if (uri != null && !"".equals(uri) && !uri.contains("http://") && !uri.contains("https://")) {
                mPicSize++;

                // Called only for items that will be uploaded.
                PostHelper.generatedImageSize(dm);
            }

        }

        if (mPicSize == 0) {
            for(int i = 0;i<pContentList.size();i++){
                ImageItemModel dm = pContentList.get(i);
                if (dm.getUrl() == null) {
                    continue;
                }
                String[] tmpString = dm.getUrl().split("/");
                String newKey = tmpString[tmpString.length - 1];
                dm.setUrl(newKey);
            }
            if (mOnResponse != null) {
                mOnResponse.onResponse(new PublishJob.PublishEvent(PostEvent.EventType.result_ok));
            }
            Debuger.printfLog(TAG, "没有需要上传的");
        } else {
            this.getUploadToken();
        }

    }

    /**
     * 获取上传需要的token
     */
    private void getUploadToken() {
        // One FileInfo per item, local or remote, whose record is the item's index as text; for
        // example the third item gets "2".
        FileInfo[] fileInfos = new FileInfo[this.mPathList.size()];

        for (int i = 0; i < mPathList.size(); i++) {
            FileInfo fileInfo = new FileInfo();
            fileInfo.setRecord("" + i);

            fileInfos[i] = fileInfo;
        }

        final FileUploadForm form = new FileUploadForm();
        //图片上传
        form.setLogic_type("2");
        form.setFile_info(fileInfos);

        Debuger.printfLog(TAG, form.toString());
        Debuger.printfLog(TAG, ServerConstants.Path.GET_MULT_FILE_UPLOAD_TOKEN(YHApplication.get()));

        // POST request whose body is the form's text form, so the server receives the record list
        // and logic type together.
        JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.POST, ServerConstants.Path.GET_MULT_FILE_UPLOAD_TOKEN(YHApplication.get()),
                new ImageTask.OnGetFileUploadTokenSuccess(), new ImageTask.OnGetFileUploadTokenError()) {
            @Override
            public byte[] getBody() {
                // getBytes() uses the platform default charset.
                return form.toString().getBytes();
            }
        };

        YHApplication.get().getRequestQueue().add(request);

    }

    /**
     * A timeout is reported as notconnected and any other Volley error as withdraw; no upload is
     * started in either case.
     */
    private class OnGetFileUploadTokenError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError pVolleyError) {
            Debuger.printfError(TAG, pVolleyError.toString());

            if (mOnResponse != null) {
                if (pVolleyError instanceof TimeoutError) {
                    mOnResponse.onResponse(new PublishJob.PublishEvent(PostEvent.EventType.notconnected));
                } else {
                    mOnResponse.onResponse(new PublishJob.PublishEvent(PostEvent.EventType.withdraw));
                }
            }

        }
    }

    /**
     * 获取token成功后，调用上传文件
     */
    private class OnGetFileUploadTokenSuccess implements Response.Listener<com.alibaba.fastjson.JSONObject> {
        @Override
        public void onResponse(com.alibaba.fastjson.JSONObject pJsonObject) {
            Debuger.printfLog(TAG, pJsonObject.toString());

            // A reply without a "data" array ends the task with withdraw.
            JSONArray dataJSON = pJsonObject.getJSONArray("data");
            if (dataJSON == null) {
                if (mOnResponse != null) {
                    mOnResponse.onResponse(new PublishJob.PublishEvent(PostEvent.EventType.withdraw));
                }
                return;
            }

            List<FileUploadModel> fileUploadModelList = JSON.parseArray(dataJSON.toString(), FileUploadModel.class);

            for (int i = 0; i < fileUploadModelList.size(); i++) {
                FileUploadModel fileUploadModel = fileUploadModelList.get(i);
                // The record echoed by the server is parsed back to the list index, so it must be
                // the numeric text sent in getUploadToken.
                int record = Integer.parseInt(fileUploadModel.getRecord());

                String uri = mPathList.get(record);
                String key = fileUploadModel.getKey();
                String token = fileUploadModel.getToken();

                Debuger.printfLog(TAG, "获取到的token==" + (token == null ? "null" : "***"));
                Debuger.printfLog(TAG, "uri==" + uri);
                Debuger.printfLog(TAG, "key==" + key);

                if (uri != null && !"".equals(uri) && !uri.contains("http://") && !uri.contains("https://")) {
                    String filePath = uri;
                    if (uri.contains("file:///")) {//如果是file://的只保留/../
                        filePath = uri.replaceFirst("file://", "");
                    }
                    upload(record, filePath, key, token);
                } else if (uri != null && !"".equals(uri) && (uri.contains("http://") || uri.contains("https://"))) {//已经上传过了取最后的key
                    String[] tmpString = uri.split("/");
                    String newKey = tmpString[tmpString.length - 1];
                    ImageItemModel dm = mContentList.get(record);
                    dm.setUrl(newKey);
                }
            }
        }
    }

    /**
     * 上传文件到七牛
     */
    public void upload(int pRecord, String pUploadFilePath, String key, final String token) {

        // Builds a fresh UploadManager for each file, configured with a file-based recorder, and
        // starts one asynchronous put whose completion handler remembers the item's record index.
        Debuger.printfLog(TAG, "record:" + pRecord);
        Debuger.printfLog(TAG, "filePath:" + pUploadFilePath);
        Debuger.printfLog(TAG, "key:" + key);
        Debuger.printfLog(TAG, "token:" + (token == null ? "null" : "***"));

        // The image cache directory is where the recorder keeps its resume records.
        String dirPath = AgentUtils.getImageCachePath();

        // If FileRecorder cannot be created, recorder stays null and that null is what the builder
        // receives.
        Recorder recorder = null;
        try {
            recorder = new FileRecorder(dirPath);
        } catch (IOException pE) {
            Debuger.printfError(TAG, pE.getMessage());
            pE.printStackTrace();
        }

        KeyGenerator keyGen = new KeyGenerator() {
            @Override
            public String gen(String key, File file) {
                // The record key joins the storage key and the reversed absolute path, e.g. key
                // "k1" with "/a/b.jpg" gives "k1_._gpj.b/a/", so each key and file pair gets its
                // own record.
                return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
            }
        };

        // 重设置 配置
        Configuration.Builder builder = new Configuration.Builder();

        builder = builder.recorder(recorder, keyGen);

        Configuration config = builder.build();
        UploadManager uploadManager = new UploadManager(config);

        // No custom params or MIME type, CRC check off, plus this task's progress logger and the
        // cancel signal that reads isCancelled.
        UploadOptions options = new UploadOptions(
                null,
                null,
                false,
                new ImageTask.UploadProgressHandler(),
                new ImageTask.UploadCancelSignal());

        uploadManager.put(pUploadFilePath, key, token,
                new ImageTask.UploadCompleteHandler(pRecord), options);
    }

    /**
     * Only sets the flag; an upload in progress stops when Qiniu next polls UploadCancelSignal.
     */
    private void cancell() {
        this.isCancelled = true;
    }

    /**
     * 取消上传
     */
    private class UploadCancelSignal implements UpCancellationSignal {
        @Override
        public boolean isCancelled() {
            return isCancelled;
        }
    }

    /**
     * 上传文件进度响应
     */
    private class UploadProgressHandler implements UpProgressHandler {
        @Override
        public void progress(String pS, double v) {
            Debuger.printfLog(TAG, "key-->" + pS + ";percent-->" + v);
        }
    }

    /**
     * 上传文件结束响应
     */
    private class UploadCompleteHandler implements UpCompletionHandler {
        /**
         * Index into mContentList of the item this upload belongs to.
         */
        int record = 0;

        public UploadCompleteHandler(int pRecord) {
            this.record = pRecord;
        }

        @Override
        public void complete(String key, ResponseInfo pResponseInfo, org.json.JSONObject pJSONObject) {
            // Every completion counts, whether it succeeded or failed, so mStep reaches mPicSize
            // once each started upload has reported.
            mStep++;

            if (pResponseInfo.isOK()) {
                // On success the returned key replaces the item's local path.
                ImageItemModel dm = mContentList.get(record);
                dm.setUrl(key);
                successPic++;
                Debuger.printfLog(TAG, "上传成功第" + mStep + "张图片;key=" + key);
            } else {
                Debuger.printfLog(TAG, "上传失败第" + mStep + "张图片;key=" + key);
                Debuger.printfError(TAG, pResponseInfo.error);

                // With a listener set, the first failure sends withdraw at once, and every failure
                // returns before the completion count is checked.
                if (mOnResponse != null) {
                    if (!mWithdrawSent) {
                        mWithdrawSent = true;
                        mOnResponse.onResponse(new PublishJob.PublishEvent(PostEvent.EventType.withdraw));
                    }
                    return;
                }
            }

            // Example: with three local images all succeeding, the third completion finds mStep 3
            // and successPic 3 and sends result_ok. With no listener set, failed uploads also
            // reach this check, and the counts differ.
            if (mStep == mPicSize) {
                Debuger.printfLog(TAG, "总共上传:" + mStep + "张图片");

                if (successPic == mPicSize) {
                    if (mOnResponse != null) {
                        mOnResponse.onResponse(new PublishJob.PublishEvent(PostEvent.EventType.result_ok));
                    }
                } else {
                    if (mOnResponse != null && !mWithdrawSent) {
                        mOnResponse.onResponse(new PublishJob.PublishEvent(PostEvent.EventType.withdraw));
                    }
                }
            }
        }
    }
}
