package standin.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.LoginActivity;
import com.bravevel.bravevel.activity.RegisterActiveActivity;
import com.bravevel.bravevel.activity.RegisterActivity;
import com.bravevel.bravevel.activity.RegisterPasswdActivity;
import com.bravevel.bravevel.activity.WelcomeActivity;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;

/**
 * The app's own account screens against the SSO/BUSS stand-in: registering with the captcha the
 * server sent, the login that follows, a wrong password, and the automatic relogin at start.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {

    private static final String PASSWORD = "secret12";

    @Before
    public void setUp() throws Exception {
        StandInHttp.start();
    }

    @After
    public void tearDown() {
        StandInHttp.stop();
    }

    @Test
    public void registerCreatesAccountAndReloginRenewsToken() throws Exception {
        UserModel user = register("13912345678");
        assertNotNull(user.getUser_id());
        assertTrue(Accounts.checkToken(user.getUser_id(), user.getToken()));

        // next start: the splash screen logs in again with the saved id and password
        AgentSharedPreferences.doSetGuideHide(app(), 132);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        final String first = user.getToken();
        String renewed = await(new Callable<String>() {
            @Override
            public String call() {
                String t = AgentSharedPreferences.getUserInfo(app()).getToken();
                return t != null && !t.equals(first) ? t : null;
            }
        });
        assertTrue(Accounts.checkToken(user.getUser_id(), renewed));
        assertFalse(Accounts.checkToken(user.getUser_id(), first));
    }

    @Test
    public void wrongPasswordTakesErrorBranchRightOneLogsIn() throws Exception {
        UserModel user = register("13912345679");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submitLogin(login, "13912345679", "wrong-one");
        assertEquals(login.getString(R.string.login_error), await(new Callable<String>() {
            @Override
            public String call() {
                CharSequence t = ShadowToast.getTextOfLatestToast();
                return t == null ? null : t.toString();
            }
        }));

        final String before = user.getToken();
        submitLogin(login, "13912345679", PASSWORD);
        String token = await(new Callable<String>() {
            @Override
            public String call() {
                String t = AgentSharedPreferences.getUserInfo(app()).getToken();
                return t != null && !t.equals(before) ? t : null;
            }
        });
        assertTrue(Accounts.checkToken(user.getUser_id(), token));
        assertNotEquals(before, token);
    }

    /** Runs the three register screens and returns the account they saved after logging in. */
    private UserModel register(String phone) throws Exception {
        final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) reg.findViewById(R.id.activity_register_edit_username)).setText(phone);
        reg.findViewById(R.id.activity_register_btn_regist).performClick();
        Intent next = nextStarted(reg);
        assertEquals(RegisterActiveActivity.class.getName(), next.getComponent().getClassName());

        final RegisterActiveActivity active = Robolectric.buildActivity(RegisterActiveActivity.class, next)
                .setup().get();
        ((EditText) active.findViewById(R.id.activity_register_active_edit_captcha))
                .setText(StandInHttp.get().captchaFor(phone));
        active.findViewById(R.id.activity_register_active_btn_next).performClick();
        next = nextStarted(active);
        assertEquals(RegisterPasswdActivity.class.getName(), next.getComponent().getClassName());

        RegisterPasswdActivity passwd = Robolectric.buildActivity(RegisterPasswdActivity.class, next)
                .setup().get();
        ((EditText) passwd.findViewById(R.id.activity_register_passwd_edit_password)).setText(PASSWORD);
        ((EditText) passwd.findViewById(R.id.activity_register_passwd_edit_password_confirm)).setText(PASSWORD);
        passwd.findViewById(R.id.activity_register_passwd_btn_next).performClick();
        await(new Callable<String>() {
            @Override
            public String call() {
                return AgentSharedPreferences.getUserInfo(app()).getToken();
            }
        });
        return AgentSharedPreferences.getUserInfo(app());
    }

    private void submitLogin(LoginActivity login, String id, String pw) {
        ((EditText) login.findViewById(R.id.activity_login_edit_username)).setText(id);
        ((EditText) login.findViewById(R.id.activity_login_edit_password)).setText(pw);
        ((CheckBox) login.findViewById(R.id.activity_login_chx_agree)).setChecked(true);
        login.findViewById(R.id.activity_login_btn_login).performClick();
    }

    private static Intent nextStarted(final Activity activity) throws Exception {
        return await(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(activity).getNextStartedActivity();
            }
        });
    }

    private static YHApplication app() {
        return YHApplication.get();
    }

    /** Lets the main looper deliver the HTTP answers until the condition gives a value. */
    private static <T> T await(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = condition.call();
            if (v != null) {
                return v;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for the stand-in's answer");
    }
}
