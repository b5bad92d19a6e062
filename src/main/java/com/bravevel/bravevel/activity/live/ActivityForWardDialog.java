/*
 * Shows a dialog holding an ActivityForWardLayout button row, hides the soft keyboard and sizes
 * the window to 80% of the screen width. Taps on the first two buttons close the dialog and report
 * "1" or "2" through the CloudRingFragment.MyListener given to the constructor; the other two
 * buttons do nothing here.
 */
package com.bravevel.bravevel.activity.live;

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
import com.bravevel.bravevel.fragment.CloudRingFragment;

public class ActivityForWardDialog extends Dialog {
    private TextView countTitle;
    private EditText msgText;
    private ActivityForWardLayout itemBtn;
    private Context context;

    /**
     * Stays null with the constructors that take no listener, so button taps then only close the
     * dialog.
     */
    CloudRingFragment.MyListener myListener;

    public ActivityForWardDialog(Context context, int theme,CloudRingFragment.MyListener myListener) {
        super(context, theme);
        this.context = context;
        this.myListener = myListener;
    }

    public ActivityForWardDialog(Context context) {
        super(context, R.style.dialog_theme);
        this.context = context;
    }

    public ActivityForWardDialog(Context context,CloudRingFragment.MyListener myListener) {
        super(context, R.style.dialog_theme);
        this.context = context;
        this.myListener = myListener;
    }

    protected ActivityForWardDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Runs from onCreate, so the layout and window size are set up the first time the dialog is
     * shown.
     */
    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_for_ward_dialog, null);
        setContentView(view);

        // Looked up on the dialog after setContentView; the cast requires the button_layout view
        // to be an ActivityForWardLayout.
        itemBtn = (ActivityForWardLayout) this.findViewById(R.id.button_layout);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        /* 调整大小 */
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // Example: a 1080-pixel-wide screen gives 864 pixels; the cast truncates any fraction.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度为屏幕80%
        dialogWindow.setAttributes(lp);

        itemBtn.setOnButtonListener(new ActivityForWardLayout.OnButtonListener() {
            @Override
            public void onButtonOne() {
                // The dialog is dismissed before the listener runs, so the listener's refresh
                // happens with the dialog already closing.
                ActivityForWardDialog.this.dismiss();
                if (myListener != null) myListener.refreshActivity("1");
            }
            @Override
            public void onButtonTwo() {
                ActivityForWardDialog.this.dismiss();
                if (myListener != null) myListener.refreshActivity("2");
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
