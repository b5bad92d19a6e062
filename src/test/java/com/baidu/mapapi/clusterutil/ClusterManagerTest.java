/*
 * Builds a Baidu map under Robolectric with a MarkerManager and a ClusterManager over two items
 * 0.001 degrees of latitude apart, and checks how they are rendered. The ClusterManager is the
 * map's status listener, so a zoom change reclusters and then reaches the listener set on the
 * ClusterManager. Marker clicks go from the MarkerManager to the item click listener. setUp
 * registers the listener and adds the items before each test moves the map.
 */
package com.baidu.mapapi.clusterutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The map search screen's clustering: items close together share one marker until the map is
 * zoomed in far enough, and marker clicks routed through MarkerManager reach the item listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ClusterManagerTest {

    /**
     * A minimal cluster item with a fixed position, its own 10 by 10 bitmap, the CLUSTER_HUO type
     * and an empty local path.
     */
    static class Item implements ClusterItem {
        private final LatLng position;
        private final BitmapDescriptor icon =
                BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));

        Item(double latitude, double longitude) {
            position = new LatLng(latitude, longitude);
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public BitmapDescriptor getBitmapDescriptor() {
            return icon;
        }

        @Override
        public int getClusterType() {
            return ClusterStatic.CLUSTER_HUO;
        }

        @Override
        public String getLocalClusterPath() {
            return "";
        }
    }

    private BaiduMap map;
    private MarkerManager markerManager;
    private ClusterManager<Item> clusterManager;
    // About 110 m apart.
    private final Item a = new Item(39.9000, 116.4000);
    /**
     * Same longitude as a, 0.001 degrees of latitude further north.
     */
    private final Item b = new Item(39.9010, 116.4000);

    @Before
    public void setUp() {
        map = new MapView(RuntimeEnvironment.getApplication()).getMap();
        markerManager = new MarkerManager(map);
        clusterManager = new ClusterManager<>(RuntimeEnvironment.getApplication(), map, markerManager);
        // Without this, the map's status changes would never reach the ClusterManager, so the zoom
        // in the first test would neither recluster nor be passed on.
        map.setOnMapStatusChangeListener(clusterManager);
        clusterManager.addItems(Arrays.asList(a, b));
    }

    @Test
    public void zoomingInSplitsTheClusterAndPassesTheStatusOn() {
        final List<MapStatus> finished = new ArrayList<>();
        clusterManager.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            public void onMapStatusChangeStart(MapStatus status) {
            }

            public void onMapStatusChange(MapStatus status) {
            }

            public void onMapStatusChangeFinish(MapStatus status) {
                finished.add(status);
            }
        });
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(a.getPosition()).zoom(10f).build()));
        // Delivers the pending status change on the main looper before clustering at zoom 10.
        shadowOf(Looper.getMainLooper()).idle();
        clusterManager.cluster();
        // At zoom 10 the two items fall into one cluster, so neither has a marker of its own.
        assertNull(clusterManager.getDefaultClusterRenderer().getMarker(a));
        assertNull(clusterManager.getDefaultClusterRenderer().getMarker(b));

        // Only the zoom is set here, and there is no direct cluster() call; the reclustering comes
        // through the status-change listener.
        map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(19f).build()));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(clusterManager.getDefaultClusterRenderer().getMarker(a));
        assertNotNull(clusterManager.getDefaultClusterRenderer().getMarker(b));
        // The delta of 0 demands exactly 19, the zoom just set, as the last status passed on.
        assertEquals(19f, finished.get(finished.size() - 1).zoom, 0f);
    }

    @Test
    public void clickOnASingleItemMarkerReachesTheItemListener() {
        final List<Item> clicked = new ArrayList<>();
        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<Item>() {
            public boolean onClusterItemClick(Item item) {
                clicked.add(item);
                // Returning true marks the click handled, which is what onMarkerClick reports back
                // below.
                return true;
            }
        });
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(a.getPosition()).zoom(19f).build()));
        clusterManager.cluster();

        // The click enters through MarkerManager, as a map click would, not through the
        // ClusterManager directly.
        assertTrue(markerManager.onMarkerClick(clusterManager.getDefaultClusterRenderer().getMarker(b)));
        assertEquals(Arrays.asList(b), clicked);
    }
}
