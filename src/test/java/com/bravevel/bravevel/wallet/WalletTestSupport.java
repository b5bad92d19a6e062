package com.bravevel.bravevel.wallet;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.Device;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.LoginActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.PayUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.http.StandInHttp;

/**
 * What the wallet tests share: the stand-in servers, an account with a bound phone logged in
 * through the app's own LoginActivity, the screens opened on a Device (as the other tests' are),
 * waiting for the app's HTTP answers, and typing on the PayKeyboard.
 */
final class WalletTestSupport {

    static final String SSO = Device.SSO;
    static final String BUSS = Device.BUSS;
    static final String PASSWORD = Device.PASSWORD;
    /** The phone whose screens the tests open. */
    private static Device device;

    private WalletTestSupport() {
    }

    /** Starts the stand-ins, registers the phone (as the register screens do) and logs in through LoginActivity. */
    static void startAndLogIn(String phone) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StandInHttp.start();
        Device.registerPhone(phone);
        device = new Device("wallet") { };

        final LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.activity_login_edit_username)).setText(phone);
        ((EditText) login.findViewById(R.id.activity_login_edit_password)).setText(PASSWORD);
        ((CheckBox) login.findViewById(R.id.activity_login_chx_agree)).setChecked(true);
        login.findViewById(R.id.activity_login_btn_login).performClick();
        // logged in once the app goes on past the login screen (home or profile completion)
        waitFor("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(login).getNextStartedActivity() != null;
            }
        });
        assertNotNull(YHApplication.get().getToken());

        // the own Person row that MainActivity writes from GET /user after login
        JSONObject me = call(BUSS, "GET", "/user", null).getJSONObject("data");
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        Person person = new Person();
        person.setUserId(AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id());
        person.setPhone(me.getString("phone"));
        new PersonLogic(helper).createOrUpdate(person);
    }

    static void stop() {
        if (device != null) {
            device.close();
            device = null;
        }
        StandInHttp.stop();
    }

    /** A call to a stand-in with the logged-in token (if any), for reading what the server holds. */
    static JSONObject call(String host, String method, String path, String body) throws Exception {
        return Device.request(host, method, path, body, YHApplication.get().getToken());
    }

    /** The balance the server holds, in yuan. */
    static String serverBalance() throws Exception {
        return call(BUSS, "GET", "/user/wallet", null).getJSONObject("data").getString("total_amount");
    }

    /** A WeChat recharge made by the app's PayUtil (handed to WeChat), which billing (test-only, PaidBilling) then reports paid. */
    static String paidRecharge(String amount) throws Exception {
        new PayUtil().PayMoney(null, YHApplication.get(), PayUtil.PAY_TYPE_WX, 0, amount, null, null);
        // WeChat's answer to the entry (not paid) is taken off the started screens, unopened
        waitFor("order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return answer != null && answer.getComponent().getClassName().endsWith(".wxapi.WXPayEntryActivity");
            }
        });
        String orderId = AgentSharedPreferences.getOrderId(YHApplication.get());
        PaidBilling.notifyPaid(orderId);
        return orderId;
    }

    /** The pay password as WalletNewPasswordActivity sets it (MD5 of the digits). */
    static void setPayPassword(String digits) throws Exception {
        call(BUSS, "POST", "/wallet/password", "{\"password\":\"" + AgentUtils.MD5(digits).toLowerCase() + "\"}");
    }

    /**
     * Runs the main looper (where the app's HTTP answers arrive), its clock going on with the real
     * one (for the delays the screens post), until the condition holds.
     */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Waits until the activity starts another one, and returns that intent. */
    static Intent waitForStarted(final Activity activity, final Class<?> target) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(target.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent i = shadowOf(activity).getNextStartedActivity();
                while (i != null && !target.getName().equals(i.getComponent().getClassName())) {
                    i = shadowOf(activity).getNextStartedActivity();
                }
                started[0] = i;
                return i != null;
            }
        });
        return started[0];
    }

    /** Waits for a toast containing the text. */
    static void waitForToast(final String text) throws Exception {
        try {
            waitFor("toast " + text, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(text);
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Opens the started activity as the system would (the one on top pauses). */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        if (intent.getComponent() == null) {
            intent.setClass(RuntimeEnvironment.getApplication(), type);
        }
        return type.cast(device.open(intent));
    }

    /** Taps a control as a user can: in the screen laid out at its window, it is shown with a width and a height. */
    static void tap(Activity screen, int id) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        View v = screen.findViewById(id);
        assertTrue(screen.getResources().getResourceEntryName(id) + " " + v.getWidth() + "x" + v.getHeight(),
                v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        v.performClick();
    }

    /** Data rows shown by a list (its adapter less the header and footer views). */
    static int rows(android.widget.ListView list) {
        if (list.getAdapter() == null) {
            return 0;
        }
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps the row of a list that shows the text, as a finger does: at the row's own position in the list, its header rows counted. */
    static void tapRow(android.widget.ListView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (com.bravevel.bravevel.circle.Screens.texts(row).contains(text)) {
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Waits until the activity's PayKeyboard (the latest popup) shows, as it does once the order is made. */
    static void waitForPayKeyboard(final Activity activity) throws Exception {
        waitFor("pay keyboard", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PopupWindow pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return pad != null && pad.isShowing() && pad.getContentView().getContext() == activity;
            }
        });
    }

    /** Types the digits on the PayKeyboard that the activity shows (its pad opens as the latest popup). */
    static void typeOnPayKeyboard(String digits) {
        PopupWindow pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no pay keyboard shown", pad);
        assertTrue("pay keyboard not showing", pad.isShowing());
        GridView grid = (GridView) pad.getContentView();
        ListAdapter keys = grid.getAdapter();
        for (char d : digits.toCharArray()) {
            int position = d == '0' ? 10 : d - '1';
            View key = keys.getView(position, null, grid);
            key.findViewById(R.id.keybord_view_area).performClick();
        }
    }
}
