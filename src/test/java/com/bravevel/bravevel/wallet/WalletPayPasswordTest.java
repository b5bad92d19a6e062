/*
 * Sets a pay password through the phone captcha and the PayKeyboard, then exhausts the
 * wrong-password tries on a withdrawal. The account is first credited with 20 so the withdraw
 * screen has a limit to show. After the captcha, the digits are typed to set the password.
 * Changing it starts by entering the same digits, which must then be passed on as the old
 * password. Four wrong tries each report the tries left. The fifth opens WalletPswWrong, and after
 * that even the right digits open it again while the server balance stays at 20.00.
 */
package com.bravevel.bravevel.wallet;

import static com.bravevel.bravevel.wallet.WalletTestSupport.open;
import static com.bravevel.bravevel.wallet.WalletTestSupport.tap;
import static com.bravevel.bravevel.wallet.WalletTestSupport.typeOnPayKeyboard;
import static com.bravevel.bravevel.wallet.WalletTestSupport.waitFor;
import static com.bravevel.bravevel.wallet.WalletTestSupport.waitForStarted;
import static com.bravevel.bravevel.wallet.WalletTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.WalletEnterPasswordActivity;
import com.bravevel.bravevel.activity.WalletMainActivity;
import com.bravevel.bravevel.activity.WalletNewPasswordActivity;
import com.bravevel.bravevel.activity.WalletPayManageActivity;
import com.bravevel.bravevel.activity.WalletPhoneCheckActivity;
import com.bravevel.bravevel.activity.WalletPswWrong;
import com.bravevel.bravevel.activity.WalletWithdrawActivity;
import com.bravevel.bravevel.activity.WalletWithdrawConfirmActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.http.StandInHttp;

