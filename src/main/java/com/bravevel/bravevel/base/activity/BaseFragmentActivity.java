/*
 * Abstract base activity that ties each screen to app-wide connection and notification state.
 * onCreate registers a weak reference with YHApplication and starts a ScreenObserver, and
 * onDestroy undoes both. A shared preference flag (getIsTopApp/setIsTopApp) records whether the
 * app is in the foreground. onResume sets it and requests an XMPP reconnect when it was false, and
 * onStop clears it and posts a disconnect when another app is on top. The screen callbacks read
 * the same flag before disconnecting or reconnecting through event-bus events. Toast, dialog,
 * navigation and soft-keyboard helpers are shared, and subclasses hook in through doJobOnPause and
 * doJobOnResume.
 */
package com.bravevel.bravevel.base.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.app.yunhuoer.base.YHApplication;
import com.umeng.analytics.MobclickAgent;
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
import net.velbelix.android.views.SystemBarTintManager;

/**
 * @Description Function:Activity基类
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {
    /**
     * Self-reference assigned in onCreate and null before it; inside the anonymous listener `this`
     * would mean the listener, so callbacks and the navigation helpers use `me` as the Context.
     */
    public BaseFragmentActivity me = null;
    /**
     * Kept as a field because onDestroy must pass this same reference object to
     * YHApplication.remove that onCreate passed to add.
     */
    private WeakReference<Activity> weakReference;
    /**
     * Created in onCreate and stopped in onDestroy, so it is only valid between those two calls.
     */
    protected ScreenObserver mScreenObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        me = this;
        // The reference does not keep this activity reachable by itself, even though the
        // application-level registry holds it.
        weakReference = new WeakReference<Activity>(this);
        YHApplication.add(weakReference);
        // 注册屏幕状态监听
        mScreenObserver = new ScreenObserver(this);
        // Screen on/off changes are routed to the overridable doJobOnScreenOn/doJobOnScreenOff
        // hooks, so subclasses can extend the reconnect/disconnect behaviour.
        mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {

            @Override
            public void onScreenStateChange(boolean isScreenOn) {
                if(isScreenOn) {
                    doJobOnScreenOn();
                } else {
                    doJobOnScreenOff();
                }
            }

            @Override
            public void onUSER_PRESENT() {
                boolean isTopActivity = AgentSharedPreferences.getIsTopApp(me);
                if(isTopActivity){
                    // Acts only while the foreground flag is set; the null test comes first so
                    // isConnected is never called on a missing connection, and an existing live
                    // connection posts nothing.
                    if (YHApplication.get().getXMPPConnection() == null ||
                            !YHApplication.get().getXMPPConnection().isConnected()) {
                        AgentSharedPreferences.setLoginType(me, "2");
                        YHApplication.get().getEventBus().post(new MainActivity.ReconnectEvent());
                    }
                }
            }
        });

    }

    /**
     * 设置透明状态栏及着色
     */
    protected void setTranslucentStatus() {
        // FLAG_TRANSLUCENT_STATUS exists from KitKat (API 19); older devices skip the window flag
        // but still run the tint manager setup below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);

        tintManager.setNavigationBarTintColor(android.R.color.black);

        // The final tint uses the common_title_bg colour so the status bar matches the title bar.
        tintManager.setTintColor(getResources().getColor(
                R.color.common_title_bg));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YHApplication.remove(weakReference);
        // Ends the screen-state updates requested in onCreate, after this activity has left the
        // application registry.
        mScreenObserver.stopScreenStateUpdate();
    }

    /**
     * 是否自动收起输入法
     */
    protected boolean isAutoCollapseSoftInput = true;


    @Override
    protected void onResume() {
        super.onResume();
        NotificationManager mNotificationManager = (NotificationManager) this
                .getApplicationContext().getSystemService(
                        Context.NOTIFICATION_SERVICE);
        // The i-- then i++ leave i at 0, so each pass cancels and removes the first id until the
        // list is empty; e.g. ids [5, 9] cancel 5, then 9, then the loop ends, and an empty list
        // skips it entirely.
        int i = 0;
        while (NotifiCationIdUtil.getInstance().getIdList().size() > 0) {
            int notifiId = NotifiCationIdUtil.getInstance().getIdList().get(i);
            mNotificationManager.cancel(notifiId);
            NotifiCationIdUtil.getInstance().getIdList().remove(i);
            i--;
            i++;
        }
        MobclickAgent.onResume(this);
        boolean isTopActivity = AgentSharedPreferences.getIsTopApp(me);
        // A false flag means this resume is a return from the background, so screen-off state is
        // cleared and a ReconnectEvent is posted; setting the flag to true afterwards keeps later
        // resumes inside the app from posting again.
        if (!isTopActivity) {
            YHApplication.get().setIsScreenOff(false);
            AgentSharedPreferences.setLoginType(me, "2");
            YHApplication.get().getEventBus().post(new MainActivity.ReconnectEvent());
        }
        AgentSharedPreferences.setIsTopApp(me, true);
        // The subclass hook runs last, after notifications are cleared and the foreground flag is
        // updated.
        doJobOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Login type is stored on every pause, before the keyboard is collapsed and the subclass
        // hook runs.
        AgentSharedPreferences.setLoginType(me, "2");
        if (isAutoCollapseSoftInput)
            collapseSoftInputMethod();
        MobclickAgent.onPause(this);
        doJobOnPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Asks AgentUtils whether this app still holds the top activity; switching between the
        // app's own screens keeps the flag and the connection untouched.
        boolean isTopActivity = AgentUtils.isTopActivity(me);

        // While UIControlParameter reports a file selection in progress, leaving the screen does
        // not count as going to the background.
        if (!isTopActivity && !UIControlParameter.getInstance().isSelectFile()) {
            // isTopActivity is always false inside this branch, so the stored flag becomes false
            // and the next onResume will reconnect.
            AgentSharedPreferences.setIsTopApp(me, isTopActivity);

            YHApplication.get().getEventBus().post(new MainActivity.DisconnectEvent());
            YHApplication.get().setIsScreenOff(true);
            NotificationManager mNotificationManager = (NotificationManager) this
                    .getApplicationContext().getSystemService(
                            Context.NOTIFICATION_SERVICE);
            int i = 0;
            // Same drain pattern as onResume, but only the message id list is emptied here; the
            // general id list is left for onResume.
            while (NotifiCationIdUtil.getInstance().getMsgIdList().size() > 0) {
                int notifiId = NotifiCationIdUtil.getInstance().getMsgIdList().get(i);
                mNotificationManager.cancel(notifiId);
                NotifiCationIdUtil.getInstance().getMsgIdList().remove(i);
                i--;
                i++;
            }

        }
    }

    /**
     * 提示消息
     *
     * @param msg
     */
    public void showToast(String msg) {
        // Toasts are centred on screen; the int overloads take a string resource id instead of
        // text.
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 提示消息
     *
     * @param msgID
     */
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
     * 信息提示
     */
    public void showInformationDialog(int resId,
                                       DialogInterface.OnClickListener onClickListener) {
        // Single-button dialog titled with the app name and made non-cancelable, so the OK
        // button's listener is the expected way out.
        CustomDialog mCustomDialog = new CustomDialog(this);
        mCustomDialog.setTitle(R.string.app_name);
        mCustomDialog.setMessage(this.getString(resId));
        mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                this.getString(R.string.common_label_ok), onClickListener);
        mCustomDialog.setCancelable(false);
        mCustomDialog.show();
    }

    /**
     * 信息确认
     */
    public void showConfirmDialog(int resId, DialogInterface.OnClickListener onClickListener) {
        CustomDialog mCustomDialog = new CustomDialog(this);
        mCustomDialog.setTitle(R.string.app_name);
        mCustomDialog.setMessage(this.getString(resId));
        mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                this.getString(R.string.common_label_ok), onClickListener);
        // One listener receives both buttons; callers tell them apart by the which argument,
        // BUTTON_POSITIVE or BUTTON_NEGATIVE.
        mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                this.getString(R.string.common_label_cancel), onClickListener);
        mCustomDialog.setCancelable(false);
        mCustomDialog.show();
    }

    public void showConfirmDialog(String resId, DialogInterface.OnClickListener onClickListener) {
        CustomDialog mCustomDialog = new CustomDialog(this);
        mCustomDialog.setTitle(R.string.app_name);
        // Despite the parameter name, resId here is the message text itself and is passed straight
        // to setMessage.
        mCustomDialog.setMessage(resId);
        mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                this.getString(R.string.common_label_ok), onClickListener);
        mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                this.getString(R.string.common_label_cancel), onClickListener);
        mCustomDialog.setCancelable(false);
        mCustomDialog.show();
    }

    /**
     * 信息确认
     */
    public void showConfirmDialog(int msgResId, int btnResId, DialogInterface.OnClickListener onClickListener) {
        CustomDialog mCustomDialog = new CustomDialog(this);
        mCustomDialog.setTitle(R.string.app_name);
        mCustomDialog.setMessage(this.getString(msgResId));
        // Same as the confirm dialog above, but the caller chooses the positive button's label by
        // resource id.
        mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                this.getString(btnResId), onClickListener);
        mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                this.getString(R.string.common_label_cancel), onClickListener);
        mCustomDialog.setCancelable(false);
        mCustomDialog.show();
    }

    public void showInformationDialog(String resId, DialogInterface.OnClickListener onClickListener) {
        CustomDialog mCustomDialog = new CustomDialog(this);
        mCustomDialog.setTitle(R.string.app_name);
        // The String is shown as-is; no resource lookup happens.
        mCustomDialog.setMessage(resId);
        mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                this.getString(R.string.common_label_ok), onClickListener);
        mCustomDialog.setCancelable(false);
        mCustomDialog.show();
    }

    /**
     * 收起输入法
     */
    public void collapseSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding uses the decor view's window token, so it works whichever view currently
            // holds focus; a null service is skipped.
            imm.hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(), 0);
        }
    }

    public void toHome() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP finishes activities above an existing MainActivity and
        // delivers the intent to that instance instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public void toLogin() {
        Intent intent = new Intent();
        // Same flags as toHome, applied to LoginActivity.
        intent.setClass(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 注销
     */
    public void logout() {
        Intent intent = new Intent();
        intent.setClass(me, WelcomeActivity.class);
        // The action string is what WelcomeActivity receives to tell this request apart from
        // LOGINMESSAGE and EXIT_APP.
        intent.setAction("LOGIN");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 注销
     */
    public void logoutFormessage(String message) {
        Intent intent = new Intent();
        intent.setClass(me, WelcomeActivity.class);
        intent.setAction("LOGINMESSAGE");
        // The text travels under the "message" extra with the LOGINMESSAGE action.
        intent.putExtra("message", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 退出应用
     */
    public void exit() {
        Intent intent = new Intent();
        intent.setClass(me, WelcomeActivity.class);
        intent.setAction("EXIT_APP");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Unlike logout, this activity also finishes itself after starting WelcomeActivity.
        this.finish();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("backValue", "cancel");
        finish();
        // overridePendingTransition is called right after finish so the fab_in/fab_out animations
        // apply to this close.
        this.overridePendingTransition(R.anim.fab_in, R.anim.fab_out);

    }

    /**
     * 点击屏幕，收起输入法
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only sees touches no view consumed, so tapping empty space
        // collapses the keyboard when enabled.
        if (isAutoCollapseSoftInput)
            collapseSoftInputMethod();
        return super.onTouchEvent(event);
    }

    /**
     * 检查软件是否选择是否隐藏输入法
     *
     * @return true:软件会收起输入法;false:不会收起输入法
     */
    public boolean isAutoCollapseSoftInput() {
        return isAutoCollapseSoftInput;
    }

    /**
     * 软件选择是否隐藏输入法
     *
     * @param isAutoCollapseSoftInput
     */
    public void setAutoCollapseSoftInput(boolean isAutoCollapseSoftInput) {
        this.isAutoCollapseSoftInput = isAutoCollapseSoftInput;
    }

    /**
     * 屏幕点亮
     */
    protected void doJobOnScreenOn() {
        Log.e("ScreenObserver", "Screen is on");
        KeyguardManager mKeyguardManager = (KeyguardManager) me.getSystemService(
                Context.KEYGUARD_SERVICE);
        // Reconnects only when the keyguard is not locked; while locked nothing is posted here,
        // and the onUSER_PRESENT callback makes the same connection check.
        if (!mKeyguardManager.isKeyguardLocked()) {
            boolean isTopActivity = AgentSharedPreferences.getIsTopApp(me);
            if (isTopActivity) {
                if (YHApplication.get().getXMPPConnection() == null ||
                        !YHApplication.get().getXMPPConnection().isConnected()) {
                    Log.i("XMPP", "connect");
                    YHApplication.get().getEventBus().post(new MainActivity.ReconnectEvent());
                }
            }

        }
        // Screen-off state is cleared whether or not the device is still locked.
        YHApplication.get().setIsScreenOff(false);
    }

    /**
     * 屏幕锁屏
     */
    protected void doJobOnScreenOff() {
        Log.e("ScreenObserver", "Screen is off");
        // The screen-off state is always set, but a DisconnectEvent is posted only while the app
        // is marked as in the foreground.
        YHApplication.get().setIsScreenOff(true);
        boolean isTopActivity = AgentSharedPreferences.getIsTopApp(me);
        if (isTopActivity)
            YHApplication.get().getEventBus().post(new MainActivity.DisconnectEvent());
    }

    /**
     * 界面暂停时调用
     */
    protected void doJobOnPause() {

    }

    /**
     * 界面恢复时调用
     */
    protected void doJobOnResume() {

    }
}
