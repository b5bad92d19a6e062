package com.bravevel.bravevel.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.LoginActivity;
import com.bravevel.bravevel.activity.RegisterActivity;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Accounts;

/**
 * Register from the login screen (phone, captcha, password, profile) to the main screen;
 * an empty phone and a phone already registered take the screen's own error branches.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host().startServers();
        Host.guideSeen();
    }

    @After
    public void tearDown() {
        host.stopServers();
    }

    @Test
    public void registerLeadsThroughProfileToMain() throws Exception {
        host.launch();
        host.runUntil(LoginActivity.class, Duration.ofSeconds(20));
        host.register("13800000001", "secret12", "Lin");

        UserModel saved = AgentSharedPreferences.getUserInfo(Host.app());
        assertEquals("13800000001", saved.getLoginId());
        assertTrue("the server does not know the account's token",
                Accounts.checkToken(saved.getUser_id(), saved.getToken()));

        // the same phone again, and no phone at all
        host.open(new Intent(Host.app(), RegisterActivity.class));
        host.click(R.id.activity_register_btn_regist);
        host.awaitToast(Host.text(R.string.register_hint_username));
        host.type(R.id.activity_register_edit_username, "13800000001");
        host.click(R.id.activity_register_btn_regist);
        host.awaitToast(Host.text(R.string.regist_user_exist));
    }

    @Test
    public void aPhoneTypedWithSpacesKeepsItsDigits() throws Exception {
        // more than nine characters, fewer than seven once the spaces are gone
        host.open(new Intent(Host.app(), RegisterActivity.class));
        host.type(R.id.activity_register_edit_username, "1 2 3 4 5 6");
        assertEquals("123456", ((android.widget.TextView) host.top()
                .findViewById(R.id.activity_register_edit_username)).getText().toString());
    }
}
