/*
 * Shows a progress dialog with an animated GIF, or a plain progress bar if the GIF cannot be
 * loaded, while an attached file downloads. start builds an AttachedFileDownLoadJob for url with
 * destination filePath/fileName and queues it on the application's network job manager. The
 * message text is read once in init, so setMessage must come before the dialog is first shown.
 * Tapping cancel asks for confirmation; on yes it stops the job, closes the dialog and posts a
 * failed download event on the application event bus.
 */
package com.bravevel.bravevel.activity.live.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.PostHelper;
import com.bravevel.bravevel.job.live.AttachedFileDownLoadJob;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * gif，progressbar
 */
public class DownLoadCustomProgressDialog extends Dialog {

    private Context context;
    private TextView txtMessage;
    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView txtCancel;
    private String messageText;
    private String filePath;
    private String fileName;
    private String url;

    private LoadingInterface loadingInterface;

    private AttachedFileDownLoadJob attachedFileDownLoadJob;

    /**
     * Passed unchanged as the first argument of each download job.
     */
    String key = "d46b8b37-cb14-42fb-b0fc-c23b085c9c9e";

    public DownLoadCustomProgressDialog(Context context,
                                        String filePath,
                                        String fileName,
                                        String url) {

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
        View view = LayoutInflater.from(context).inflate(R.layout.view_custom_download_dialog, null);
        setContentView(view);

        gifView = (GifImageView) view.findViewById(R.id.view_custom_progress_dialog_gif);
        progressBar = (ProgressBar) view.findViewById(R.id.view_custom_progress_dialog_progress);
        txtCancel = (TextView) view.findViewById(R.id.view_custom_progress_dialog_cancel);
        DismissOnClick dismissOnClick = new DismissOnClick();
        txtCancel.setOnClickListener(dismissOnClick);
        try {
            // A missing resource or an I/O error while decoding the GIF hides the GIF view and
            // shows the progress bar instead.
            GifDrawable gifDrawable = new GifDrawable(context.getResources(), R.drawable.loading_progress);
            gifView.setImageDrawable(gifDrawable);
            gifView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } catch (Resources.NotFoundException e) {
            progressBar.setVisibility(View.VISIBLE);
            gifView.setVisibility(View.GONE);
        } catch (IOException e) {
            progressBar.setVisibility(View.VISIBLE);
            gifView.setVisibility(View.GONE);
        }
        txtMessage = (TextView) view.findViewById(R.id.view_custom_progress_dialog_message);
        // Later setMessage calls only change messageText and do not update this view once it has
        // been set.
        txtMessage.setText(messageText);

        // 获取当前对话框的窗体
        Window dialogWindow = getWindow();
        // 获取窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // 将属性设置给窗体
        dialogWindow.setAttributes(lp);
    }

    public void setLoadingInterface(LoadingInterface loadingInterface) {
        this.loadingInterface = loadingInterface;
    }

    public void start() {
        // The destination joins the two parts with a slash, e.g. filePath "/sdcard/dl" and
        // fileName "a.pdf" give "/sdcard/dl/a.pdf".
        attachedFileDownLoadJob = new AttachedFileDownLoadJob(key, url, filePath + "/" + fileName);
        YHApplication.get().getNetJobManager().addJob(attachedFileDownLoadJob);
    }

    public void setMessage(int stringId) {
        // The resource is resolved right away, so the text is fixed in the current locale at call
        // time.
        messageText = context.getString(stringId);
    }

    public void setMessage(String text) {
        messageText = text;
    }

    public interface LoadingInterface {
        void OnSuccess();

        void OnFail();
    }

    private class DismissOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The clicked view's context is cast to Activity because the confirmation helper takes
            // an Activity.
            PostHelper.showCustomDialog((Activity) v.getContext(),
                    "是否取消下载？",
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button cancels; any other answer leaves the
                            // download and this dialog running.
                            if (which == Dialog.BUTTON_POSITIVE) {
                                //取消下载
                                attachedFileDownLoadJob.onCancelJob();
                                attachedFileDownLoadJob.setIsCancel(true);
                                DownLoadCustomProgressDialog.this.dismiss();
                                // Subscribers receive cancellation as a failed event, with no
                                // separate cancelled type.
                                YHApplication.get().getEventBus().post(new AttachedFileDownLoadJob.AttachedFileDownloadEvent(AttachedFileDownLoadJob.AttachedFileDownloadEvent.EventType.failed));
                            }
                        }
                    });
        }
    }
}
