/*
 * Shows an input dialog, 80% of the screen wide with the keyboard forced visible, where the user
 * types a report reason of at most 200 characters. As the user types, a live count is written into
 * the count view's hint, and the text is cut back to 200 characters when it grows past that. The
 * first button keeps the draft by passing it to IReportReason.setTemp. The second button passes
 * the final text to IReportReason.setText and refuses blank input. The static showInputDialog
 * helpers build and show the dialog, optionally prefilled with an earlier draft.
 */
package com.bravevel.bravevel.activity.live.widget;

import android.app.Dialog;
import android.content.Context;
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
import com.bravevel.bravevel.activity.live.ReportReasonActivity;
import com.bravevel.bravevel.view.ItemButtonLayout;

public class ReportReasonDialog extends Dialog {
    private ItemButtonLayout itemBtn;

    /**
     * Receives the results of both buttons. Only the two constructors that take it set it, and
     * both buttons call it directly, so it must be set before either button is pressed.
     */
    private ReportReasonActivity.IReportReason iReportReason;
    private EditText msgText;
    private TextView countTitle;
    private Context context;

    public ReportReasonDialog(Context context) {
        super(context, R.style.dialog_theme);
        this.context = context;
    }

    public ReportReasonDialog(Context context, int theme) {
        super(context, theme);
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
        this.temp = temp;
    }

    /**
     * Draft text placed in the editor on creation. This initializer runs before each constructor
     * body, so the value passed to the three-argument constructor replaces the empty default.
     */
    String temp = "";

    protected ReportReasonDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_report_reason_dialog, null);
        setContentView(view);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // The dialog width is 80% of the screen width, truncated to an int; for example, a screen
        // 1080 px wide gives 864 px.
        lp.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(lp);


        countTitle = (TextView) view.findViewById(R.id.count_msg);
        msgText = (EditText) view.findViewById(R.id.editText);
        msgText.setText(temp);
        msgText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 显示已输入字数，超过 200 字时截断
                String MsgSum = msgText.getText() + "";
                countTitle.setHint(MsgSum.length() + "/200");
                // Calling setText here re-enters this watcher, but the text is then exactly 200
                // characters long, so the branch does not run again. setSelection(200) keeps the
                // cursor at the end after the reset.
                if (MsgSum.length() > 200) {
                    MsgSum = MsgSum.substring(0, 200);
                    msgText.setText(MsgSum);
                    msgText.setSelection(200);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        itemBtn = (ItemButtonLayout) findViewById(R.id.button_layout);
        itemBtn.setOnButtonListener(new ItemButtonLayout.OnButtonListener() {

            @Override
            public void onButtonOne() {
                // Stores the current text as the draft and passes it to setTemp, so the text is
                // kept even though the dialog closes without submitting.
                temp = msgText.getText() + "";
                InputMethodManager imm = (InputMethodManager)context. getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard, which the window was set to always show, before the dialog
                // is dismissed.
                if (imm.isActive()) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                iReportReason.setTemp(temp);
                dismiss();
            }

            @Override
            public void onButtonTwo() {
                String MsgSum = msgText.getText() + "";
                // Whitespace-only input counts as empty: a toast appears and the dialog stays
                // open. Otherwise the untrimmed text is passed on and the dialog closes.
                if (MsgSum.trim().length() == 0) {
                    Toast.makeText(context, context.getString(R.string.activity_contact_input_money_tips), Toast.LENGTH_LONG).show();
                } else {
                    iReportReason.setText(MsgSum);
                    dismiss();
                }
            }

            @Override
            public void onButtonThree() {

            }

            @Override
            public void onButtonFour() {

            }
        });
    }

    public static void showInputDialog(Context context, ReportReasonActivity.IReportReason iReportReason) {
        ReportReasonDialog mReportReasonDialog = new ReportReasonDialog(context, iReportReason);
        mReportReasonDialog.show();
    }

    public static void showInputDialog(Context context, ReportReasonActivity.IReportReason iReportReason, String temp) {
        ReportReasonDialog mReportReasonDialog = new ReportReasonDialog(context, iReportReason, temp);
        // The prefilled variant also ignores touches outside the dialog. The two-argument variant
        // keeps the theme's default for outside touches.
        mReportReasonDialog.setCanceledOnTouchOutside(false);
        mReportReasonDialog.show();
    }

}
