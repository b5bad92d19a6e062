/*
 * Confirmation dialog shown after a report, 80% of the screen width with the soft keyboard hidden.
 * Its one button and the back key both dismiss it and then finish the activity it was built with.
 */
package com.bravevel.bravevel.activity.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

    /**
     * Both closing paths cast this to Activity and finish it, so the dialog must be created with
     * an Activity context.
     */
    private Context context;
    private View view;
    private TextView tv;

    public ReportReasonSuccessDialog(Context context) {
        super(context, R.style.dialog_theme);
        this.context = context;
    }

    protected ReportReasonSuccessDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public ReportReasonSuccessDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }


    public void init() {

        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.activity_report_reason_diglog_success, null);// 得到加载view
        setContentView(view);
        // The positive button closes the dialog and then finishes the host activity, ending the
        // report screen.
        tv=(TextView) view.findViewById(R.id.input_money_dialog_postive);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ((Activity)context).finish();
            }
        });
        // Keeps the soft keyboard from opening over the confirmation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //调整dialog背景大小
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕分辨率
        lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的80%
        dialogWindow.setAttributes(lp);

    }



    /**
     * 显示REPORT REASON DIALOG
     *
     * @param context
     */
    public static void showInputDialog(Context context) {
        ReportReasonSuccessDialog mReportReasonDialog = new ReportReasonSuccessDialog(context);
        mReportReasonDialog.show();
    }

    /**
     * 监听back键的功能
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            ((Activity)context).finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
