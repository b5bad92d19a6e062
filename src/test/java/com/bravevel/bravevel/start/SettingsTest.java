package com.bravevel.bravevel.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.LoginActivity;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.SetGuestAboutSelmeraActivity;
import com.bravevel.bravevel.activity.SetGuestActivity;
import com.bravevel.bravevel.activity.SetGuestGeneralActivity;
import com.bravevel.bravevel.activity.SetGuestLanguageActivity;
import com.bravevel.bravevel.activity.SetGuestMessageActivity;
import com.bravevel.bravevel.activity.SetGuestPrivacyActivity;
import com.bravevel.bravevel.activity.WebHelpActivity;
import com.bravevel.bravevel.activity.WebManualActivity;
import com.bravevel.bravevel.activity.WebNotificationActivity;
import com.bravevel.bravevel.activity.WebViewYHActivity;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.LiveGuide;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.http.StandInHttp;

/**
 * After the main screen's first guide is closed, the update check finds the app current
 * when the published release is not newer (no update popup, the find screen's advert the operator
 * put up instead, which opens its link); a newer release shows the update popup, whose download
 * opens the release's link; the settings, about and help screens open from the "Me" tab; a link
 * opens in the in-app browser; the privacy box unticked there stays unticked after a new start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host().startServers();
        Host.guideSeen();
        host.launch();
        host.runUntil(LoginActivity.class, Duration.ofSeconds(20));
    }

    @After
    public void tearDown() {
        host.stopServers();
    }

    @Test
    public void updateCheckAndSettingsScreens() throws Exception {
        // a release of the version the app runs, and the find screen's advert the discover data brings
        String version = Host.app().getPackageManager().getPackageInfo(Host.app().getPackageName(), 0).versionName;
        StandInHttp.get().publishRelease(version, "修复了若干问题", "http://127.0.0.1:18082/manual", false);
        StandInHttp.get().putDiscoverAdvert(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3},
                "http://127.0.0.1:18082/help", 0, System.currentTimeMillis() + 86400000L);
        MainActivity main = host.register("13800000005", "secret12", "Yao");

        closeGuideAndGpsPrompt(main);
        assertNull("an update was offered", org.robolectric.Shadows.shadowOf(Host.app()).getLatestPopupWindow());
        // the "current" answer goes on to the advert, whose picture opens its link
        Fragment advert = main.getSupportFragmentManager().findFragmentByTag(LiveGuide.ADVERT);
        assertNotNull("the update check did not answer current", advert);
        advert.getChildFragmentManager().getFragments().get(0).getView().performClick();
        assertEquals("http://127.0.0.1:18082/help",
                host.runUntil(WebViewYHActivity.class, Duration.ofSeconds(10)).getIntent().getStringExtra("url"));
        host.top().finish();

        ((ViewPager) main.findViewById(R.id.activity_main_viewPager)).setCurrentItem(4);
        host.run(Duration.ofMillis(500));
        host.click(R.id.fragment_cloud_guest_set_up_area);
        host.runUntil(SetGuestActivity.class, Duration.ofSeconds(10));

        opens(R.id.activity_set_guest_message_area, SetGuestMessageActivity.class);
        CheckBox address = addressBox();
        assertTrue(address.isChecked());
        address.performClick();
        host.top().finish();
        host.run(Duration.ofMillis(200));
        opens(R.id.activity_set_guest_help_and_feedback_area, WebHelpActivity.class);
        host.click(R.id.activity_set_guest_general_area);
        host.runUntil(SetGuestGeneralActivity.class, Duration.ofSeconds(10));
        opens(R.id.activity_set_guest_general_voice_set_area, SetGuestLanguageActivity.class);
        host.top().finish();
        host.click(R.id.activity_set_guest_about_selmera_area);
        host.runUntil(SetGuestAboutSelmeraActivity.class, Duration.ofSeconds(10));
        opens(R.id.activity_set_guest_about_selmera_func_area, WebManualActivity.class);
        opens(R.id.activity_set_guest_about_selmera_system_notification_area, WebNotificationActivity.class);

        JumpUtils.gotoWebView(host.top(), "http://127.0.0.1:18082/common/slider");
        host.runUntil(WebViewYHActivity.class, Duration.ofSeconds(10));

        // a new start logs in again: the privacy box shows what was set
        host.restart();
        ((ViewPager) host.top().findViewById(R.id.activity_main_viewPager)).setCurrentItem(4);
        host.run(Duration.ofMillis(500));
        host.click(R.id.fragment_cloud_guest_set_up_area);
        host.runUntil(SetGuestActivity.class, Duration.ofSeconds(10));
        assertFalse(addressBox().isChecked());
    }

    /** From the settings screen: the privacy screen's box for showing one's address, found by its words. */
    private CheckBox addressBox() throws Exception {
        host.click(R.id.activity_set_guest_privacy_area);
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
        host.runUntil(SetGuestPrivacyActivity.class, Duration.ofSeconds(10)).getWindow().getDecorView()
                .findViewsWithText(found, Host.text(R.string.layout_button_activity_set_guest_privacy_my_adress_radio), android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return (CheckBox) found.get(0);
    }

    @Test
    public void advertGuideShowsItsPicturesAndTheDailyAdvertKeepsItsDay() throws Exception {
        FragmentActivity login = (FragmentActivity) host.top();
        LiveGuide.showNewGuide(login, LiveGuide.ADVERT);
        host.run(Duration.ofSeconds(1));
        Fragment advert = login.getSupportFragmentManager().findFragmentByTag(LiveGuide.ADVERT);
        assertTrue(advert.getChildFragmentManager().getFragments().get(0).getView() instanceof ImageView);
        // the daily advert is opened once today, though the guide flagged the advert as shown
        assertFalse(LiveGuide.checkTodayIsOpenAdvert());
        assertTrue(LiveGuide.checkTodayIsOpenAdvert());
    }

    /** A guide the system makes again with its screen (after a rotation) has no pages, and closes. */
    @Test
    public void guideOnAScreenMadeAgainCloses() throws Exception {
        LiveGuide.showNewGuide((FragmentActivity) host.top(), LiveGuide.ADVERT);
        host.run(Duration.ofSeconds(1));
        FragmentActivity login = (FragmentActivity) host.stack.get(host.stack.size() - 1).recreate().get();
        host.run(Duration.ofSeconds(1));
        assertNull(login.getSupportFragmentManager().findFragmentByTag(LiveGuide.ADVERT));
    }

    /** A page left within the guide's delay gets no guide. */
    @Test
    public void guideForAPageLeftWithinTheDelayIsDropped() throws Exception {
        FragmentActivity login = (FragmentActivity) host.top();
        Fragment page = new Fragment();
        login.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        LiveGuide.showNewGuide(page, LiveGuide.FIND_JOB);
        login.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        host.run(Duration.ofSeconds(1));
        assertNull(login.getSupportFragmentManager().findFragmentByTag(LiveGuide.FIND_JOB));
    }

    @Test
    public void newerReleaseOffersTheUpdate() throws Exception {
        StandInHttp.get().publishRelease("99.0", "修复了若干问题", "http://127.0.0.1:18082/manual", false);
        MainActivity main = host.register("13800000006", "secret12", "Lin");

        closeGuideAndGpsPrompt(main);
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(Host.app()).getLatestPopupWindow();
        assertNotNull("no update was offered", popup);
        assertEquals("修复了若干问题", ((TextView) popup.getContentView()
                .findViewById(R.id.popup_version_update_content_tv)).getText().toString());
        host.clickInLatestPopup(R.id.popup_version_download_btn);
        assertEquals("http://127.0.0.1:18082/manual",
                host.runUntil(WebViewYHActivity.class, Duration.ofSeconds(10)).getIntent().getStringExtra("url"));
    }

    /** Closes the main screen's first guide, which starts the GPS prompt and then the update check. */
    private void closeGuideAndGpsPrompt(MainActivity main) throws Exception {
        host.run(Duration.ofSeconds(1));
        Fragment guide = main.getSupportFragmentManager().findFragmentByTag("promotion");
        assertTrue("the main screen's guide did not show", guide instanceof DialogFragment);
        guide.getChildFragmentManager().getFragments().get(0).getView().performClick();
        host.run(Duration.ofSeconds(1));
        // the GPS prompt comes first when the device's GPS is off
        if (ShadowDialog.getLatestDialog() instanceof net.velbelix.android.views.CustomDialog) {
            host.clickInLatestDialog("不再提醒");
        }
        host.run(Duration.ofSeconds(3));
    }

    /** Clicks the row and waits for the screen, then goes back. */
    private void opens(int row, Class<? extends Activity> screen) throws Exception {
        host.click(row);
        host.runUntil(screen, Duration.ofSeconds(10)).finish();
        host.run(Duration.ofMillis(200));
    }
}
