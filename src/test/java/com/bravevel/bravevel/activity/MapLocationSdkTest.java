/*
 * Opens MapLocationActivity with a device fix set through system properties and checks what it
 * shows and returns. The first test gives coordinates and expects one listed place and an OK
 * result carrying them as strings. The second sets only the location type and expects an empty
 * list and a dialog.
 */
package com.bravevel.bravevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.bravevel.bravevel.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The location picker through the map, location and geocoder stand-ins: the device fix comes from
 * the baidu.location.* settings, the map centres on it, the places around it are listed, and OK
 * returns the preselected place.
 */
@RunWith(RobolectricTestRunner.class)
public class MapLocationSdkTest {

    /**
     * The properties are process-wide, so they are cleared after each test to keep one test's fix
     * out of the next.
     */
    @After
    public void tearDown() {
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
        System.clearProperty("baidu.location.type");
    }

    @Test
    public void okReturnsThePlaceAtTheDeviceFix() {
        System.setProperty("baidu.location.latitude", "31.2304");
        System.setProperty("baidu.location.longitude", "121.4737");
        MapLocationActivity activity = Robolectric.buildActivity(MapLocationActivity.class).setup().get();
        // Runs the tasks queued on the main looper so the list is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) activity.findViewById(R.id.activity_map_location_list);
        assertEquals(1, list.getAdapter().getCount());
        activity.findViewById(R.id.activity_map_location_btn_ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The extras are the same strings the properties were set to, so no rounding is expected.
        assertEquals("31.2304", result.getStringExtra("location_lat"));
        assertEquals("121.4737", result.getStringExtra("location_lng"));
    }

    @Test
    public void aFailedFixShowsTheDialogAndListsNoPlace() {
        // No coordinates are set here, only the type.
        System.setProperty("baidu.location.type", "62");
        MapLocationActivity activity = Robolectric.buildActivity(MapLocationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) activity.findViewById(R.id.activity_map_location_list);
        assertEquals(0, list.getAdapter().getCount());
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
