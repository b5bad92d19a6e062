/*
 * Exercises the services screen and the cloud level page against the server. The first test opens
 * the service screen from the main toolbar, fills the first service slot and publishes, then reads
 * /user/service until it holds the text. It then reopens the screen, waits for the slot to load,
 * deletes it, publishes again and waits for the server to drop it, before checking the level page.
 * The second test runs only the level check, under Locale.GERMANY. awaitCloudLevelPoints reads the
 * grade total from the server and waits for the level list to show it followed by a slash, with
 * the default locale swapped only around that check and restored in finally.
 */
package com.bravevel.bravevel.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.ContactDetailActivity;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.UserServiceActivity;
import com.bravevel.bravevel.activity.live.ActivityCloudLevel;

import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A service added from the centre button's "my services" screen is kept by the server; the
 * cloud level page opened from the own card shows the points the server counts.
 */
@RunWith(RobolectricTestRunner.class)
public class MyServicesTest {

    @Rule
    public final Phone phone = new Phone();

    @Test
    public void serviceIsKeptAndCloudLevelShowsThePoints() throws Exception {
        Phone.register("13960000001", "Alice");
        MainActivity main = phone.logIn("13960000001");
        // The toolbar button opens its menu first, and the 800 ms run lets it come up before the
        // service entry is clicked.
        main.findViewById(R.id.main_tool_bar_on).performClick();
        phone.run(Duration.ofMillis(800));
        main.findViewById(R.id.main_tool_bar_layout_sent_service).performClick();
        UserServiceActivity services = phone.runUntil(UserServiceActivity.class, Duration.ofSeconds(10));
        phone.run(Duration.ofSeconds(1));
        // When the first slot is not visible, add_new_service_btn is pressed so that slot is the
        // one being filled.
        if (services.findViewById(R.id.layout_service_1).getVisibility() != android.view.View.VISIBLE) {
            services.findViewById(R.id.add_new_service_btn).performClick();
        }
        ((EditText) services.findViewById(R.id.editText_my_service_1)).setText("Piano lessons");
        ((EditText) services.findViewById(R.id.editText_service_context_1)).setText("Beginners welcome");
        // service_shangmen_1 is the option chosen here, and the kept service is then expected to
        // carry category 1.
        services.findViewById(R.id.service_shangmen_1).performClick();
        services.findViewById(R.id.activity_user_service_publish_btn).performClick();
        // the price and phone are left open: the screen asks first
        Screens.positive();
        // Taken while Alice is logged in, and used for every server read of this test.
        final String token = Screens.token();
        JSONObject kept = phone.await(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                JSONObject r = Screens.buss("GET", "/user/service", null, token);
                // Returns the whole reply once its data text mentions the service, and null before
                // that.
                return String.valueOf(r.get("data")).contains("Piano lessons") ? r : null;
            }
        }, Duration.ofSeconds(15));
        assertTrue(String.valueOf(kept.get("data")).contains("Beginners welcome"));
        // Matched on the serialised data, so the check depends on the reply writing the pair as
        // "category":1 without spaces.
        assertTrue(String.valueOf(kept.get("data")).contains("\"category\":1"));

        // reopened, the service without a price comes back whole; deleted and published, it is gone
        phone.backTo(MainActivity.class);
        main.findViewById(R.id.main_tool_bar_on).performClick();
        phone.run(Duration.ofMillis(800));
        main.findViewById(R.id.main_tool_bar_layout_sent_service).performClick();
        final UserServiceActivity again = phone.runUntil(UserServiceActivity.class, Duration.ofSeconds(10));
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Text in editText_my_service_no_1 is taken as the sign that the saved service has
                // loaded into the screen.
                return ((TextView) again.findViewById(R.id.editText_my_service_no_1)).getText().length() > 0;
            }
        }, Duration.ofSeconds(15));
        assertEquals("Piano lessons", ((EditText) again.findViewById(R.id.editText_my_service_1)).getText().toString());
        // The slot is opened out before its delete button is pressed, and publishing then sends
        // the list without it.
        again.findViewById(R.id.click_my_service_out_1).performClick();
        again.findViewById(R.id.delete_new_service_btn_1).performClick();
        again.findViewById(R.id.activity_user_service_publish_btn).performClick();
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !String.valueOf(Screens.buss("GET", "/user/service", null, token).get("data")).contains("Piano lessons");
            }
        }, Duration.ofSeconds(15));

        // the cloud level page, from the own card of the Me tab, shows the points the server counts
        phone.backTo(MainActivity.class);
        // Runs under the locale the test already has, which the helper sets again and restores.
        awaitCloudLevelPoints(main, token, Locale.getDefault());
    }

    @Test
    public void cloudLevelShowsThePointsOnAPhoneWithADecimalComma() throws Exception {
        Phone.register("13960000002", "Bea");
        MainActivity main = phone.logIn("13960000002");
        // Locale.GERMANY writes decimals with a comma, yet the page is still expected to show the
        // total exactly as the server's text.
        awaitCloudLevelPoints(main, Screens.token(), Locale.GERMANY);
    }

    /** From the own card of the Me tab, the cloud level page, opened under this language, shows the server's points. */
    private void awaitCloudLevelPoints(MainActivity main, String token, Locale language) throws Exception {
        Screens.tab(phone, main, 4);
        main.findViewById(R.id.fragment_cloud_guest_contact_info).performClick();
        ContactDetailActivity card = phone.runUntil(ContactDetailActivity.class, Duration.ofSeconds(10));
        phone.run(Duration.ofSeconds(1));
        // The old default is kept so that finally can put it back even when the wait or a lookup
        // throws.
        Locale before = Locale.getDefault();
        Locale.setDefault(language);
        try {
            card.findViewById(R.id.activity_contact_detail_contact_level_area).performClick();
            final ActivityCloudLevel level = phone.runUntil(ActivityCloudLevel.class, Duration.ofSeconds(10));
            // total is kept as the server's string: if the server sends 12.5, the list must
            // contain "12.5/".
            final String total = Screens.buss("GET", "/user/" + phone.me + "/grade", null, token)
                    .getJSONObject("data").getString("total");
            phone.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return Screens.texts(level.findViewById(R.id.my_recycler_view)).contains(total + "/");
                }
            }, Duration.ofSeconds(15));
        } finally {
            Locale.setDefault(before);
        }
    }
}
