/*
 * Checks that the wallet reached from the cloud-guest fragment shows the balance the server holds
 * and lists each paid recharge in two places. Setup puts two paid recharges and one unpaid order
 * on the server. The test then walks from the wallet main screen into the account-detail list and
 * the recharge-record list. In each list it taps every row and hands the started detail screen to
 * opensRechargeDetail, which checks the amount and the order id.
 */
package com.bravevel.bravevel.wallet;

import static com.bravevel.bravevel.wallet.WalletTestSupport.open;
import static com.bravevel.bravevel.wallet.WalletTestSupport.waitFor;
import static com.bravevel.bravevel.wallet.WalletTestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.WalletAccountDetailActivity;
import com.bravevel.bravevel.activity.WalletCashRecordActivity;
import com.bravevel.bravevel.activity.WalletCommonDetailActivity;
import com.bravevel.bravevel.activity.WalletMainActivity;
import com.bravevel.bravevel.activity.WalletRechargeActivity;
import com.bravevel.bravevel.fragment.CloudGuestFragment;

import java.util.concurrent.Callable;

import net.velbelix.android.views.pullview.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * From the "Me" tab the wallet shows the balance the server holds, and its records list
 * the paid recharges and the account's movements, each row tapped opening its own detail.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletBalanceTest {

    @Before
    public void setUp() throws Exception {
        // Each test class logs in with its own phone number, so the accounts do not share records.
        WalletTestSupport.startAndLogIn("13900000011");
    }

    @After
    public void tearDown() {
        WalletTestSupport.stop();
    }

    @Test
    public void meTabWalletShowsTheServersBalanceAndItsRecords() throws Exception {
        // recharges of 25 and 18.8 that billing (test-only) reports paid
        String[] amounts = {"25.0", "18.8"};
        // paidRecharge returns the order id once billing reports it paid. The ids stay
        // index-aligned with amounts, so the loops below can pair each row with its order.
        String[] orderIds = {WalletTestSupport.paidRecharge(amounts[0]), WalletTestSupport.paidRecharge(amounts[1])};
        // and an Alipay recharge of 10 left unpaid, as PayUtil orders it
        WalletTestSupport.call(WalletTestSupport.BUSS, "POST", "/wallet/order",
                "{\"platform\":\"2\",\"order_type\":\"0\",\"amount\":\"10.0\"}");

        // 云客 → 钱包
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its wallet area can be found and clicked on
        // the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CloudGuestFragment()).commitNow();
        host.findViewById(R.id.fragment_cloud_guest_wallet_area).performClick();
        // waitForStarted takes the intent the host started, and open launches it through the
        // device as the system would.
        final WalletMainActivity wallet = open(WalletMainActivity.class, waitForStarted(host, WalletMainActivity.class));
        final TextView balance = (TextView) wallet.findViewById(R.id.activity_wallet_main_cash_balance_tv);
        // The balance arrives from an HTTP answer, so it is polled rather than asserted. 25.0 +
        // 18.8 gives 43.80; if the unpaid 10.0 order counted, it would read 53.80.
        waitFor("balance", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "43.80".equals(balance.getText().toString());
            }
        });
        // No pay password has been set for this account, so the pay-manage tip is shown.
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.activity_wallet_main_pay_manage_tip).getVisibility());

        // 账户明细: the movements are listed
        wallet.findViewById(R.id.activity_wallet_main_account_detail).performClick();
        WalletAccountDetailActivity detail = open(WalletAccountDetailActivity.class,
                waitForStarted(wallet, WalletAccountDetailActivity.class));
        // The pull-to-refresh view wraps a plain ListView, and rows and tapRow need that inner
        // list.
        final ListView movements = ((PullToRefreshListView) detail.findViewById(R.id.activity_wallet_account_deatil_listview))
                .getRefreshableView();
        waitFor("movements", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two rows means the two paid recharges; the unpaid order adds no movement.
                return WalletTestSupport.rows(movements) == 2;
            }
        });
        // each trade row (data_type "2") opens its own detail, here a recharge (trade_category "1")
        for (int i = 0; i < amounts.length; i++) {
            // Movement rows show amounts with two decimals, which differs from the strings in
            // amounts, so the row text is listed separately, at the same index.
            WalletTestSupport.tapRow(movements, new String[] {"25.00", "18.80"}[i]); // as the rows show the amounts
            // waitForStarted drains the started intents, so each pass consumes only the detail
            // that its own tap opened.
            opensRechargeDetail(detail, amounts[i], orderIds[i]);
        }

        // 充值 → 充值记录 → the recharge's detail, fetched by its order
        wallet.findViewById(R.id.activity_wallet_main_cash_recharge).performClick();
        // The recharge screen is opened from the same wallet instance, which is still in place
        // after the account-detail screens.
        WalletRechargeActivity recharge = open(WalletRechargeActivity.class, waitForStarted(wallet, WalletRechargeActivity.class));
        recharge.findViewById(R.id.activity_recharge_detail_btn).performClick();
        Intent recordIntent = waitForStarted(recharge, WalletCashRecordActivity.class);
        WalletCashRecordActivity records = open(WalletCashRecordActivity.class, recordIntent);
        final ListView rows = ((PullToRefreshListView) records.findViewById(R.id.activity_wallet_cash_record_listview))
                .getRefreshableView();
        // Records load over HTTP, so the list is polled until both recharges appear.
        waitFor("recharge records", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return WalletTestSupport.rows(rows) == 2;
            }
        });
        // each record opens its own recharge's detail
        for (int i = 0; i < amounts.length; i++) {
            // Record rows are found by a plus sign followed by the amount.
            WalletTestSupport.tapRow(rows, "+" + amounts[i]);
            opensRechargeDetail(records, amounts[i], orderIds[i]);
        }
    }

    /** The detail screen the list screen started shows this recharge, fetched by its order. */
    private static void opensRechargeDetail(Activity list, String amount, String orderId) throws Exception {
        // list is the screen whose row was just tapped; the detail must be started from it.
        WalletCommonDetailActivity common = open(WalletCommonDetailActivity.class,
                waitForStarted(list, WalletCommonDetailActivity.class));
        // The trade-type label is checked at once, while the amount needs the fetched order and is
        // waited for below.
        assertEquals("充值", ((TextView) common.findViewById(R.id.wallet_common_detail_trade_type)).getText().toString());
        final TextView shown = (TextView) common.findViewById(R.id.wallet_common_detail_amount);
        waitFor("recharge detail", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The plus sign marks that the fetched detail has been bound; the exact amount is
                // then compared once it is present.
                return shown.getText().toString().startsWith("+");
            }
        });
        assertEquals("+" + amount, shown.getText().toString());
        // The content field shows the order id that paidRecharge returned for this amount.
        assertEquals(orderId, ((TextView) common.findViewById(R.id.wallet_common_detail_content_c)).getText().toString());
    }
}
