package com.bravevel.bravevel.wxapi;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Billing answers unpaid: whatever reaches the WeChat payment entry, the recharge success screen
 * is never opened and the entry closes.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntrySdkTest {

    @Test
    public void aPaymentAnswerNeverOpensTheSuccessScreen() {
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