/**
 * The pay password is set after the phone captcha, typed on the PayKeyboard, and reaches
 * the server as its MD5 (changing it then starts from the same digits); wrong passwords are refused with the tries left, and once they run out
 * WalletPswWrong opens and even the right password is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletPayPasswordTest {

    private static final String PHONE = "13900000012";

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.startAndLogIn(PHONE);
        // The 20.0 credit is the ceiling the withdraw screen later shows as ¥20.00.
        WalletTestSupport.paidRecharge("20.0");
    }

    @After
    public void tearDown() {
        WalletTestSupport.stop();
    }

    @Test
    public void passwordSetAfterTheCaptchaAndWrongOnesEndInWalletPswWrong() throws Exception {
        // The Intent has no component, so open sets WalletMainActivity on it.
        final WalletMainActivity wallet = open(WalletMainActivity.class, new Intent());
        waitFor("wallet", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The visible tip shows the wallet state has loaded and no password is set yet,
                // which is what sends pay-manage to the phone check.
                return wallet.findViewById(R.id.activity_wallet_main_pay_manage_tip).getVisibility() == View.VISIBLE;
            }
        });

        // 支付管理 without a password: the phone captcha first
        wallet.findViewById(R.id.activity_wallet_main_pay_manage).performClick();
        WalletPhoneCheckActivity check = open(WalletPhoneCheckActivity.class,
                waitForStarted(wallet, WalletPhoneCheckActivity.class));
        // tap asserts the send-code control is laid out and shown before clicking, as a user would
        // need.
        tap(check, R.id.wallet_phone_check_sent_code);
        waitFor("captcha", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandInHttp.get().captchaFor(PHONE) != null;
            }
        });
        ((EditText) check.findViewById(R.id.wallet_phone_check_code_edit)).setText(StandInHttp.get().captchaFor(PHONE));
        check.findViewById(R.id.wallet_phone_check_btn).performClick();
        WalletNewPasswordActivity newPassword = open(WalletNewPasswordActivity.class,
                waitForStarted(check, WalletNewPasswordActivity.class));
        WalletTestSupport.waitForPayKeyboard(newPassword);
        // Each digit is pressed by adapter position: '1' to '9' map to 0 to 8 and '0' to 10, so
        // "135790" presses 0, 2, 4, 6, 8, 10.
        typeOnPayKeyboard("135790");
        newPassword.findViewById(R.id.wallet_enter_password_btn).performClick();
        WalletPayManageActivity manage = open(WalletPayManageActivity.class,
                waitForStarted(newPassword, WalletPayManageActivity.class));
        // The success toast is only checked after the manage screen opens, since both follow the
        // server accepting the password.
        waitForToast("设置成功");

        // 修改密码: the server takes the same digits as the old password
        manage.findViewById(R.id.wallet_pay_change_password_area).performClick();
        WalletEnterPasswordActivity old = open(WalletEnterPasswordActivity.class,
                waitForStarted(manage, WalletEnterPasswordActivity.class));
        WalletTestSupport.waitForPayKeyboard(old);
        typeOnPayKeyboard("135790");
        // The old digits are checked in raw form on the intent, not hashed, as the extra the next
        // screen receives.
        assertEquals("135790", waitForStarted(old, WalletNewPasswordActivity.class).getStringExtra("oldPsw"));

        // withdrawing 5 asks for the password; the wrong one is refused with the tries left
        final WalletMainActivity again = open(WalletMainActivity.class, new Intent());
        waitFor("password set", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.findViewById(R.id.activity_wallet_main_pay_manage_tip).getVisibility() == View.INVISIBLE;
            }
        });
        again.findViewById(R.id.activity_wallet_main_cash_out).performClick();
        WalletWithdrawActivity withdraw = open(WalletWithdrawActivity.class, waitForStarted(again, WalletWithdrawActivity.class));
        withdraw.findViewById(R.id.withdrawals_xianjin).performClick();
        final WalletWithdrawConfirmActivity confirm = open(WalletWithdrawConfirmActivity.class,
                waitForStarted(withdraw, WalletWithdrawConfirmActivity.class));
        waitFor("limits", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The maximum cash matches the 20.0 credited in setUp, which shows the limits have
                // loaded before an amount is typed.
                return "¥20.00".equals(((TextView) confirm.findViewById(R.id.textView_max_xianjin)).getText().toString());
            }
        });
        ((EditText) confirm.findViewById(R.id.editText_money)).setText("5");
        // Each wrong try lowers the count, from 4 left down to 1 left. Resetting the toasts first
        // means the one waited for is raised by this try.
        for (int tries = 4; tries >= 1; tries--) {
            ShadowToast.reset();
            confirm.findViewById(R.id.walle_withdraw_confirm).performClick();
            WalletTestSupport.waitForPayKeyboard(confirm);
            typeOnPayKeyboard("111111");
            waitForToast("还可以再试" + tries + "次");
        }

        // the last try locks the wallet: WalletPswWrong tells why
        confirm.findViewById(R.id.walle_withdraw_confirm).performClick();
        WalletTestSupport.waitForPayKeyboard(confirm);
        typeOnPayKeyboard("111111");
        Intent wrong = waitForStarted(confirm, WalletPswWrong.class);
        WalletPswWrong popup = open(WalletPswWrong.class, wrong);
        // The popup shows the warning text passed to it in the "waring" extra.
        assertEquals(wrong.getStringExtra("waring"),
                ((TextView) popup.findViewById(R.id.wallet_psw_wrong_waring)).getText().toString());

        // locked: the right password no longer pays, the money stays
        confirm.findViewById(R.id.walle_withdraw_confirm).performClick();
        WalletTestSupport.waitForPayKeyboard(confirm);
        typeOnPayKeyboard("135790");
        // Once locked, the correct digits still lead to WalletPswWrong instead of a withdrawal.
        waitForStarted(confirm, WalletPswWrong.class);
        // The 5 was never withdrawn, so the server still holds the full 20.00.
        assertEquals("20.00", WalletTestSupport.serverBalance());
    }
}
