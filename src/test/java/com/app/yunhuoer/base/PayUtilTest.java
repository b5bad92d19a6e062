/*
 * Drives PayUtil.PayMoney against a local HTTP server started for each test. setUp registers a
 * phone number, confirms it with the captcha the server issues, sets an MD5-hashed password, logs
 * in, and stores the returned token in the application; tearDown stops the server. Each test pays
 * through the pay helper and checks the PayResultAll it gets back, plus what a wallet payment
 * leaves in shared preferences.
 */
package com.app.yunhuoer.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.PayUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.http.StandInHttp;

/**
 * Paying makes the order on the BUSS stand-in: a wallet payment then waits for the pay password
 * with its order id, while Alipay (no payment app here) ends unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayUtilTest {

    private static final String SSO = "http://127.0.0.1:" + StandInHttp.SSO_PORT;
    private static final String PHONE = "13900000001";

    private PayUtil.PayResultAll result;

    @Before
    public void setUp() throws Exception {
        StandInHttp.start();
        call("POST", "/user/register", "{\"phone\":\"" + PHONE + "\"}");
        // The captcha is read from the server object rather than from an SMS.
        String captcha = StandInHttp.get().captchaFor(PHONE);
        call("PUT", "/user/register/phone", "{\"phone\":\"" + PHONE + "\",\"sms_code\":\"" + captcha + "\"}");
        // Register and login both send this same hash, so the login matches the password just set.
        String password = AgentUtils.MD5("secret12");
        call("POST", "/user/register/password", "{\"phone\":\"" + PHONE + "\",\"password\":\"" + password + "\"}");
        JSONObject login = call("PUT", "/user/login", "{\"login_id\":\"" + PHONE + "\",\"password\":\"" + password + "\"}");
        YHApplication.get().setToken(login.getJSONObject("data").getString("token"));
    }

    @After
    public void tearDown() {
        StandInHttp.stop();
    }

    private static JSONObject call(String method, String path, String body) throws Exception {
        return com.bravevel.bravevel.Device.call(SSO, method, path, body, null);
    }

    /**
     * The main looper is run by hand every 20 ms for up to 10 seconds, because Robolectric does
     * not run posted main-thread work by itself while the test thread sleeps. The helper fails if
     * no result arrives in that time.
     */
    private PayUtil.PayResultAll pay(int payType, int orderType, String amount) throws Exception {
        // Cleared first, so a result from an earlier payment cannot end the wait.
        result = null;
        new PayUtil().PayMoney(null, YHApplication.get(), payType, orderType, amount, null,
                new PayUtil.RechaegeCallBack() {
                    @Override
                    public void requestResult(PayUtil.PayResultAll r) {
                        result = r;
                    }
                });
        long end = System.currentTimeMillis() + 10000;
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no pay result", result);
        return result;
    }

    @Test
    public void walletPaymentWaitsForThePassword() throws Exception {
        PayUtil.PayResultAll r = pay(PayUtil.PAY_TYPE_WALLET, 2, "5.00");
        assertEquals(0, r.getStatus());
        assertFalse(AgentUtils.isBlank(r.getOrderId()));
        // The order id handed back must equal the one saved in preferences, and the amount is
        // saved exactly as it was given.
        assertEquals(r.getOrderId(), AgentSharedPreferences.getOrderId(YHApplication.get()));
        assertEquals("5.00", AgentSharedPreferences.getOrderAmount(YHApplication.get()));
    }

    @Test
    public void alipayRechargeEndsUnpaid() throws Exception {
        PayUtil.PayResultAll r = pay(PayUtil.PAY_TYPE_ALIPAY, 0, "10.0");
        // Status 1 with a non-empty message is the expected outcome of a payment that is not
        // completed.
        assertEquals(1, r.getStatus());
        assertFalse(AgentUtils.isBlank(r.getMessage()));
    }
}
