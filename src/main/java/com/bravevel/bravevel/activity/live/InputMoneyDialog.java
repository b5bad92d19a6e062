/*
 * Dialog for typing a money amount: stringFilter validates the text and onInputChanged reports
 * accepted changes to the caller's listener. Callers configure it through setInput and setButton,
 * or the static showInputDialog, before it is shown. init copies the titles, texts and visibility
 * flags into the views only once, from onCreate. The positive button runs the caller's onClick,
 * then validates, reports a changed value and dismisses. The field input also serves as the last
 * value reported, so an unchanged value is not reported twice.
 */
package com.bravevel.bravevel.activity.live;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputMoneyDialog extends Dialog {
    /**
     * Extends the platform dialog click listener with onInputChanged, which receives each new
     * value the dialog accepts, including "" after a clear.
     */
    public interface OnClickListener extends DialogInterface.OnClickListener{

        public void onInputChanged(String input);

    }
    private Context context;
    private String title;
    private String negativeText;
    private String postiveText;
    private String input;
    /**
     * Each button stays GONE unless setButton has named it.
     */
    private boolean postiveButtonVisiable = false;
    private boolean negativeButtonVisiable = false;

    private TextView txtTitle;
    private EditText editMessage;
    private TextView btnPostive;
    private TextView btnNegative;
    private OnClickListener onPostiveClickListener;
    private OnClickListener onNegativeClickListener;
    private View btnClear;


    public InputMoneyDialog(Context ctx){
        super(ctx,R.style.dialog_theme);
        this.context = ctx;
        // Goes only into the title field, which init copies into the layout's title view.
        setTitle(ctx.getString(R.string.cloud_ring_input_money_title));
    }

    /**
     * Only the positive button is configured, so the negative button stays hidden.
     */
    public static void showInputDialog(Context context,String input,OnClickListener onClickListener){
        InputMoneyDialog mCustomInputDialog = new InputMoneyDialog(context);
        mCustomInputDialog.setInput(input);
        mCustomInputDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.common_label_ok), onClickListener);
        mCustomInputDialog.setCancelable(true);
        mCustomInputDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
    public void init(){
        View view = LayoutInflater.from(context).inflate(R.layout.input_money_dialog,null);
        setContentView(view);
        txtTitle = (TextView) view.findViewById(R.id.input_money_dialog_title);
        editMessage = (EditText) view.findViewById(R.id.input_money_dialog_edit);
        btnPostive = (TextView) view.findViewById(R.id.input_money_dialog_postive);
        btnNegative = (TextView) view.findViewById(R.id.input_money_dialog_negative);
        btnClear = view.findViewById(R.id.input_money_dialog_clear);

        if(postiveButtonVisiable){
            btnPostive.setVisibility(View.VISIBLE);
        }else {
            btnPostive.setVisibility(View.GONE);
        }

        if(negativeButtonVisiable){
            btnNegative.setVisibility(View.VISIBLE);
        }else {
            btnNegative.setVisibility(View.GONE);
        }

        txtTitle.setText(title);
        editMessage.setText(input);
        // Puts the cursor after any preset text so that typing appends to it.
        if(input!=null){
            editMessage.setSelection(input.length());
        }

        btnPostive.setText(postiveText);
        btnNegative.setText(negativeText);

        btnPostive.setOnClickListener(new OnButtonClickListener());
        btnNegative.setOnClickListener(new OnButtonClickListener());
        btnClear.setOnClickListener(new OnClearButtonClick());

        // The phone input type asks for a numeric-style keypad, but stringFilter still checks
        // whatever is typed.
        editMessage.setInputType(InputType.TYPE_CLASS_PHONE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // On a screen 1080 pixels wide this gives 864.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度为屏幕80%
        dialogWindow.setAttributes(lp);
    }

    public void setInput(int msgId){
        this.input = context.getString(msgId);
    }
    public void setInput(String msg){
        this.input = msg;
    }
    private void setTitle(String msg){
        this.title = msg ;
    }

    /**
     * Only BUTTON_POSITIVE and BUTTON_NEGATIVE are recognised; any other value is ignored. Text
     * and visibility changed after the dialog is first created do not reach the views. The
     * listeners, however, are read at click time.
     */
    public void setButton(int which,String text,OnClickListener onClickListener){
        switch (which){
            case AlertDialog.BUTTON_POSITIVE:
                postiveButtonVisiable = true;
                postiveText = text;
                setOnPostiveClickListener(onClickListener);
                break;
            case AlertDialog.BUTTON_NEGATIVE:
                negativeButtonVisiable =true;
                negativeText = text;
                setOnNegativeClickListener(onClickListener);
                break;
            default:
                break;
        }
    }

    private class OnButtonClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // The caller's onClick runs before validation, so it fires even when the text is then
            // rejected and the dialog stays open.
            if(R.id.input_money_dialog_postive ==v.getId()){
                if(onPostiveClickListener!=null){
                    onPostiveClickListener.onClick(InputMoneyDialog.this,AlertDialog.BUTTON_POSITIVE);

                    String newInput = editMessage.getText().toString();
                    // Empty text closes the dialog. onInputChanged reports "" unless the clear
                    // button has already reported it.
                    if("".equals(newInput)){
                        if(!newInput.equals(input)){
                            input = newInput;
                            onPostiveClickListener.onInputChanged(input);
                        }
                        dismiss();
                        hideKeyboard();
                    }else{
                        // Rejected text shows a toast and leaves the dialog open for correction.
                        // For example, "01" and "1.234" fail, while "12.5" passes.
                        if(stringFilter(newInput)){


                            if(!newInput.equals(input)){
                                input = newInput;
                                onPostiveClickListener.onInputChanged(input);
                            }
                            dismiss();
                            hideKeyboard();
                        }else {
                            Toast.makeText(context,context.getString(R.string.cloud_ring_input_money_tips),Toast.LENGTH_LONG).show();
                        }
                    }
                }else {
                    // Without a positive listener, the text is neither validated nor reported.
                    dismiss();
                    hideKeyboard();
                }

            }else if(R.id.input_money_dialog_negative == v.getId()){
                // With no negative listener, the click does nothing and the dialog stays open.
                if(onNegativeClickListener!=null){
                    onNegativeClickListener.onClick(InputMoneyDialog.this,AlertDialog.BUTTON_NEGATIVE);
                    dismiss();
                    hideKeyboard();
                }
            }
        }
    }



    private class OnClearButtonClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            input = "";
            if(onPostiveClickListener!=null){
                onPostiveClickListener.onInputChanged(input);
            }
            editMessage.setText("");
        }
    }

    public void setOnPostiveClickListener(OnClickListener onPostiveClickListener) {
        this.onPostiveClickListener = onPostiveClickListener;
    }

    public void setOnNegativeClickListener(OnClickListener onNegativeClickListener) {
        this.onNegativeClickListener = onNegativeClickListener;
    }


    private void hideKeyboard(){
        // Skips the call when the window's soft-input mode is the hidden state or no view has
        // focus, because the focused view supplies the window token.
        if(getWindow().getAttributes().softInputMode!= WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if(getCurrentFocus()!=null){
                InputMethodManager im = ( InputMethodManager ) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow( getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
            }
        }
    }

    public static boolean stringFilter(String str)  {
        // The integer part is a single digit, or up to ten digits with no leading zero, followed
        // by an optional one- or two-digit fraction. "0.5" and "12.34" pass; "01", "1." and
        // "1.234" fail.
        String regEx = "^(([0-9]|([1-9][0-9]{0,9}))((\\.[0-9]{1,2})?))$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.matches();
    }

}
