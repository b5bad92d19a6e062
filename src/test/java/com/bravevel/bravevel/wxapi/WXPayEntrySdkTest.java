package com.bravevel.bravevel.wxapi;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Billing answers unpaid: opened without WeChat's answer, the WeChat payment entry never opens
 * the recharge success screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntrySdkTest {

    @Test
    public void openedWithoutWeChatsAnswerItOpensNoSuccessScreen() {
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();

        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
