/*
 * Drives the wallet screens under Robolectric for a user who, before each test, has logged in,
 * recharged 20.0 and set a pay password. The test tries to withdraw 30, then 3 with a wrong pay
 * password, then 5 with the right one, all on the confirm screen. Each screen is built from the
 * intent the previous screen started, through waitForStarted, so the steps only work in this
 * order. The server is also queried directly: it must list no cash order after the refused amount,
 * and the balance must read 15.00 after the paid one.
 */
package com.bravevel.bravevel.wallet;

import static com.bravevel.bravevel.wallet.WalletTestSupport.open;
import static com.bravevel.bravevel.wallet.WalletTestSupport.typeOnPayKeyboard;
import static com.bravevel.bravevel.wallet.WalletTestSupport.waitFor;
import static com.bravevel.bravevel.wallet.WalletTestSupport.waitForStarted;
import static com.bravevel.bravevel.wallet.WalletTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravevel.bravevel.Device;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.WalletCashRecordActivity;
import com.bravevel.bravevel.activity.WalletMainActivity;
import com.bravevel.bravevel.activity.WalletWithdrawActivity;
import com.bravevel.bravevel.activity.WalletWithdrawConfirmActivity;
import com.bravevel.bravevel.activity.WalletWithdrawSuccessActivity;
import com.bravevel.bravevel.circle.Screens;

import java.util.concurrent.Callable;

import net.velbelix.android.views.pullview.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A withdrawal above the balance is refused on the confirm screen without an order, and one
 * with a wrong pay password is refused; one within it is paid out with the pay password and ends
 * on the success screen, whose records list it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletWithdrawTest {

    @Before
    public void setUp() throws Exception {
        // The steps depend on each other: the recharge needs the logged-in account, and the 20.0
        // it adds becomes both the maximum the confirm screen shows and the balance that the 5.00
        // withdrawal later reduces.
        WalletTestSupport.startAndLogIn("13900000014");
        WalletTestSupport.paidRecharge("20.0");
        WalletTestSupport.setPayPassword("246810");
    }

    @After
    public void tearDown() {
        // Each test starts with its own fresh login in setUp, so whatever startAndLogIn started is
        // stopped here.
        WalletTestSupport.stop();
    }

    @Test
    public void moreThanTheBalanceIsRefusedAndLessIsPaidOut() throws Exception {
        final WalletMainActivity wallet = open(WalletMainActivity.class, new Intent());
        // The wallet counts as loaded once the pay-manage tip is INVISIBLE, which is waited for
        // here; cash out is clicked only after that.
        waitFor("wallet", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return wallet.findViewById(R.id.activity_wallet_main_pay_manage_tip).getVisibility() == View.INVISIBLE;
            }
        });
        wallet.findViewById(R.id.activity_wallet_main_cash_out).performClick();
        // The withdraw screen is opened with the exact intent the wallet started, so it receives
        // whatever extras a real tap would pass.
        WalletWithdrawActivity withdraw = open(WalletWithdrawActivity.class, waitForStarted(wallet, WalletWithdrawActivity.class));
        withdraw.findViewById(R.id.withdrawals_xianjin).performClick();
        final WalletWithdrawConfirmActivity confirm = open(WalletWithdrawConfirmActivity.class,
                waitForStarted(withdraw, WalletWithdrawConfirmActivity.class));
        // The shown maximum must equal the 20.0 recharge, formatted as ¥20.00, before any amount
        // is typed, because it is the limit the first attempt is checked against.
        waitFor("limits", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "¥20.00".equals(((TextView) confirm.findViewById(R.id.textView_max_xianjin)).getText().toString());
            }
        });

        EditText money = (EditText) confirm.findViewById(R.id.editText_money);
        money.setText("30");
        confirm.findViewById(R.id.walle_withdraw_confirm).performClick();
        // 30 is above the 20.00 maximum, so the confirm button gives the over-limit toast instead
        // of opening the pay keyboard.
        waitForToast("输入金额超出最大可提现金额20.00元");
        // No activity was started and the first page of 20 cash records on the server is empty, so
        // the refusal happened before any order was created.
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertEquals(0, WalletTestSupport.call(WalletTestSupport.BUSS, "GET", "/wallet/cash/mine?count=20&page=1", null)
                .getJSONArray("data").size());

        // 3 is within the limit, so the pay keyboard opens, but 135790 is not the password set in
        // setUp and the wrong-password toast follows.
        money.setText("3");
        confirm.findViewById(R.id.walle_withdraw_confirm).performClick();
        WalletTestSupport.waitForPayKeyboard(confirm);
        typeOnPayKeyboard("135790");
        waitForToast("支付密码错误");

        // 5 with the correct password reaches the success screen. The balance then drops from
        // 20.00 to 15.00, so the refused 3 was never charged.
        money.setText("5");
        confirm.findViewById(R.id.walle_withdraw_confirm).performClick();
        WalletTestSupport.waitForPayKeyboard(confirm);
        typeOnPayKeyboard("246810");
        WalletWithdrawSuccessActivity success = open(WalletWithdrawSuccessActivity.class,
                waitForStarted(confirm, WalletWithdrawSuccessActivity.class));
        assertEquals("5.00元", ((TextView) success.findViewById(R.id.wallet_withdraw_textView_amount)).getText().toString());
        assertEquals("提现申请已提交", ((TextView) success.findViewById(R.id.textView_title_success_wa)).getText().toString());
        assertEquals("15.00", WalletTestSupport.serverBalance());

        // 查看提现记录: the withdrawal made, not the one whose password was refused
        assertTrue(Device.clickText(success.getWindow().getDecorView(), "查看提现记录", true));
        WalletCashRecordActivity records = open(WalletCashRecordActivity.class,
                waitForStarted(success, WalletCashRecordActivity.class));
        final ListView rows = ((PullToRefreshListView) records.findViewById(R.id.activity_wallet_cash_record_listview))
                .getRefreshableView();
        // The records list fills asynchronously, so the test waits for any row before it counts
        // the rows.
        waitFor("withdraw records", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return WalletTestSupport.rows(rows) > 0;
            }
        });
        // Exactly one row means neither the over-limit attempt nor the wrong-password attempt left
        // a record.
        assertEquals(1, WalletTestSupport.rows(rows));
        // Asking for position getHeaderViewsCount() skips the pull-to-refresh header rows and
        // reaches the first data row, whose texts must include -5.0.
        assertTrue(Screens.texts(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows)).contains("-5.0"));
    }
}
