/*
 * Shows a dialog holding an ActivityForWardLayout button row and turns clicks on its first two
 * buttons into refresh requests. init() runs from onCreate: it inflates the layout, keeps the soft
 * keyboard hidden, sizes the window and wires the row's listener. A click on button one or two
 * dismisses the dialog first and then, when a ForWardRefreshListener was given, calls
 * refreshActivity with "1" or "2".
 */
package com.bravevel.bravevel.activity.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.ForWardRefreshListener;

public class ActivityForWardDialog extends Dialog{


    private ActivityForWardLayout itemBtn;

    private Context context;

    private EditText msgText;

    private TextView countTitle;

    private ForWardRefreshListener myListener;

    /**
     * myListener stays null with this constructor and the protected one, so a click on the first
     * or second button only closes the dialog.
     */
    public ActivityForWardDialog(Context context) {
        super(context, R.style.dialog_theme);
        this.context=context;

    }

    /**
     * The theme argument replaces the dialog_theme style used by the other listener constructor.
     */
    public ActivityForWardDialog(Context context,int theme,ForWardRefreshListener refreshListener) {
        super(context,theme);
        this.context=context;
        myListener=refreshListener;
    }

    public ActivityForWardDialog(Context context,ForWardRefreshListener refreshListener) {
        super(context, R.style.dialog_theme);
        this.context=context;
        myListener=refreshListener;

    }

    protected ActivityForWardDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context=context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init(){
        View view = LayoutInflater.from(context).inflate(R.layout.activity_for_ward_dialog, null);
        setContentView(view);
        // findViewById on the dialog searches the content view, which is why this lookup follows
        // setContentView.
        itemBtn=(ActivityForWardLayout)findViewById(R.id.button_layout);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // Example: a 1080-pixel-wide screen gives an 864-pixel dialog; the cast drops any
        // fraction, and the height keeps the window's value.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(lp);


        itemBtn.setOnButtonListener(new ActivityForWardLayout.OnButtonListener(){

            @Override
            public void onButtonOne() {

                // The dialog is dismissed before the listener runs, so it is already closing when
                // the refresh is requested.
                ActivityForWardDialog.this.dismiss();
                if (myListener != null) {
                    myListener.refreshActivity("1");
                }

            }

            @Override
            public void onButtonTwo() {

                ActivityForWardDialog.this.dismiss();
                if (myListener != null) {
                    myListener.refreshActivity("2");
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



}
