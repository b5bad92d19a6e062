/*
 * Shows a modal dialog with a loading animation and a message while an attached file is downloaded
 * by a job queued on the application's network job manager. The message must be set with
 * setMessage before the dialog is first shown, because init copies it into the text view only
 * once, during onCreate. start() builds the job from url and the target path filePath/fileName and
 * queues it. The cancel text asks for confirmation, then cancels the job, closes the dialog and
 * posts a failed download event on the application event bus.
 */
package com.bravevel.bravevel.activity.live.widget;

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
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.job.live.AttachedFileDownLoadJob;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class DownLoadCustomProgressDialog extends Dialog {
    private Context context;
    private String messageText;
    private GifImageView gifView;
    private TextView txtMessage;
    private TextView txtCancel;
    private ProgressBar progressBar;
    private LoadingInterface loadingInterface;
    private AttachedFileDownLoadJob attachedFileDownLoadJob;
    private String filePath;
    private String fileName;
    private String url;
    /**
     * Passed as the first argument of every AttachedFileDownLoadJob that this dialog creates.
     */
    String key = "d46b8b37-cb14-42fb-b0fc-c23b085c9c9e";
    /**
     * Only stores the arguments; the view is built later in onCreate, and nothing is downloaded
     * until start() is called.
     */
    public DownLoadCustomProgressDialog(Context context, String filePath, String fileName, String url) {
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

    /**
     * Runs from onCreate; later setMessage calls change only the field, not the text already
     * shown.
     */
    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_custom_download_dialog, null);
        setContentView(view);
        gifView = (GifImageView) view.findViewById(R.id.view_custom_progress_dialog_gif);
        progressBar = (ProgressBar) view.findViewById(R.id.view_custom_progress_dialog_progress);
        txtCancel = (TextView) view.findViewById(R.id.view_custom_progress_dialog_cancel);

        final DownLoadCustomProgressDialog.DismissOnClick dismiss = new DownLoadCustomProgressDialog.DismissOnClick();
        txtCancel.setOnClickListener(dismiss);

        // If the GIF resource is missing or cannot be read, the plain ProgressBar is shown
        // instead, so in every branch exactly one of the two indicators is visible.
        try {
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
        txtMessage.setText(messageText);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);

    }

    public void setLoadingInterface(LoadingInterface loadingInterface) {
        this.loadingInterface = loadingInterface;
    }

    /**
     * Each call creates and queues a new job and replaces the stored reference, so a later cancel
     * reaches only the latest job. Example: filePath "/sdcard/dl" and fileName "a.pdf" give the
     * target "/sdcard/dl/a.pdf".
     */
    public void start() {
        attachedFileDownLoadJob = new AttachedFileDownLoadJob(key, url, filePath + '/' + fileName);
        YHApplication.get().getNetJobManager().addJob(attachedFileDownLoadJob);
    }

    public void setMessage(int msgId) {
        messageText = context.getString(msgId);
    }

    public void setMessage(String msgText) {
        messageText = msgText;
    }

    /**
     * Asks for confirmation in a custom dialog shown on the tapped view's context, which is cast
     * to Activity; only the positive button has any effect.
     */
    private class DismissOnClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            PostHelper.showCustomDialog((Activity) view.getContext(), "是否取消下载？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int position) {
                    if (position == DialogInterface.BUTTON_POSITIVE) {
                        // The job is cancelled and flagged before the dialog closes, and the
                        // failed event is posted last, so subscribers treat a user cancel the same
                        // way as a failed download.
                        attachedFileDownLoadJob.onCancelJob();
                        attachedFileDownLoadJob.setIsCancel(true);
                        dismiss();
                        YHApplication.get().getEventBus().post(new AttachedFileDownLoadJob.AttachedFileDownloadEvent(AttachedFileDownLoadJob.AttachedFileDownloadEvent.EventType.failed));
                    }
                }
            });
        }
    }

    public interface LoadingInterface {
        public void OnSuccess();

        public void OnFail();
    }

}
