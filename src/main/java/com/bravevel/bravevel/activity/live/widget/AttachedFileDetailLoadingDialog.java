/*
 * Shows a progress dialog for downloading an attached file and lets the user cancel it. The caller
 * builds it with the target folder, file name and source URL, calls start() to queue an
 * AttachedFileDownLoadJob on the application's network job manager, and moves the bar through
 * setProress. Tapping the cancel text or the progress view flags the job as cancelled, closes the
 * dialog and posts a failed download event on the application event bus.
 */
package com.bravevel.bravevel.activity.live.widget;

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
    private LoadingInterface loadingInterface;
    private String url ;
    String key = "d46b8b37-cb14-42fb-b0fc-c23b085c9c9e";
    private Context context;
    private AttachedFileDownLoadJob attachedFileDownLoadJob;
    private String filePath;
    private String fileName;

    public AttachedFileDetailLoadingDialog(Context context,String filePath,String fileName,String url) {
        super(context, R.style.dialog_theme);
        this.context=context;
        this.filePath=filePath;
        this.fileName=fileName;
        this.url=url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init(){
        View view = LayoutInflater.from(context).inflate(R.layout.attached_file_detail_loading, null);
        setContentView(view);

        attached_file_detail_loading_progress = (AttachedFileDetailLoadingView) view.findViewById(R.id.attached_file_detail_loading_progress);
        attached_file_detail_loading_cancel_text = (TextView) view.findViewById(R.id.attached_file_detail_loading_cancel_text);

        AttachedFileDetailLoadingDialog.DismissOnClick dismissOnClick = new AttachedFileDetailLoadingDialog.DismissOnClick();
        attached_file_detail_loading_cancel_text.setOnClickListener(dismissOnClick);
        // The cancel text and the progress view share one listener, so tapping either cancels.
        attached_file_detail_loading_progress.setOnClickListener(dismissOnClick);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // Only the width is set, to 80% of the screen width; the height keeps the window's value.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(lp);
    }

    public void setLoadingInterface(LoadingInterface loadingInterface){
       this.loadingInterface = loadingInterface;
    }
    private class DismissOnClick implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // Uses the job created in start(), so start() has to run before a cancel tap.
            attachedFileDownLoadJob.setIsCancel(true);
            AttachedFileDetailLoadingDialog.this.dismiss();
            // A user cancel is reported as a failed download, so event subscribers treat both the
            // same way.
            YHApplication.get().getEventBus().post(new AttachedFileDownLoadJob.AttachedFileDownloadEvent(AttachedFileDownLoadJob.AttachedFileDownloadEvent.EventType.failed));
        }
    }
    public interface LoadingInterface{
        void OnSuccess();
        void OnFail();
    }

    public void setProress(double i){
        // Takes a fraction: 0.5 becomes 50, and the cast truncates, so 0.999 becomes 99.
        this.attached_file_detail_loading_progress.setProgress((int) (100*i));
    }


    public void start() {
        // Saves to filePath + "/" + fileName, for example folder /a/b and name doc.pdf give
        // /a/b/doc.pdf. The job is kept in a field so a cancel tap flags this same job.
        attachedFileDownLoadJob=new AttachedFileDownLoadJob(key, url, filePath+"/"+fileName);
        YHApplication.get().getNetJobManager().addJob(attachedFileDownLoadJob);

    }

}
