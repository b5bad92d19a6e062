/*
 * Uploads one local file to Qiniu storage and reports progress and completion through the
 * application's event bus. upload builds a resumable configuration whose breakpoint records live
 * in the audio cache directory, then passes the file, key and token to the SDK's UploadManager.
 * The SDK calls three inner adapters, which forward to onProgress and onComplete or read the
 * cancel flag. Both callbacks change and repost the single FileUploadEvent given to the
 * constructor.
 */
package com.bravevel.bravevel.utils;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.FileUploadEvent;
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

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class FileUploadManager {
    /**
     * Every callback posts this same object, so a subscriber that keeps a reference sees later
     * field changes.
     */
    private FileUploadEvent fileUploadEvent;
    /**
     * volatile so that a write from cancel is visible on whatever thread the SDK polls the signal
     * from.
     */
    private volatile boolean isCancelled = false;

    public FileUploadManager(FileUploadEvent fileUploadEvent) {
        this.fileUploadEvent = fileUploadEvent;
    }

    public void upload(String filePath, String key, String token) {
        String dirPath = AgentUtils.getAudioCachePath();
        Recorder fr = null;
        try {
            // If the recorder cannot be created, fr stays null and is still passed to the builder.
            fr = new FileRecorder(dirPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        KeyGenerator keyGen = new KeyGenerator() {
            @Override
            public String gen(String key, File file) {
                // The record name joins the upload key with the reversed absolute path, so the
                // same key used for different files gets separate breakpoint records.
                return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
            }
        };
        Configuration config = new Configuration.Builder()
                .recorder(fr, keyGen)    // 记录上传断点的文件
                .build();

        UploadManager uploadManager = new UploadManager(config);
        // UploadOptions here sets no extra params, no mime type and no CRC check, plus the
        // progress and cancel adapters.
        uploadManager.put(filePath, key, token,
                new UploadCompleteHandler(),
                new UploadOptions(null, null, false,
                        new UploadProgressHandler(), new UploadCancelSignal()
                )
        );
    }

    public void cancel() {
        // Only ever set to true and never cleared, so once cancel is called this instance reports
        // cancelled for any later upload.
        isCancelled = true;
    }

    private class UploadProgressHandler implements UpProgressHandler {
        @Override
        public void progress(String key, double percent) {
            onProgress(key, percent);
        }
    }

    private class UploadCancelSignal implements UpCancellationSignal {
        @Override
        public boolean isCancelled() {
            return isCancelled;
        }
    }

    private class UploadCompleteHandler implements UpCompletionHandler {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject res) {
            onComplete(key, info, res);
        }
    }

    private void onProgress(String key, double percent) {
        fileUploadEvent.setType(FileUploadEvent.EventType.progress);
        fileUploadEvent.setKey(key);
        fileUploadEvent.setPercent(percent);
        YHApplication.get().getEventBus().post(fileUploadEvent);
    }

    private void onComplete(String key, ResponseInfo info, JSONObject res) {
        fileUploadEvent.setType(FileUploadEvent.EventType.complete);
        fileUploadEvent.setKey(key);
        fileUploadEvent.setInfo(info);
        fileUploadEvent.setRes(res);
        YHApplication.get().getEventBus().post(fileUploadEvent);
    }
}
