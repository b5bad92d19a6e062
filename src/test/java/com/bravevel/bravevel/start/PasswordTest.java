/*
 * Drives the app under Robolectric against servers started for each test, covering a forgotten
 * password reset from the login screen and a password change followed by a bound-phone change.
 * Before each test the servers start, the guide is marked as seen, and the app launches and waits
 * for the login screen; after each test the servers stop. The first test registers, forgets the
 * saved user, relaunches, and walks the three find-password screens using the captcha the server
 * issued. It then checks that the old password is refused and the new one reaches the main screen.
 * The second test changes the password in settings, then changes the phone, and checks that a
 * restart yields a new token the server accepts for the same user.
 */
package com.bravevel.bravevel.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.ChangePwdActivity;
import com.bravevel.bravevel.activity.FindPasswordAboutCodeActivity;
import com.bravevel.bravevel.activity.FindPasswordActivity;
import com.bravevel.bravevel.activity.FindPasswordAndChangeActivity;
import com.bravevel.bravevel.activity.LoginActivity;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.PhoneChangeActivity;
import com.bravevel.bravevel.activity.PhoneChangeCaptchaActivity;
import com.bravevel.bravevel.activity.PhoneChangeNewActivity;
import com.bravevel.bravevel.activity.SetGuestActivity;
import com.bravevel.bravevel.activity.SetGuestGeneralActivity;
import com.bravevel.bravevel.utils.AgentSharedPreferences;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Accounts;
import standin.http.StandInHttp;

/**
 * Find and reset a forgotten password from the login screen, then log in with the new
 * one. Change the password from the settings and the bound phone; the next start logs in
 * with what was changed.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * Made anew in each setUp, so every test has its own launch and its own servers.
     */
    private Host host;

    @Before
    public void setUp() throws Exception {
        // The servers are up before the launch, because the launch waits up to 20 seconds for the
        // login screen.
        host = new Host().startServers();
        // Static, and called before the launch so it already holds on the first screen shown.
        Host.guideSeen();
        host.launch();
        host.runUntil(LoginActivity.class, Duration.ofSeconds(20));
    }

    @After
    public void tearDown() {
        // Stops what setUp started, so the next test's setUp can start the servers again.
        host.stopServers();
    }

    @Test
    public void forgottenPasswordIsResetThenLogsIn() throws Exception {
        // Each test registers a different phone (…03 here, …04 below), so their accounts stay
        // apart.
        host.register("13800000003", "secret12", "Qiu");
        // The saved user info is cleared and the screens are stopped before relaunching, so the
        // app comes back at the login screen with no one logged in.
        AgentSharedPreferences.clearUserInfo(Host.app());
        host.stopScreens();
        host.launch();
        host.runUntil(LoginActivity.class, Duration.ofSeconds(20));

        host.click(R.id.activity_login_btn_forget_password);
        host.runUntil(FindPasswordActivity.class, Duration.ofSeconds(10));
        host.type(R.id.activity_find_password1_phone, "13800000003");
        host.click(R.id.activity_find_password1_btn_next);
        host.runUntil(FindPasswordAboutCodeActivity.class, Duration.ofSeconds(15));
        // The code is asked of the HTTP helper by phone number, so the test types exactly what the
        // server expects for 13800000003.
        host.type(R.id.activity_find_password_about_code_code, StandInHttp.get().captchaFor("13800000003"));
        host.click(R.id.activity_find_password_about_code_btn_next);
        host.runUntil(FindPasswordAndChangeActivity.class, Duration.ofSeconds(15));
        host.type(R.id.activity_find_password_and_change_pwd, "renewed34");
        host.type(R.id.activity_find_password_and_change_pwd_confirm, "renewed34");
        host.click(R.id.activity_find_password_and_change_btn_next);
        // runUntil hands back the login screen itself, kept so its agreement box can be reached.
        LoginActivity login = host.runUntil(LoginActivity.class, Duration.ofSeconds(15));

        host.type(R.id.activity_login_edit_username, "13800000003");
        host.type(R.id.activity_login_edit_password, "secret12");
        ((CheckBox) login.findViewById(R.id.activity_login_chx_agree)).setChecked(true);
        host.click(R.id.activity_login_btn_login);
        // The old password must now fail: the login_error toast shows and the screen stays, so
        // only the password field is retyped.
        host.awaitToast(Host.text(R.string.login_error));
        host.type(R.id.activity_login_edit_password, "renewed34");
        host.click(R.id.activity_login_btn_login);
        host.runUntil(MainActivity.class, Duration.ofSeconds(20));
    }

    @Test
    public void passwordAndPhoneChangeHold() throws Exception {
        host.register("13800000004", "secret12", "Ren");
        // Taken before anything changes, so the final check ties the new token to this same
        // account.
        String userId = AgentSharedPreferences.getUserInfo(Host.app()).getUser_id();

        ((android.support.v4.view.ViewPager) host.top().findViewById(R.id.activity_main_viewPager)).setCurrentItem(4);
        // Half a second lets the pager settle on item 4 before its settings area is clicked.
        host.run(Duration.ofMillis(500));
        host.click(R.id.fragment_cloud_guest_set_up_area);
        host.runUntil(SetGuestActivity.class, Duration.ofSeconds(10));
        host.click(R.id.activity_set_guest_general_area);
        host.runUntil(SetGuestGeneralActivity.class, Duration.ofSeconds(10));
        host.click(R.id.activity_set_guest_general_voice_set_changepwd);
        ChangePwdActivity change = host.runUntil(ChangePwdActivity.class, Duration.ofSeconds(10));
        host.type(R.id.activity_login_old_pwd, "secret12");
        host.type(R.id.activity_login_new_pwd, "changed56");
        host.type(R.id.activity_login_new_pwd_agin, "changed56");
        host.click(R.id.activity_set_guest_change_pwd_commit);
        // The change screen finishing is taken as the password change having gone through.
        host.await(() -> change.isFinishing(), Duration.ofSeconds(15));

        // the phone, as the profile screen opens it
        host.open(new Intent(Host.app(), PhoneChangeActivity.class).putExtra("phone", "13800000004"));
        // The phone change asks for the current password, so typing changed56 here relies on the
        // earlier change having taken hold.
        host.type(R.id.activity_phone_change_pwd, "changed56");
        host.click(R.id.activity_phone_change_btn_next);
        host.runUntil(PhoneChangeNewActivity.class, Duration.ofSeconds(15));
        host.type(R.id.activity_phone_change_new_phone, "13900000004");
        host.click(R.id.activity_phone_change_new_btn_next);
        PhoneChangeCaptchaActivity captcha = host.runUntil(PhoneChangeCaptchaActivity.class, Duration.ofSeconds(15));
        host.type(R.id.activity_phone_change_captcha_code, StandInHttp.get().captchaFor("13900000004"));
        host.click(R.id.activity_phone_change_captcha_btn_next);
        host.await(() -> captcha.isFinishing(), Duration.ofSeconds(15));
        // After the captcha screen finishes, the saved login id must already be the new phone.
        assertEquals("13900000004", AgentSharedPreferences.getUserInfo(Host.app()).getLoginId());

        String before = AgentSharedPreferences.getUserInfo(Host.app()).getToken();
        // restart returns the token of the new start; it must differ from the one before, and the
        // server must accept it for the saved user id.
        String after = host.restart();
        assertNotEquals("the next start did not log in with the new phone and password", before, after);
        assertTrue(Accounts.checkToken(userId, after));
    }
}
