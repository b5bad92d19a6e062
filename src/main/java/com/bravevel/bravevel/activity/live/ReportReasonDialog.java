/*
 * Dialog for typing a report reason of at most 200 characters, sized to 80% of the screen width
 * with the soft keyboard shown. The text box starts with temp, so a draft can be passed back in
 * when the dialog is reopened. Button one stores the current text through IReportReason.setTemp,
 * hides the keyboard and closes. Button two passes non-blank text to IReportReason.setText and
 * leaves the dialog open. The static helpers build the dialog and show it.
 */
package com.bravevel.bravevel.activity.live;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.view.ItemButtonLayout;

public class ReportReasonDialog extends Dialog {

    private TextView countTitle;
    private ItemButtonLayout itemBtn;
    private Context context;
    private EditText msgText;
    /**
     * Only the constructors that take a callback set this, and buttons one and two call it, so the
     * dialog must be built with one of those.
     */
    private ReportReasonActivity.IReportReason iReportReason; //确认按钮回调的接口
    /**
     * Draft text put into the box in init; button one refreshes it with whatever was typed.
     */
    String temp="";


    public ReportReasonDialog(Context context) {
        super(context, R.style.dialog_theme);
        this.context = context;
    }

    public ReportReasonDialog(Context context, ReportReasonActivity.IReportReason iReportReason) {
        super(context, R.style.dialog_theme);
        this.iReportReason = iReportReason;
        this.context = context;
    }

    public ReportReasonDialog(Context context, ReportReasonActivity.IReportReason iReportReason, String temp) {
        super(context, R.style.dialog_theme);
        this.iReportReason = iReportReason;
        this.context = context;
        this.temp=temp;
    }

    protected ReportReasonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public ReportReasonDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    /**
     * Called from onCreate, so the views and listeners exist once the dialog is first shown.
     */
    public void init() {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.activity_report_reason_dialog, null);// 得到加载view
        setContentView(v);


        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        //调整dialog背景大小
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕分辨率
        // For example, on a 1080 px wide screen the dialog is 864 px wide.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的80%
        dialogWindow.setAttributes(lp);


        countTitle=(TextView) v.findViewById(R.id.count_msg);
        msgText = (EditText) v.findViewById(R.id.editText);
        msgText.setText(temp);
        msgText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length is taken from the whole text, not the changed range. Pasting into 250
                // characters cuts the text to the first 200 and moves the cursor to the end;
                // setText fires this method again, and that pass finds exactly 200, sets the
                // counter to 200/200 and cuts nothing.
                String MsgSum=msgText.getText()+"";
                countTitle.setHint(MsgSum.length()+"/200");
                if (MsgSum.length()>200){
                    MsgSum=MsgSum.substring(0,200);
                    msgText.setText(MsgSum);
                    msgText.setSelection(200);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        itemBtn = (ItemButtonLayout) this.findViewById(R.id.button_layout);
        itemBtn.setOnButtonListener(new ItemButtonLayout.OnButtonListener() {

            @Override
            public void onButtonThree() {

            }

            @Override
            public void onButtonTwo() {
                String MsgSum=msgText.getText()+"";
                // Empty or whitespace-only input gets a toast; other text is passed on untrimmed
                // and the dialog stays open.
                if (MsgSum.trim().length()==0){
                    Toast.makeText(context,context.getString(R.string.activity_contact_input_money_tips), Toast.LENGTH_LONG).show();
                }else{
                    iReportReason.setText(MsgSum);
                }

            }


            @Override
            public void onButtonOne() {
                // The draft is saved before the keyboard is toggled and the dialog is closed, so
                // setTemp receives the latest text.
                temp=msgText.getText()+"";
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                iReportReason.setTemp(temp);
                dismiss();
            }

            @Override
            public void onButtonFour() {

            }
        });

    }


    /**
     * 显示REPORT REASON DIALOG
     *
     * @param context
     */
    public static void showInputDialog(Context context, ReportReasonActivity.IReportReason iReportReason) {
        ReportReasonDialog mReportReasonDialog = new ReportReasonDialog(context, iReportReason);
        mReportReasonDialog.show();
    }

    public static void showInputDialog(Context context, ReportReasonActivity.IReportReason iReportReason, String temp) {
        ReportReasonDialog mReportReasonDialog = new ReportReasonDialog(context, iReportReason , temp);
        // Unlike the other helper, this one stops touches outside the dialog from closing it.
        mReportReasonDialog.setCanceledOnTouchOutside(false);
        mReportReasonDialog.show();
    }
}
