/*
 * Shows a modal text-entry dialog with a live character counter and optional save and cancel
 * buttons. Callers set its fields through the setters and then show it; onCreate runs init, which
 * reads those fields once to inflate the layout, set button visibility and text, and size the
 * window. A TextWatcher trims text past maxLength and refreshes the counter on every edit. Both
 * buttons go through one click handler that notifies the matching listener, reports changed text
 * to the positive listener, and then dismisses the dialog, which first hides the soft keyboard.
 */
package com.bravevel.bravevel.view;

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

import com.bravevel.bravevel.R;

public class InputTextCountDialog extends Dialog {

    private Context context;

    private TextView txtTitle, btnPostive, btnNegative;
    private EditText editMessage;
    private TextView edCount;

    private String title, input, postiveText, negativeText, edHint;
    /**
     * Both flags start false, so a button stays GONE unless setButton was called for it before the
     * dialog was created.
     */
    private boolean postiveButtonVisiable = false;
    private boolean negativeButtonVisiable = false;

    /**
     * Any value of zero or less turns off both the trimming in the watcher and the counter view.
     */
    private int maxLength = 1000;

    private InputTextCountDialog.OnClickListener onPostiveClickListener;
    private InputTextCountDialog.OnClickListener onNegativeClickListener;

    public String getEdHint() {
        return edHint;
    }

    public void setEdHint(String edHint) {
        this.edHint = edHint;
    }

    public EditText getEditMessage() {
        return editMessage;
    }

    public InputTextCountDialog(Context context) {
        super(context, R.style.dialog_theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    /**
     * Every configured field is read here once, at creation, so setters called after the first
     * show are not applied to the views. The trimming is the exception, because the watcher reads
     * maxLength on each edit.
     */
    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_text_count_input, null);

        setContentView(view);

        editMessage = (EditText) view.findViewById(R.id.dialog_text_count_input_ed);
        btnPostive = (TextView) view.findViewById(R.id.dialog_text_count_input_save);
        btnNegative = (TextView) view.findViewById(R.id.dialog_text_count_input_cancel);
        edCount = (TextView) view.findViewById(R.id.dialog_text_count_input_length);

        if (postiveButtonVisiable) {
            btnPostive.setVisibility(View.VISIBLE);
        } else {
            btnPostive.setVisibility(View.GONE);
        }

        if (negativeButtonVisiable) {
            btnNegative.setVisibility(View.VISIBLE);
        } else {
            btnNegative.setVisibility(View.GONE);
        }

        editMessage.setHint(edHint);
        editMessage.setText(input);

        editMessage.addTextChangedListener(watcher);
        // Places the cursor after the preset text. This is skipped when no input was set.
        if (input != null) {
            editMessage.setSelection(input.length());

        }

        if (maxLength > 0) {
            // The counter string resource takes two integers, the current length and then the
            // maximum, for example 12 and 1000.
            edCount.setText(String.format(context.getResources().getString(R.string.dialog_input_text_count), editMessage.getText().length(), maxLength));
        } else {
            edCount.setVisibility(View.GONE);
        }

        btnPostive.setText(postiveText);
        btnNegative.setText(negativeText);

        btnPostive.setOnClickListener(new OnButtonClickListener());
        btnNegative.setOnClickListener(new OnButtonClickListener());

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = this.context.getResources().getDisplayMetrics();
        // The window is 80% of the screen width, so a screen 1080 px wide gives 864 px, and the
        // int cast drops any fraction.
        lp.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(lp);
    }

    public void setInput(int msgId) {
        input = context.getString(msgId);
    }

    public void setInput(String msg) {
        input = msg;
    }


    @Override
    public void setTitle(int msgId) {
        title = context.getString(msgId);
    }

    public void setTitle(String msg) {
        title = msg;
    }

    /**
     * Stores the text and listener for init to apply and marks that button visible. Values of
     * which other than BUTTON_POSITIVE or BUTTON_NEGATIVE are ignored.
     */
    public void setButton(int which, String text, InputTextCountDialog.OnClickListener onClickListener) {

        switch (which) {
            case InputTextCountDialog.BUTTON_POSITIVE:
                postiveButtonVisiable = true;
                postiveText = text;
                setOnPostiveClickListener(onClickListener);
                break;
            case InputTextCountDialog.BUTTON_NEGATIVE:
                negativeButtonVisiable = true;
                negativeText = text;
                setOnNegativeClickListener(onClickListener);
                break;
        }

    }

    public void setOnPostiveClickListener(InputTextCountDialog.OnClickListener listener) {
        this.onPostiveClickListener = listener;
    }

    public void setOnNegativeClickListener(InputTextCountDialog.OnClickListener listener) {
        this.onNegativeClickListener = listener;
    }

    /**
     * Tells the two buttons apart by view id. The dialog is dismissed after any click, whether or
     * not a listener is set.
     */
    private class OnButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (R.id.dialog_text_count_input_save == v.getId()) {
                if (InputTextCountDialog.this.onPostiveClickListener != null) {
                    InputTextCountDialog.this.onPostiveClickListener.onClick(InputTextCountDialog.this, InputTextCountDialog.BUTTON_POSITIVE);

                    // The edited text is compared with the last stored input, so onInputChanged
                    // fires after onClick only when the text differs. The new text then becomes
                    // the baseline for the next save. With no preset input, any text counts as a
                    // change, even empty text.
                    String newInput = editMessage.getText().toString();
                    if (!newInput.equals(InputTextCountDialog.this.input)) {
                        InputTextCountDialog.this.input = newInput;
                        InputTextCountDialog.this.onPostiveClickListener.onInputChanged(InputTextCountDialog.this.input);
                    }
                }

            } else if (R.id.dialog_text_count_input_cancel == v.getId()) {
                if (InputTextCountDialog.this.onNegativeClickListener != null) {
                    InputTextCountDialog.this.onNegativeClickListener.onClick(InputTextCountDialog.this, InputTextCountDialog.BUTTON_NEGATIVE);
                }
            }

            InputTextCountDialog.this.dismiss();
        }
    }

    public void collapseSoftInputMethod(){
        InputMethodManager imm =(InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void dismiss() {
        collapseSoftInputMethod();
        super.dismiss();
    }

    /**
     * Adds onInputChanged to the standard dialog click callback, so one object receives both the
     * button press and the edited text.
     */
    public interface OnClickListener extends DialogInterface.OnClickListener {
        public void onInputChanged(String input);
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Text longer than maxLength is cut to its first maxLength characters and the cursor
            // moves to the end. For example, pasting up to 1005 characters with the default of
            // 1000 keeps the first 1000. The setText call runs this watcher again, but the length
            // then equals maxLength, so nothing more is cut.
            if (editMessage.getText().toString().length() > maxLength && maxLength > 0) {
                editMessage.setText(editMessage.getText().toString().substring(0, maxLength));
                editMessage.setSelection(maxLength);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every change, including the trim above.
            edCount.setText(String.format(context.getResources().getString(R.string.dialog_input_text_count), editMessage.getText().length(), maxLength));
        }
    };

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
}
