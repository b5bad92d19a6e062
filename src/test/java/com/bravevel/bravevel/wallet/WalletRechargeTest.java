package com.bravevel.bravevel.wallet;

import static com.bravevel.bravevel.wallet.WalletTestSupport.open;
import static com.bravevel.bravevel.wallet.WalletTestSupport.tap;
import static com.bravevel.bravevel.wallet.WalletTestSupport.waitFor;
import static com.bravevel.bravevel.wallet.WalletTestSupport.waitForStarted;
import static com.bravevel.bravevel.wallet.WalletTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.WalletMainActivity;
import com.bravevel.bravevel.activity.WalletRechargSuccessActivity;
import com.bravevel.bravevel.activity.WalletRechargeActivity;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.PayUtil;
import com.bravevel.bravevel.wxapi.WXPayEntryActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A WeChat recharge of an own amount makes its order and hands it to WeChat; billing answering unpaid,
 * WeChat's answer opens WXPayEntryActivity, which shows the failure, and the balance stays as it
 * was; when billing (test-only) reports it paid, WeChat's answer opens the success screen, which
 * polls the order until it is paid.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletRechargeTest {

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.startAndLogIn("13900000013");
    }

    @After
    public void tearDown() {
        WalletTestSupport.stop();
    }

    @Test
    public void unpaidRechargeKeepsTheBalanceAndAPaidOneIsPolledToSuccess() throws Exception {
        WalletMainActivity wallet = open(WalletMainActivity.class, new Intent());
        wallet.findViewById(R.id.activity_wallet_main_cash_recharge).performClick();
        final WalletRechargeActivity recharge = open(WalletRechargeActivity.class,
                waitForStarted(wallet, WalletRechargeActivity.class));
        // 其他金额: the own amount, typed in
        tap(recharge, R.id.textView_charge_other);
        ((EditText) recharge.findViewById(R.id.editText_recharge)).setText("10");
        tap(recharge, R.id.walle_recharge_confirm);
        // the order goes to WeChat, whose answer (not paid) opens the entry: it shows the failure and closes
        WXPayEntryActivity entry = open(WXPayEntryActivity.class, waitForStarted(recharge, WXPayEntryActivity.class));
        waitForToast("微信支付失败");
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertFalse(recharge.isFinishing());
        String orderId = AgentSharedPreferences.getOrderId(YHApplication.get());
        assertEquals("0", WalletTestSupport.call(WalletTestSupport.BUSS, "GET", "/wallet/order/" + orderId, null)
                .getJSONObject("data").getString("order_status"));
        assertEquals("0.00", WalletTestSupport.serverBalance());

        // test-only: billing reports the order paid and WeChat hands its paid answer to the entry
        PaidBilling.notifyPaid(orderId);
        WXPayEntryActivity paid = open(WXPayEntryActivity.class, PaidBilling.paidWeChatAnswer());
        WalletRechargSuccessActivity success = open(WalletRechargSuccessActivity.class,
                waitForStarted(paid, WalletRechargSuccessActivity.class));
        final TextView state = (TextView) success.findViewById(R.id.textView_charging);
        waitFor("order polled", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "充值成功!".equals(state.getText().toString());
            }
        });
        assertEquals("充值金额:10.00元", ((TextView) success.findViewById(R.id.textView_amount)).getText().toString());
        assertTrue(success.findViewById(R.id.walle_recharge_success_back).isEnabled());
        assertEquals("10.00", WalletTestSupport.serverBalance());
    }

    /**
     * WeChat answers paid while billing's notice reaches the server a second later: the success
     * screen asks again after a pause, so it still shows the recharge done, not failed.
     */
    @Test
    public void aPaymentNoticedASecondLateIsStillShownDone() throws Exception {
        AgentSharedPreferences.setWalletFromActivity(YHApplication.get(), "WalletRechargeActivity");
        new PayUtil().PayMoney(null, YHApplication.get(), PayUtil.PAY_TYPE_WX, 0, "10", null, null);
        waitFor("order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null;
            }
        });
        WXPayEntryActivity paid = open(WXPayEntryActivity.class, PaidBilling.paidWeChatAnswer());
        WalletRechargSuccessActivity success = open(WalletRechargSuccessActivity.class,
                waitForStarted(paid, WalletRechargSuccessActivity.class));
        final long opened = System.currentTimeMillis();
        waitFor("a second", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() - opened >= 1000;
            }
        });
        PaidBilling.notifyPaid(AgentSharedPreferences.getOrderId(YHApplication.get()));
        final TextView state = (TextView) success.findViewById(R.id.textView_charging);
        waitFor("order polled", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "充值成功!".equals(state.getText().toString());
            }
        });
    }
}
