package com.bravevel.bravevel.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.LoginActivity;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.SetGuestActivity;
import com.bravevel.bravevel.activity.WebLicenseActivity;
import com.bravevel.bravevel.activity.live.ActivityRegisterBang;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.selmera.xmpp.contact.YHContactManager;
import com.selmera.xmpp.contact.body.YHContactHead;
import com.selmera.xmpp.contact.body.YHInvite;
import com.selmera.xmpp.contact.callback.YHInviteResultListener;

import java.time.Duration;
import java.util.UUID;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Accounts;
import standin.http.StandInHttp;
import standin.xmpp.XmppServer;

/**
 * Log in with phone and password (a wrong one takes the error branch), the next start
 * logs in again with the saved password, logging out from settings returns to login, the tab bar
 * shows the contact dot on 云会 only, once a friend request waits unread, and a login
 * on another device returns to login with a dialog naming that device; the terms
 * page opens; QQ, WeChat and Weibo login end in the cancelled branch; binding a phone to the
 * account makes that phone its login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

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
    public void loginReloginAndLogout() throws Exception {
        host.launch();
        host.runUntil(LoginActivity.class, Duration.ofSeconds(20));
        host.register("13800000002", "secret12", "Wen");
        String userId = AgentSharedPreferences.getUserInfo(Host.app()).getUser_id();

        // log out from the settings of the "Me" tab
        ((ViewPager) host.top().findViewById(R.id.activity_main_viewPager)).setCurrentItem(4);
        host.run(Duration.ofMillis(500));
        host.click(R.id.fragment_cloud_guest_set_up_area);
        host.runUntil(SetGuestActivity.class, Duration.ofSeconds(10));
        host.click(R.id.activity_set_guest_login_out_btn);
        host.clickInLatestDialog("退出当前账号");
        LoginActivity login = host.runUntil(LoginActivity.class, Duration.ofSeconds(15));
        assertNull(AgentSharedPreferences.getUserInfo(Host.app()).getPassword());

        // a wrong password, then the right one
        submit(login, "13800000002", "wrong-one");
        host.awaitToast(Host.text(R.string.login_error));
        assertEquals(LoginActivity.class, host.top().getClass());
        submit(login, "13800000002", "secret12");
        final MainActivity main = host.runUntil(MainActivity.class, Duration.ofSeconds(20));
        String token = AgentSharedPreferences.getUserInfo(Host.app()).getToken();
        assertTrue(Accounts.checkToken(userId, token));
        awaitOnline();
        host.run(Duration.ofSeconds(1));
        // nothing new: no tab shows the contact dot
        assertEquals("", tabsWithContactDot(main));

        // another account sends a friend request
        String friend = Host.registerProfile("13800000003", "Lin", "\"offical_tags\":[],\"custom_tags\":[]");
        XMPPTCPConnection sender = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setHost("127.0.0.1")
                .setPort(XmppServer.DEFAULT_PORT).setServiceName("im.example")
                .setUsernameAndPassword(friend, Host.TOKENS.get(friend)).setResource("mobile").build());
        sender.connect();
        sender.login();
        YHContactManager.getInstanceFor(sender).sendInviteRequest(new YHInvite("", new YHContactHead(), "hi"),
                UUID.randomUUID().toString(), userId + "@im.example", new YHInviteResultListener());
        // it comes in while the app is open: 云会 (the fourth tab) shows the contact dot
        host.await(() -> "3".equals(tabsWithContactDot(main)), Duration.ofSeconds(10));
        sender.disconnect();

        // the next start logs in again with the saved password: a new token
        host.stopScreens();
        host.launch();
        MainActivity next = host.runUntil(MainActivity.class, Duration.ofSeconds(20));
        // the request still waits unread at this login: 云会 shows the contact dot, no other tab does
        assertEquals("3", tabsWithContactDot(next));
        String renewed = AgentSharedPreferences.getUserInfo(Host.app()).getToken();
        assertNotEquals(token, renewed);
        assertTrue(Accounts.checkToken(userId, renewed));
        assertFalse(Accounts.checkToken(userId, token));

        // the account logs in on another device: the app returns to login, naming that device
        awaitOnline();
        String otherToken = Host.call(Host.SSO, "PUT", "/user/login", "{\"login_id\":\"13800000002\",\"password\":\""
                + AgentUtils.MD5("secret12").toLowerCase() + "\",\"resource\":\"1\"}", null).getJSONObject("data").getString("token");
        XMPPTCPConnectionConfiguration conf = XMPPTCPConnectionConfiguration.builder().setHost("127.0.0.1")
                .setPort(XmppServer.DEFAULT_PORT).setServiceName("im.example").setUsernameAndPassword(userId, otherToken)
                .setResource("mobile").build();
        conf.setDev_name("Mate 9");
        conf.setDev_id("other-phone");
        conf.setLogin_type("1");
        XMPPTCPConnection other = new XMPPTCPConnection(conf);
        other.connect();
        other.login();
        host.runUntil(LoginActivity.class, Duration.ofSeconds(20));
        android.widget.TextView message = (android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(R.id.view_custom_dialog_title);
        assertEquals("当前账号已在另一设备\"Mate 9\"上登录，请重新登录。", message.getText().toString());
        other.disconnect();
    }

    @Test
    public void termsAndThirdPartyLogins() throws Exception {
        host.launch();
        LoginActivity login = host.runUntil(LoginActivity.class, Duration.ofSeconds(20));
        // the terms, under the login buttons: shown with their words and a height on the smallest window
        android.widget.TextView agree = (android.widget.TextView) login.findViewById(R.id.activity_login_txt_agree);
        assertTrue(agree.isShown() && agree.getHeight() > 0);
        assertEquals(Host.text(R.string.layout_button_activity_login_txt_agree), agree.getText().toString());
        agree.performClick();
        host.runUntil(WebLicenseActivity.class, Duration.ofSeconds(10));
        host.top().finish();

        ((CheckBox) login.findViewById(R.id.activity_login_chx_agree)).setChecked(true);
        for (int button : new int[] {R.id.activity_login_btn_qq, R.id.activity_login_btn_wx, R.id.activity_login_btn_wb}) {
            org.robolectric.shadows.ShadowToast.reset();
            login.findViewById(button).performClick();
            if (button != R.id.activity_login_btn_wx) {
                host.awaitToast(Host.text(R.string.sns_auth_cancel_msg));
            }
            host.run(Duration.ofSeconds(1));
            assertEquals(LoginActivity.class, host.top().getClass());
        }
        assertEquals(com.bravevel.bravevel.utils.CommonUtils.LOGIN_USER_TYPE_PHONE, AgentSharedPreferences.getLoginUserType(Host.app()));
    }

    @Test
    public void bindingAPhoneMovesTheLogin() throws Exception {
        host.launch();
        host.runUntil(LoginActivity.class, Duration.ofSeconds(20));
        host.register("13800000007", "secret12", "Bo");
        String userId = AgentSharedPreferences.getUserInfo(Host.app()).getUser_id();

        JumpUtils.gotoActivityRegisterBang(host.top(), userId);
        ActivityRegisterBang bind = host.runUntil(ActivityRegisterBang.class, Duration.ofSeconds(10));
        host.type(R.id.activity_register_edit_mobile, "13900000007");
        host.click(R.id.activity_register_sent_code);
        host.awaitToast(Host.text(R.string.find_password_captcha_send_success_warn));
        host.type(R.id.activity_register_passwd_edit_code, StandInHttp.get().captchaFor("13900000007"));
        host.type(R.id.activity_register_passwd_edit_password, "bound789");
        host.click(R.id.activity_register_btn_regist);
        host.awaitToast(Host.text(R.string.register_success_bind_phone));
        assertTrue(bind.isFinishing());

        // the bound phone and its password now log in to the same account
        AgentSharedPreferences.clearUserInfo(Host.app());
        host.stopScreens();
        host.launch();
        LoginActivity login = host.runUntil(LoginActivity.class, Duration.ofSeconds(20));
        submit(login, "13900000007", "bound789");
        host.runUntil(MainActivity.class, Duration.ofSeconds(20));
        assertEquals(userId, AgentSharedPreferences.getUserInfo(Host.app()).getUser_id());
    }

    /** Runs until the main screen's chat connection is logged in. */
    private void awaitOnline() throws Exception {
        host.await(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                AbstractXMPPConnection c = YHApplication.get().getXMPPConnection();
                return c != null && c.isAuthenticated();
            }
        }, Duration.ofSeconds(20));
    }

    /** The positions of the tabs that show the contact dot, e.g. "3". */
    private static String tabsWithContactDot(MainActivity main) {
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.activity_main_indicator);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i).findViewById(R.id.view_menu_item_txt_tip_for_contact).isShown()) {
                shown.append(i);
            }
        }
        return shown.toString();
    }

    private void submit(LoginActivity login, String id, String password) {
        ((android.widget.EditText) login.findViewById(R.id.activity_login_edit_username)).setText(id);
        ((android.widget.EditText) login.findViewById(R.id.activity_login_edit_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.activity_login_chx_agree)).setChecked(true);
        login.findViewById(R.id.activity_login_btn_login).performClick();
    }
}
