package com.bravevel.bravevel.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.live.CloudSearchListActivity;
import com.bravevel.bravevel.activity.live.FindConditionsActivity;
import com.bravevel.bravevel.activity.live.SelectAddressActivity;
import com.bravevel.bravevel.circle.Phone;
import com.bravevel.bravevel.circle.Screens;
import com.bravevel.bravevel.fragment.live.CloudSearchMapFragment;
import com.bravevel.bravevel.model.FindModel;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Find: jobs another user published near here are found on the Find tab's job map with a
 * keyword from the conditions screen, not in a hot city far off, again after picking the city,
 * listed by tapping their cluster and shown in the map's list; people who saved a position near here are found on the
 * people tab. The LBS cloud search the app sends to Baidu's host reaches the stand-in through the
 * JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class FindNearbyTest {

    @Rule
    public final Phone phone = new Phone().withLbs();

    @Test
    public void jobPublishedNearbyIsFoundByKeywordOnTheFindTab() throws Exception {
        String bob = Phone.register("13930000002", "Bob");
        Phone.register("13930000001", "Alice");
        // Bob's two jobs as the publish form sends them, at one place picked on the map a few
        // metres from the fix the location stand-in gives
        for (String title : new String[] {"Fix the roof", "Paint the roof"}) {
            Screens.buss("POST", "/post", "{\"post_type\":2,\"announce\":1,\"title\":\"" + title + "\","
                    + "\"summary\":\"Tiles came loose\",\"headcount\":1,\"intent_amount\":300,"
                    + "\"location_lat\":39.93,\"location_lng\":116.3957,\"location_address\":\"东城区北池子\","
                    + "\"location_desc\":\"东城区北池子\",\"announce_area_desc\":\"北京市·北京市\","
                    + "\"offical_tags_desc\":\"IT\",\"custom_tags\":\"roof\"}", Phone.TOKENS.get(bob));
        }

        final MainActivity main = phone.logIn("13930000001");
        Screens.tab(phone, main, 0);
        final CloudSearchMapFragment find = Screens.fragment(main, CloudSearchMapFragment.class);
        final View v = find.getView();
        phone.run(Duration.ofSeconds(3));

        // the job tab, switched to searching the map, then a keyword from the conditions screen
        v.findViewById(R.id.fragment_cloud_search_map_find_huo).performClick();
        phone.run(Duration.ofSeconds(3));
        // the conditions (搜索条件) are offered once the bar is switched to searching
        assertFalse(v.findViewById(R.id.cloud_nearby_hot_tag_show_text).isShown());
        v.findViewById(R.id.cloud_nearby_hot_tag_unselect_img).performClick();
        phone.run(Duration.ofSeconds(3));
        assertTrue(v.findViewById(R.id.cloud_nearby_hot_tag_show_text).isShown());
        v.findViewById(R.id.cloud_nearby_hot_tag_show_text).performClick();
        FindConditionsActivity conditions = phone.runUntil(FindConditionsActivity.class, Duration.ofSeconds(10));
        ((EditText) conditions.findViewById(R.id.activity_find_conditions_key_word)).setText("roof");
        conditions.findViewById(R.id.activity_find_conditions_search).performClick();
        phone.runUntil(MainActivity.class, Duration.ofSeconds(10));

        // the map's results, then its list
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.texts(v.findViewById(R.id.fragment_cloud_search_map_small_slider_banner))
                        .contains("Fix the roof");
            }
        }, Duration.ofSeconds(20));
        // the city picker: a hot city far off (杭州, at the foot of the list) has none of them
        v.findViewById(R.id.fragment_cloud_search_map_location).performClick();
        View hot = phone.runUntil(SelectAddressActivity.class, Duration.ofSeconds(10)).findViewById(R.id.activity_address_select_hot_five);
        assertEquals("杭州", ((TextView) hot).getText().toString());
        hot.performClick();
        phone.runUntil(MainActivity.class, Duration.ofSeconds(10));
        phone.run(Duration.ofSeconds(3));
        assertFalse(v.findViewById(R.id.fragment_cloud_search_map_small_slider_view).isShown());
        // then the city of the current position, searched again there
        v.findViewById(R.id.fragment_cloud_search_map_location).performClick();
        final SelectAddressActivity city = phone.runUntil(SelectAddressActivity.class, Duration.ofSeconds(10));
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return city.findViewById(R.id.activity_address_select_current).getTag() != null;
            }
        }, Duration.ofSeconds(10));
        city.findViewById(R.id.activity_address_select_current).performClick();
        phone.runUntil(MainActivity.class, Duration.ofSeconds(10));
        phone.run(Duration.ofSeconds(3));
        // an empty or failed search would hide the result cards
        assertEquals(View.VISIBLE, v.findViewById(R.id.fragment_cloud_search_map_scroll_banner_layout).getVisibility());
        assertTrue(Screens.texts(v.findViewById(R.id.fragment_cloud_search_map_small_slider_banner)).contains("Fix the roof"));

        // both jobs stand as one cluster on the map; tapping it, once it is drawn, lists them
        CloudSearchListActivity cluster = phone.await(new Callable<CloudSearchListActivity>() {
            @Override
            public CloudSearchListActivity call() {
                if (phone.top() instanceof CloudSearchListActivity) {
                    return (CloudSearchListActivity) phone.top();
                }
                tap(v.findViewById(R.id.fragment_cloud_search_map_map));
                return null;
            }
        }, Duration.ofSeconds(10));
        String listed = Screens.texts(cluster.findViewById(R.id.activity_cloud_search_list).findViewById(R.id.layout_cloud_recycler_list));
        assertTrue(listed, listed.contains("Fix the roof") && listed.contains("Paint the roof"));
        phone.backTo(MainActivity.class);

        v.findViewById(R.id.fragment_cloud_search_map_more_list).performClick();
        phone.run(Duration.ofSeconds(1));
        assertTrue(find.getListVisility());
        assertTrue(Screens.texts(v.findViewById(R.id.layout_cloud_recycler_list)).contains("Fix the roof"));
    }

    /** Conditions left at once: the tag popup it opens a moment after opening stays closed. */
    @Test
    public void conditionsLeftAtOnceOpenNoTagPopupAfterward() throws Exception {
        phone.open(new Intent(Phone.app(), FindConditionsActivity.class).putExtra("find_model", new FindModel()));
        phone.back();
        phone.run(Duration.ofSeconds(1));
        PopupWindow popup = shadowOf(Phone.app()).getLatestPopupWindow();
        assertTrue(popup == null || !popup.isShowing());
    }

    /**
     * The people tab: a user who saved his position nearby is found by searching the map; back in
     * the nearby mode the bar offers the tags of the people who saved a position near here, and
     * the map's list holds him.
     */
    @Test
    public void personWhoSavedAPositionNearbyIsFoundOnThePeopleTab() throws Exception {
        String bob = Phone.register("13930000002", "Bob");
        Phone.register("13930000001", "Alice");
        // Bob's position as the home screen saves it from a location fix, a few metres from Alice's
        Screens.buss("PUT", "/user", "{\"latitude\":\"39.93\",\"longitude\":\"116.3957\","
                + "\"address\":\"北京市·北京市·东城区北池子\",\"work_address\":\"东城区北池子\"}", Phone.TOKENS.get(bob));

        MainActivity main = phone.logIn("13930000001");
        Screens.tab(phone, main, 0);
        final View v = Screens.fragment(main, CloudSearchMapFragment.class).getView();
        phone.run(Duration.ofSeconds(3));
        v.findViewById(R.id.fragment_cloud_search_map_find_people).performClick();
        phone.run(Duration.ofSeconds(3));
        // searching the map around here
        v.findViewById(R.id.cloud_nearby_hot_tag_unselect_img).performClick();
        final View cards = v.findViewById(R.id.fragment_cloud_search_map_small_slider_banner);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.texts(cards).contains("Bob");
            }
        }, Duration.ofSeconds(20));
        // back to nearby: the tags of the people near the fix
        v.findViewById(R.id.cloud_nearby_hot_tag_unselect_text).performClick();
        final View hotTags = v.findViewById(R.id.cloud_nearby_hot_tag_horizontalList);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.texts(hotTags).contains("IT");
            }
        }, Duration.ofSeconds(20));
        v.findViewById(R.id.fragment_cloud_search_map_more_list).performClick();
        phone.run(Duration.ofSeconds(1));
        String listed = Screens.texts(v.findViewById(R.id.layout_cloud_recycler_list));
        assertTrue(listed, listed.contains("Bob"));
    }

    /** A finger tap at the middle of a view. */
    private static void tap(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
