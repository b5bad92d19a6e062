/*
 * Shows a progress dialog for downloading one file to filePath/fileName from a URL and lets the
 * user cancel it. start() creates an AttachedFileDownLoadJob and queues it on the application's
 * network job manager, and setProress feeds percentages to the progress view. A tap on the cancel
 * text or the progress view flags that same job as cancelled, closes the dialog and posts a failed
 * download event on the application event bus, so start() must have run before any such tap.
 */
package com.bravevel.bravevel.activity.live;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.job.live.AttachedFileDownLoadJob;

public class AttachedFileDetailLoadingDialog extends Dialog {
    private TextView attached_file_detail_loading_cancel_text;
    private AttachedFileDetailLoadingView attached_file_detail_loading_progress;
    private Context context;
    private String filePath;
    private String fileName;
    private String url;
    /**
     * Passed unchanged as the first argument of the download job built in start().
     */
    String key = "d46b8b37-cb14-42fb-b0fc-c23b085c9c9e";
    private AttachedFileDownLoadJob attachedFileDownLoadJob;
    /**
     * Only stored by the setter; nothing in this dialog calls its methods.
     */
    private LoadingInterface loadingInterface;

    public AttachedFileDetailLoadingDialog(Context context, String filePath, String fileName, String url) {
        super(context, R.style.dialog_theme);
        this.context = context;
        this.filePath = filePath;
        this.fileName = fileName;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.attached_file_detail_loading, null);
        setContentView(view);
        attached_file_detail_loading_progress = (AttachedFileDetailLoadingView) view.findViewById(R.id.attached_file_detail_loading_progress);
        attached_file_detail_loading_cancel_text = (TextView) view.findViewById(R.id.attached_file_detail_loading_cancel_text);
        DismissOnClick dismissOnClick = new DismissOnClick();
        attached_file_detail_loading_cancel_text.setOnClickListener(dismissOnClick);
        attached_file_detail_loading_progress.setOnClickListener(dismissOnClick);
        /* 调整大小 */
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = (int) (d.widthPixels * 0.8); // 宽度为屏幕80%
        dialogWindow.setAttributes(lp);
    }

    /**
     * Shared by the cancel text and the progress view, so both taps take the same cancel path.
     */
    private class DismissOnClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            attachedFileDownLoadJob.setIsCancel(true);
            dismiss();
            // Cancelling is reported as a failed download event, so subscribers see a cancel the
            // same way as a failure.
            YHApplication.get().getEventBus().post(new AttachedFileDownLoadJob.AttachedFileDownloadEvent(AttachedFileDownLoadJob.AttachedFileDownloadEvent.EventType.failed));
        }
    }

    public void setLoadingInterface(LoadingInterface loadingInterface) {
        this.loadingInterface = loadingInterface;
    }

    /**
     * Takes a fraction and hands an integer percent to the view; for example 0.42 becomes 42, and
     * 0.999 truncates to 99.
     */
    public void setProress(double i) {
        attached_file_detail_loading_progress.setProgress((int) (i * 100));
    }

    /**
     * Each call builds a new job and replaces the stored one, so a later cancel only flags the
     * most recent job.
     */
    public void start() {
        attachedFileDownLoadJob = new AttachedFileDownLoadJob(
                key,
                url,
                filePath + "/" + fileName
        );
        YHApplication.get().getNetJobManager().addJob(attachedFileDownLoadJob);
    }

    public interface LoadingInterface {
        public void OnSuccess();

        public void OnFail();
    }

}
