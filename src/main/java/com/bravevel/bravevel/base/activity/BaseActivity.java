/*
 * Base screen for the app's activities, giving each one shared lifecycle bookkeeping plus helpers
 * for toasts, dialogs and navigation. onCreate registers a weak reference to the activity with
 * YHApplication and starts a ScreenObserver; onDestroy undoes both. onStop and onResume work as a
 * pair through the stored "is top app" preference: when the app leaves the foreground, onStop
 * stores false, posts a disconnect event and marks the screen off. The next onResume that reads
 * false marks the screen on, stores login type "2" and posts a reconnect event. Subclasses plug in
 * through the doJobOnScreenOn, doJobOnScreenOff, doJobOnResume and doJobOnPause hooks.
 */
package com.bravevel.bravevel.base.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.LoginActivity;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.WelcomeActivity;
import com.bravevel.bravevel.receiver.ScreenObserver;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.NotifiCationIdUtil;
import com.bravevel.bravevel.utils.UIControlParameter;

import java.lang.ref.WeakReference;

import net.velbelix.android.views.CustomDialog;
import net.velbelix.android.views.CustomInputDialog;
import net.velbelix.android.views.SystemBarTintManager;

public class BaseActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate, so it is null before then.
     */
    protected BaseActivity me = null;
    /**
     * The same reference object is handed to YHApplication.add and later to YHApplication.remove,
     * so it must not be replaced between onCreate and onDestroy.
     */
    private WeakReference<Activity> weakReference;
    private boolean isAutoCollapseSoftInput = true;
    /**
     * Started in onCreate and stopped in onDestroy; subclasses may reach it, but only between
     * those two calls.
     */
    protected ScreenObserver mScreenObserver;
    /**
     * When true, onResume skips all of its work, including notification clearing, reconnecting and
     * doJobOnResume.
     */
    protected boolean isInnerShare = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.me = this;

        weakReference = new WeakReference<Activity>(this);

        YHApplication.add(weakReference);

        mScreenObserver = new ScreenObserver(this);

        // Screen on/off changes are routed to the overridable hooks; the user-present callback is
        // ignored.
        mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {

            @Override
            public void onScreenStateChange(boolean isScreenOn) {
                if (isScreenOn) {
                    BaseActivity.this.doJobOnScreenOn();
                } else {
                    BaseActivity.this.doJobOnScreenOff();
                }
            }

            @Override
            public void onUSER_PRESENT() {
            }

        });
    }

    /**
     * Overrides should call super so the application-wide screen-off flag is still cleared.
     */
    protected void doJobOnScreenOn() {
        YHApplication.get().setIsScreenOff(false);
    }

    protected void doJobOnScreenOff() {

    }

    @Override
    protected void onStop() {
        super.onStop();

        // If another activity of the app is on top, for example during a switch between its own
        // screens, nothing below runs and no disconnect happens.
        boolean isTopActivity = AgentUtils.isTopActivity(me);
        // While a file picker is open the app is not treated as backgrounded, so choosing a file
        // does not drop the connection.
        if (!isTopActivity && !UIControlParameter.getInstance().isSelectFile()) {
            // Stores false here, which the next onResume reads to decide whether to post
            // ReconnectEvent.
            AgentSharedPreferences.setIsTopApp(me, isTopActivity);

            YHApplication.get().getEventBus().post(new MainActivity.DisconnectEvent());

            YHApplication.get().setIsScreenOff(true);
        }
    }

    // 设置状态栏颜色
    protected void setTranslucentStatus() {
        // The translucent status flag is only available from KitKat, so older versions skip it but
        // still get the tint manager below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// Android4.4
            Window win = this.getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            win.setAttributes(winParams);
        }

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);// 状态栏无背景
        tintManager.setStatusBarTintColor(android.R.color.black);// 状态栏颜色
        tintManager.setTintColor(getResources().getColor(R.color.common_title_bg));
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!isInnerShare) {
            NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            int i = 0;

            // i is decremented and then incremented, so it stays 0 and every pass cancels and
            // removes the head of the list. For ids [7, 9], 7 is cancelled first, then 9, and the
            // loop ends when the list is empty.
            while (NotifiCationIdUtil.getInstance().getIdList().size() > 0) {
                int notifiId = NotifiCationIdUtil.getInstance().getIdList().get(i);

                mNotificationManager.cancel(notifiId);

                NotifiCationIdUtil.getInstance().getIdList().remove(i);

                i--;
                i++;
            }

            // Reads the value onStop wrote: false means the app was backgrounded since the last
            // resume, so the connection is rebuilt.
            boolean isTopActivity = AgentSharedPreferences.getIsTopApp(me);
            if (!isTopActivity) {
                YHApplication.get().setIsScreenOff(false);

                AgentSharedPreferences.setLoginType(me,"2");

                YHApplication.get().getEventBus().post(new MainActivity.ReconnectEvent());
            }
            // Written on every non-share resume, so only the first resume after backgrounding
            // posts ReconnectEvent.
            AgentSharedPreferences.setIsTopApp(me, true);

            doJobOnResume();
        }
    }

    protected void doJobOnResume() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        YHApplication.remove(weakReference);

        mScreenObserver.stopScreenStateUpdate();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hides the keyboard before the activity loses focus unless a subclass turned that off
        // with setAutoCollapseSoftInput(false).
        if (this.isAutoCollapseSoftInput) {
            this.collapseSoftInputMethod();
        }

        doJobOnPause();
    }

    protected void doJobOnPause() {
    }

    /**
     * Gives the view the same finish-and-animate behaviour as the system back key.
     */
    public void setBackButton(View view) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("backValue", "cancel");
                finish();
                overridePendingTransition(R.anim.fab_in, R.anim.fab_out);
            }

        });
    }

    @Override
    public void onBackPressed() {
        // Back always finishes this activity with the fab_in/fab_out transition, whatever the back
        // stack holds.
        Intent intent = new Intent();
        intent.putExtra("backValue", "cancel");
        finish();
        overridePendingTransition(R.anim.fab_in, R.anim.fab_out);
    }

    public void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showToast(int msgID) {
        Toast toast = Toast.makeText(this, msgID, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showToastLongTime(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showToastLongTime(int msgID) {
        Toast toast = Toast.makeText(this, msgID, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * The view's background must be a BitmapDrawable or null, because any other drawable type
     * makes the cast throw. The background is detached before the bitmap is recycled, so the view
     * never draws a recycled bitmap.
     */
    public void destroryBackground(View view) {
        BitmapDrawable bd = (BitmapDrawable) view.getBackground();
        view.setBackgroundResource(0);
        if (bd != null) {
            bd.setCallback(null);
            bd.getBitmap().recycle();
        }
    }

    public void setBackground(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    /**
     * Information dialogs have only an OK button and cannot be cancelled, so the listener is the
     * only way to leave them.
     */
    public void showInformationDialog(int resId, android.content.DialogInterface.OnClickListener onClickListener) {
        CustomDialog mCustomDialog = new CustomDialog(this);
        mCustomDialog.setTitle(R.string.app_name);
        mCustomDialog.setMessage(this.getString(resId));
        mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.common_label_ok), onClickListener);
        mCustomDialog.setCancelable(false);
        mCustomDialog.show();
    }

    public void showInformationDialog(String resId, android.content.DialogInterface.OnClickListener onClickListener) {
        CustomDialog mCustomDialog = new CustomDialog(this);
        mCustomDialog.setTitle(R.string.app_name);
        mCustomDialog.setMessage(resId);
        mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.common_label_ok), onClickListener);
        mCustomDialog.setCancelable(false);
        mCustomDialog.show();
    }

    /**
     * The same listener is attached to OK and Cancel, so it must check the button argument; the
     * dialog can also be dismissed with back without calling it.
     */
    public void showConfirmDialog(String msg,android.content.DialogInterface.OnClickListener onClickListener) {
        CustomDialog mCustomDialog = new CustomDialog(this);
        mCustomDialog.setTitle(R.string.app_name);
        mCustomDialog.setMessage(msg);
        mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.common_label_ok), onClickListener);
        mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_label_cancel), onClickListener);
        mCustomDialog.setCancelable(true);
        mCustomDialog.show();
    }

    public void showConfirmDialog(int resId, android.content.DialogInterface.OnClickListener onClickListener) {
        CustomDialog mCustomDialog = new CustomDialog(this);
        mCustomDialog.setTitle(R.string.app_name);
        mCustomDialog.setMessage(this.getString(resId));
        mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.common_label_ok), onClickListener);
        mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_label_cancel), onClickListener);
        mCustomDialog.setCancelable(true);
        mCustomDialog.show();
    }

    /**
     * Like the two-argument version, except that btnResId supplies the positive button's label.
     */
    public void showConfirmDialog(int msgResId, int btnResId, android.content.DialogInterface.OnClickListener onClickListener) {
        CustomDialog mCustomDialog = new CustomDialog(this);
        mCustomDialog.setTitle(R.string.app_name);
        mCustomDialog.setMessage(this.getString(msgResId));
        mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(btnResId), onClickListener);
        mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_label_cancel), onClickListener);
        mCustomDialog.setCancelable(true);
        mCustomDialog.show();
    }

    public void showConfirmDialog(String tilte, int msgResId, int btnResId, android.content.DialogInterface.OnClickListener onClickListener) {
        CustomDialog mCustomDialog = new CustomDialog(this, tilte);
        mCustomDialog.setTitle(R.string.app_name);
        mCustomDialog.setMessage(this.getString(msgResId));
        mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(btnResId), onClickListener);
        mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_label_cancel), onClickListener);
        mCustomDialog.setCancelable(true);
        mCustomDialog.show();
    }


    /**
     * input pre-fills the text field; as with the confirm dialogs, one listener serves both
     * buttons.
     */
    public void showInputDialog(String title, String input, CustomInputDialog.OnClickListener onClickListener) {
        CustomInputDialog mCustomInputDialog = new CustomInputDialog(this);
        mCustomInputDialog.setTitle(title);
        mCustomInputDialog.setInput(input);
        mCustomInputDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.common_label_ok), onClickListener);
        mCustomInputDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_label_cancel), onClickListener);
        mCustomInputDialog.setCancelable(true);
        mCustomInputDialog.show();
    }

    /**
     * CLEAR_TOP with SINGLE_TOP finishes the activities above an existing MainActivity and
     * delivers this intent to that instance instead of creating a new one; isAuto travels as an
     * extra.
     */
    public void toHome(boolean isAuto) {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("isAuto", isAuto);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.startActivity(intent);
    }

    public void toLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.startActivity(intent);
    }

    /**
     * LoginActivity receives showMessage=true plus the text to show, with the same stack clearing
     * as toLogin.
     */
    public void toLoginForMseeage(String message) {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("showMessage", true);
        intent.putExtra("message", message);
        this.startActivity(intent);
    }

    public void collapseSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The decor view's window token identifies this window, so the keyboard closes
            // whichever field has focus.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public boolean isAutoCollapseSoftInput() {
        return isAutoCollapseSoftInput;
    }

    public void setAutoCollapseSoftInput(boolean isAutoCollapseSoftInput) {
        this.isAutoCollapseSoftInput = isAutoCollapseSoftInput;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.isAutoCollapseSoftInput) {
            this.collapseSoftInputMethod();
        }

        return super.onTouchEvent(event);
    }

    /**
     * Clears the stack down to WelcomeActivity and hands it the EXIT_APP action; the other steps
     * of exiting are left to that activity.
     */
    public void exit() {
        Intent intent = new Intent();
        intent.setClass(me, WelcomeActivity.class);
        intent.setAction("EXIT_APP");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Same as exit but adds isNoLogin=true so WelcomeActivity can treat the exit differently.
     */
    public void exitWithNoLogin() {
        Intent intent = new Intent();
        intent.setClass(me, WelcomeActivity.class);
        intent.setAction("EXIT_APP");
        intent.putExtra("isNoLogin", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Sends the LOGIN action to WelcomeActivity after clearing the activities above it.
     */
    public void logout() {
        Intent intent = new Intent();
        intent.setClass(me, WelcomeActivity.class);
        intent.setAction("LOGIN");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

}
