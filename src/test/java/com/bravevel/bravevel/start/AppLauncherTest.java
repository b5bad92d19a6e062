package com.bravevel.bravevel.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.GuideActivity;
import com.bravevel.bravevel.activity.LoginActivity;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.WelcomeActivity;
import com.bravevel.bravevel.utils.AgentSharedPreferences;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.http.StandInHttp;

/**
 * The start runner (README: mvn -B test -Dtest=AppLauncherTest): the app runs from its
 * launcher with the stand-in servers up, the splash (with a cached advert's countdown) leads to
 * the guide pages on a first run, and the last page leads to the login screen; an advert the
 * server names is downloaded by the main screen and counts down at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncherTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host().startServers();
    }

    @After
    public void tearDown() {
        host.stopServers();
    }

    @Test
    public void firstRunOpensTheGuideThenLogin() throws Exception {
        assertEquals(WelcomeActivity.class, host.launch().getClass());
        GuideActivity guide = host.runUntil(GuideActivity.class, Duration.ofSeconds(20));

        ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager);
        int count = pages.getAdapter().getCount();
        assertTrue(count > 1);
        // skip shows on the last page only
        assertEquals(View.GONE, guide.findViewById(R.id.activity_guide_text_skip).getVisibility());
        pages.setCurrentItem(count - 1);
        host.run(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, guide.findViewById(R.id.activity_guide_text_skip).getVisibility());
        assertTrue("no skip to tap", Host.clickText(guide.getWindow().getDecorView(),
                Host.text(R.string.layout_button_activity_guide_text_skip), true));
        host.runUntil(LoginActivity.class, Duration.ofSeconds(10));
    }

    @Test
    public void advertFromTheServerCountsDownAtTheNextStart() throws Exception {
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        StandInHttp.get().putScreenAdvert(picture, "http://127.0.0.1:18082/help", 3);
        Host.guideSeen();
        host.launch();
        host.runUntil(LoginActivity.class, Duration.ofSeconds(20));
        host.register("13800000011", "secret12", "Ada");
        // the main screen fetched the advert and downloaded its picture
        String path = host.await(() -> {
            String p = AgentSharedPreferences.getAdvertisementPath(Host.app());
            return p != null && new File(p).isFile() ? p : null;
        }, Duration.ofSeconds(15));
        assertArrayEquals(picture, Files.readAllBytes(new File(path).toPath()));

        host.stopScreens();
        WelcomeActivity welcome = (WelcomeActivity) host.launch();
        TextView count = (TextView) welcome.findViewById(R.id.welcome_time_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertTrue(count.getText().toString(), count.getText().toString().matches("[34]s \\S+"));
        host.run(Duration.ofSeconds(2));
        assertEquals("started before the countdown ended", WelcomeActivity.class, host.top().getClass());
        host.runUntil(MainActivity.class, Duration.ofSeconds(20));
    }
}
