/*
 * Shows a confirmation dialog, 80% of the screen wide with the keyboard kept hidden. Its single
 * button closes both the dialog and the Activity whose context it was given. The Back key is
 * intercepted to do the same. When the dialog is shown through showInputDialog, touches outside it
 * are ignored.
 */
package com.bravevel.bravevel.activity.live.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravevel.bravevel.R;

public class ReportReasonSuccessDialog extends Dialog {

    private TextView tv;
    /**
     * Must be an Activity, because both exit paths cast it to Activity in order to finish it.
     */
    private Context context;
    private View view;


    public ReportReasonSuccessDialog(Context context) {
        super(context, R.style.dialog_theme);
        this.context = context;
    }

    public ReportReasonSuccessDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected ReportReasonSuccessDialog(Context context, boolean cancelable,
                                        OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {

        view = LayoutInflater.from(context).inflate(R.layout.activity_report_reason_diglog_success, null);
        setContentView(view);
        tv = (TextView) view.findViewById(R.id.input_money_dialog_postive);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before its Activity is finished, so its window is
                // removed while the Activity still exists.
                dismiss();
                ((Activity)context).finish();
            }
        });
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        lp.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            ((Activity)context).finish();
            // Returning true consumes Back, so the default cancel does not also run. Other keys
            // fall through to the base handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public static void showInputDialog(Context context) {
        ReportReasonSuccessDialog mReportReasonDialog = new ReportReasonSuccessDialog(context);
        // Touching outside does nothing, so the button and the Back key are left as the ways to
        // close the dialog.
        mReportReasonDialog.setCanceledOnTouchOutside(false);
        mReportReasonDialog.show();
    }

}
