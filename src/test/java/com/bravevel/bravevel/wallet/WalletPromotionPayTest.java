/*
 * Pays for a campaign form from the wallet. The form is filled the way the publishing screen fills
 * it and passed in an intent extra. Setup credits 50 and stores the pay password's MD5 directly on
 * the server. The test picks the wallet as the payment source and types the password. The result
 * screen then polls the order until it reads paid, and the server balance drops by the campaign
 * amount.
 */
package com.bravevel.bravevel.wallet;

import static com.bravevel.bravevel.wallet.WalletTestSupport.open;
import static com.bravevel.bravevel.wallet.WalletTestSupport.typeOnPayKeyboard;
import static com.bravevel.bravevel.wallet.WalletTestSupport.waitFor;
import static com.bravevel.bravevel.wallet.WalletTestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.WalletPromotionPayActivity;
import com.bravevel.bravevel.activity.WalletRechargSuccessActivity;
import com.bravevel.bravevel.form.DirectForm;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The campaign that PublishCampaignActivity hands over is paid from the wallet with the
 * pay password; the result screen polls the order until it is paid and the money has left the
 * balance.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletPromotionPayTest {

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.startAndLogIn("13900000015");
        // The 50.0 credit covers the 20 the campaign costs.
        WalletTestSupport.paidRecharge("50.0");
        // The password is stored directly on the server, skipping the captcha screens, and is
        // typed below on the PayKeyboard.
        WalletTestSupport.setPayPassword("112233");
    }

    @After
    public void tearDown() {
        WalletTestSupport.stop();
    }

    @Test
    public void campaignPaidFromTheWallet() throws Exception {
        // the form as PublishCampaignActivity.post() fills it
        DirectForm campaign = new DirectForm();
        // The amount "20" is what the pay screen shows as need-pay and what leaves the balance.
        campaign.setAmount("20");
        campaign.setCount("5");
        campaign.setTitle("开业推广");
        campaign.setSummary("新店开业");
        campaign.setAnnounce_lat("31.23");
        campaign.setAnnounce_lng("121.47");
        campaign.setAnnounce_radius("3000");
        campaign.setAnnounce_address("人民广场");
        campaign.setAnnounce_city("上海");
        campaign.setAnnounce_city_flg("0");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WalletPromotionPayActivity.class);
        // The pay screen reads the form from this extra key.
        intent.putExtra("directForm2WalletPromotionPay", campaign);
        final WalletPromotionPayActivity pay = open(WalletPromotionPayActivity.class, intent);
        // The need-pay field shows the form's amount with two decimals.
        assertEquals("20.00", ((TextView) pay.findViewById(R.id.wallet_promotion_need_pay)).getText().toString());

        // Choosing the wallet area before confirming makes the payment come from the balance,
        // which is why the PayKeyboard opens next.
        pay.findViewById(R.id.wallet_promotion_pay_wallet_area).performClick();
        pay.findViewById(R.id.wallet_promotion_pay_confirm).performClick();
        WalletTestSupport.waitForPayKeyboard(pay);
        typeOnPayKeyboard("112233");
        WalletRechargSuccessActivity result = open(WalletRechargSuccessActivity.class,
                waitForStarted(pay, WalletRechargSuccessActivity.class));
        final TextView state = (TextView) result.findViewById(R.id.textView_charging);
        // The result screen learns the order is paid by polling, so its text is waited for.
        waitFor("order polled", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付成功!".equals(state.getText().toString());
            }
        });
        assertEquals("支付金额:20.00元", ((TextView) result.findViewById(R.id.textView_amount)).getText().toString());
        // 50.00 credited less the 20.00 campaign leaves 30.00 on the server.
        assertEquals("30.00", WalletTestSupport.serverBalance());
    }
}
