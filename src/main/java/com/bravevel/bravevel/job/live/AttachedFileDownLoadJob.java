/*
 * Downloads an attached file to a fixed local path as a job and reports the outcome by posting
 * AttachedFileDownloadEvent objects on the application event bus. The constructor captures the
 * key, URL and destination and creates a Handler on the constructing thread. onRun posts to that
 * handler, which downloads the URL or posts failed when the URL is null or empty. downloadFile
 * sends an HTTP GET, and its response handler turns success and failure into events.
 * getDownloadToken offers a second route that asks the server for a URL from the file key and then
 * calls downloadFile, and onCancelJob aborts a started request.
 */
package com.bravevel.bravevel.job.live;

import android.os.Handler;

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
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.path.android.jobqueue.Params;
import com.bravevel.bravevel.form.FileInfoForm;
import com.bravevel.bravevel.model.FileDownloadModel;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.io.File;

import org.apache.http.Header;

public class AttachedFileDownLoadJob extends BaseJob {

    private String fileKey;
    private String fileUrl;
    private String savePath;
    private Handler handler;
    private long totalSize = -1;
    private FileAsyncHttpResponseHandler responseHandler;
    private RequestHandle requestHandle;
    /**
     * Set only through setIsCancel and read in the progress callback.
     */
    private boolean isCancel;

    /**
     * Leaves the key, URL, path and handler null, while onRun needs the handler that the other
     * constructor sets.
     */
    protected AttachedFileDownLoadJob(Params pJobParams) {
        super(pJobParams);
    }

    public AttachedFileDownLoadJob(String fileKey, String fileUrl, String savePath) {
        super(null);
        this.fileKey = fileKey;
        this.fileUrl = fileUrl;
        this.savePath = savePath;
        // Handler() binds to the Looper of the calling thread, so the job must be built on a
        // thread that has one, and the download starts on that thread rather than on the job's own
        // thread.
        handler = new Handler();
    }

    @Override
    public void onAdded() {
        super.onAdded();
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        // The posted runnable does the work, so onRun returns before the download starts or ends.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fileUrl != null && !"".equals(fileUrl)) {
                    downloadFile(fileUrl);
                } else {
                    YHApplication.get().getEventBus().post(new AttachedFileDownloadEvent(AttachedFileDownloadEvent.EventType.failed));
                }
            }
        });
    }

    @Override
    protected void onCancel() {
        super.onCancel();
    }

    private void getDownloadToken() {
        final FileInfoForm form = new FileInfoForm();

        // The bucket name is fixed, and only the file key varies per request.
        form.setBucket("yunquan");
        form.setFile_key(fileKey);

        // The form's string form is the request body; the reply is handled by
        // OnGetFileDownloadTokenSuccess or OnGetFileDownloadTokenError.
        JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.POST, ServerConstants.Path.GET_FILE_DOWNLOAD_TOKEN(YHApplication.get()), new OnGetFileDownloadTokenSuccess(), new OnGetFileDownloadTokenError()) {
            @Override
            public byte[] getBody() {
                return form.toString().getBytes();
            }
        };

        YHApplication.get().getRequestQueue().add(request);
    }

    /**
     * Builds a progress event that carries both counts; in this code it is only called with -1 and
     * -1 on success.
     */
    private void onProgressUpdate(long bytesWritten, long totalSize) {
        AttachedFileDownloadEvent fileDownloadEvent = new AttachedFileDownloadEvent();
        fileDownloadEvent.setType(AttachedFileDownloadEvent.EventType.progress);
        fileDownloadEvent.setBytesWritten(bytesWritten);
        fileDownloadEvent.setTotalSize(totalSize);
        YHApplication.get().getEventBus().post(fileDownloadEvent);
    }

    private void onComplete(String filePath) {
        AttachedFileDownloadEvent fileDownloadEvent = new AttachedFileDownloadEvent();
        fileDownloadEvent.setType(AttachedFileDownloadEvent.EventType.success);
        fileDownloadEvent.setFilePath(filePath);
        YHApplication.get().getEventBus().post(fileDownloadEvent);
    }

    /**
     * The argument is the URL to fetch, and the body is written to savePath; the handler and
     * request handle are kept so onCancelJob can abort them.
     */
    public void downloadFile(String filePath) {
        String destFilePath= savePath;
        responseHandler = new FileAsyncHttpResponseHandler(new File(destFilePath),true,false) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // Success is posted as a progress event with both sizes -1, followed by a success
                // event carrying the file path.
                onProgressUpdate(-1,-1);
                onComplete(file.getAbsolutePath());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                onFailed();
            }

            // Progress is only passed to the parent handler; no progress event is posted during
            // the transfer, whatever isCancel holds.
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                if (isCancel) {
                }
            }
        };

        requestHandle = HttpUtils.get(filePath, responseHandler);
    }

    public void onCancelJob() {

        // Does nothing if no download was started. A started one is aborted, so it stops writing
        // the file.
        if (responseHandler != null) {
            requestHandle.cancel(true);
            // After the request is aborted, the handler's own cancel callback is run.
            responseHandler.onCancel();
        }
    }

    /**
     * Events posted for each outcome: failed carries no data, progress carries bytesWritten and
     * totalSize, and success carries filePath.
     */
    public static class AttachedFileDownloadEvent extends BaseEvent {

        private long bytesWritten;
        private long totalSize;
        private String filePath;

        private EventType type;

        public enum EventType {
            failed, success, progress
        }

        public AttachedFileDownloadEvent() {
        }

        public AttachedFileDownloadEvent(EventType type) {
            this.type = type;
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

    /**
     * Posts the same bare failed event that is used when the URL is missing.
     */
    private void onFailed() {
        YHApplication.get().getEventBus().post(new AttachedFileDownloadEvent(AttachedFileDownloadEvent.EventType.failed));
    }

    private class OnGetFileDownloadTokenSuccess implements Response.Listener<JSONObject> {

        @Override
        public void onResponse(JSONObject response) {
            // The data object of the reply is mapped onto FileDownloadModel, whose url drives the
            // download.
            FileDownloadModel model = JSON.parseObject(response.getJSONObject("data").toJSONString(), FileDownloadModel.class);

            String fileUrl = model.getUrl();

            // A null url posts failed, but an empty string is still passed to downloadFile.
            if (fileUrl != null) {
                downloadFile(fileUrl);
            } else {
                YHApplication.get().getEventBus().post(new AttachedFileDownloadEvent(AttachedFileDownloadEvent.EventType.failed));
            }

        }
    }

    private class OnGetFileDownloadTokenError implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Any token request error, including a timeout, is reported as failed.
            onFailed();
        }
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setIsCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }
}
