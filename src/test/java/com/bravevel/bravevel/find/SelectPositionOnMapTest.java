/*
 * Drives the job form through the map picker and checks the result on the server rather than on
 * screen. The map screen is opened from the form's location field, dragged with synthetic touch
 * events from drag, and confirmed. The map centre read right after the drag is kept as picked. The
 * post later fetched back from /post/user must carry exactly those coordinates.
 */
package com.bravevel.bravevel.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.live.FragmentBackHolderActivity;
import com.bravevel.bravevel.activity.live.NewBaiduMapSelectPositionActivity;
import com.bravevel.bravevel.circle.Phone;
import com.bravevel.bravevel.circle.Screens;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Selecting a position on the map: on the job form the publisher opens the map, drags it
 * to another place and confirms; the job is published at that place, not at the device's fix.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectPositionOnMapTest {

    @Rule
    public final Phone phone = new Phone();

    @Test
    public void jobIsPublishedAtThePlaceDraggedToOnTheMap() throws Exception {
        Phone.register("13940000001", "Carol");
        MainActivity main = phone.logIn("13940000001");
        // The form's view is kept because the location field and the publish button are both
        // looked up in it, before and after the map screen.
        View v = Screens.fillJobForm(phone, main, "Move a piano", "Third floor, no lift", "3", "moving");

        // the map: dragged left and up, then confirmed with the place listed at its new centre
        v.findViewById(R.id.location).performClick();
        // drag starts at half the view's width and height, so the map screen has to be laid out
        // before the drag runs.
        NewBaiduMapSelectPositionActivity map = phone.runUntil(NewBaiduMapSelectPositionActivity.class, Duration.ofSeconds(10));
        phone.run(Duration.ofSeconds(2));
        MapView mapView = (MapView) map.findViewById(R.id.activity_map_location_map);
        // 150 pixels left and 100 up, spread over five move events.
        drag(mapView, -150, -100);
        phone.run(Duration.ofSeconds(2));
        // Read from the map's status once the drag has settled; this is the value the published
        // post must match.
        LatLng picked = mapView.getMap().getMapStatus().target;
        // Fails unless the centre now lies more than 0.0001 degrees of longitude from 116.395645,
        // so a drag that left the map in place cannot pass.
        assertTrue(Math.abs(picked.longitude - 116.395645) > 0.0001);
        map.findViewById(R.id.activity_map_location_btn_ok).performClick();
        // FragmentBackHolderActivity on top again means the confirm has returned to the form.
        phone.runUntil(FragmentBackHolderActivity.class, Duration.ofSeconds(10));

        v.findViewById(R.id.btn_two).performClick();
        // Read once outside the callback and made final so the anonymous Callable can use it.
        final String token = Screens.token();
        JSONObject post = phone.await(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                JSONArray mine = Screens.buss("GET", "/post/user", null, token).getJSONArray("data");
                // Returning null while the list is missing or empty keeps await polling; the first
                // entry is enough because Carol publishes only this one job here.
                return mine == null || mine.isEmpty() ? null : mine.getJSONObject(0);
            }
        }, Duration.ofSeconds(15));
        assertEquals("Move a piano", post.getString("title"));
        // A tolerance of 1e-6 degrees means the post carries the dragged-to centre itself, not
        // just a nearby place.
        assertEquals(picked.latitude, post.getDoubleValue("location_lat"), 1e-6);
        assertEquals(picked.longitude, post.getDoubleValue("location_lng"), 1e-6);
    }

    /** A finger drag across the map view by (dx, dy) pixels. */
    private static void drag(View map, float dx, float dy) {
        float x = map.getWidth() / 2f;
        float y = map.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Step i of 5 moves a fifth further, 20 ms apart: with dx -150 the x offsets run -30,
            // -60, -90, -120, -150.
            map.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
        }
        // The up event lands at the full offset 120 ms after the down, 20 ms after the last move.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }
}
