/*
 * ClusterManager passes each new clustering to onClustersChanged. The renderer rebuilds all
 * markers in two MarkerManager collections and refills three lookup maps, so a clicked marker can
 * be traced back to its single item or to its cluster. Cluster icons are made only when first
 * needed and cached, keyed by logo path or by type and count, so later clusterings of the same
 * size reuse one descriptor. All state is kept in plain HashMaps, so calls are expected from a
 * single thread, as the map callbacks arrive.
 */
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.baidu.mapapi.clusterutil.ClusterStatic;
import com.baidu.mapapi.clusterutil.MarkerManager;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Draws the clusters as markers. A cluster smaller than MIN_CLUSTER_SIZE shows each item with its
 * own icon. A bigger one shows a single marker: for a promotion cluster the logo file of its first
 * item when that file can be read, otherwise a round icon with the number of items in it, red for
 * promotions and orange for the other types. Each new clustering replaces all markers this
 * renderer made.
 */
public class DefaultClusterRenderer<T extends ClusterItem> {

    /**
     * With 2, only a one-item cluster is drawn as an item marker; raising it would draw more items
     * individually.
     */
    private static final int MIN_CLUSTER_SIZE = 2;
    /**
     * Colors are ARGB with alpha FF, so both bubbles are opaque.
     */
    private static final int BUBBLE_COLOR = 0xFFFF6633;
    private static final int PROMOTION_BUBBLE_COLOR = 0xFFE53935;

    private final float density;
    private final MarkerManager.Collection itemMarkers;
    private final MarkerManager.Collection clusterMarkers;
    /**
     * markerOfItem and itemOfMarker are kept as inverse pairs; both are filled together and
     * cleared together.
     */
    private final Map<T, Marker> markerOfItem = new HashMap<T, Marker>();
    private final Map<Marker, T> itemOfMarker = new HashMap<Marker, T>();
    private final Map<Marker, Cluster<T>> clusterOfMarker = new HashMap<Marker, Cluster<T>>();
    /**
     * Entries are never removed, so one descriptor stays per logo path and per type and size pair
     * seen.
     */
    private final Map<String, BitmapDescriptor> icons = new HashMap<String, BitmapDescriptor>();

    public DefaultClusterRenderer(Context context, MarkerManager.Collection itemMarkers,
            MarkerManager.Collection clusterMarkers) {
        this.density = context.getResources().getDisplayMetrics().density;
        this.itemMarkers = itemMarkers;
        this.clusterMarkers = clusterMarkers;
    }

    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        // Clearing the collections removes the old markers from the map and from MarkerManager, so
        // a click on a stale marker finds no owner. The maps are cleared too, so lookups only see
        // the current clustering.
        itemMarkers.clear();
        clusterMarkers.clear();
        markerOfItem.clear();
        itemOfMarker.clear();
        clusterOfMarker.clear();
        for (Cluster<T> cluster : clusters) {
            // Markers for single items keep the default anchor and the item's own icon.
            if (cluster.getSize() < MIN_CLUSTER_SIZE) {
                for (T item : cluster.getItems()) {
                    Marker marker = itemMarkers.addMarker(new MarkerOptions()
                            .position(item.getPosition())
                            .icon(item.getBitmapDescriptor()));
                    markerOfItem.put(item, marker);
                    itemOfMarker.put(marker, item);
                }
            } else {
                Marker marker = clusterMarkers.addMarker(new MarkerOptions()
                        .position(cluster.getPosition())
                        .icon(getClusterIcon(cluster))
                        .anchor(0.5f, 0.5f));
                clusterOfMarker.put(marker, cluster);
            }
        }
    }

    /**
     * The marker that shows this item on its own, or null when the item is inside a bigger
     * cluster or not on the map.
     */
    public Marker getMarker(T item) {
        return markerOfItem.get(item);
    }

    public T getClusterItem(Marker marker) {
        return itemOfMarker.get(marker);
    }

    public Cluster<T> getCluster(Marker marker) {
        return clusterOfMarker.get(marker);
    }

    private BitmapDescriptor getClusterIcon(Cluster<T> cluster) {
        // Only clusters of at least MIN_CLUSTER_SIZE reach here, so the first item always exists;
        // its type and logo decide the icon for the whole cluster.
        T first = cluster.getItems().iterator().next();
        boolean promotion = first.getClusterType() == ClusterStatic.CLUSTER_PROMOTION;
        String logoPath = first.getLocalClusterPath();
        if (promotion && !TextUtils.isEmpty(logoPath)) {
            BitmapDescriptor logo = icons.get(logoPath);
            if (logo == null) {
                // A logo that fails to decode is not cached, so it is tried again on the next
                // clustering; until then the bubble is used.
                Bitmap bitmap = BitmapFactory.decodeFile(logoPath);
                if (bitmap != null) {
                    logo = BitmapDescriptorFactory.fromBitmap(bitmap);
                    icons.put(logoPath, logo);
                }
            }
            if (logo != null) {
                return logo;
            }
        }
        // The key combines the type and the count, so "p5" is a red bubble with 5 and "h12" an
        // orange bubble with 12; each pair is drawn once.
        String key = (promotion ? "p" : "h") + cluster.getSize();
        BitmapDescriptor bubble = icons.get(key);
        if (bubble == null) {
            bubble = BitmapDescriptorFactory.fromBitmap(drawBubble(cluster.getSize(),
                    promotion ? PROMOTION_BUBBLE_COLOR : BUBBLE_COLOR));
            icons.put(key, bubble);
        }
        return bubble;
    }

    private Bitmap drawBubble(int size, int color) {
        // The bubble is 40 dp wide: at density 3 that is 120 px, with the text at 42 px.
        int diameter = (int) (40 * density);
        Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // to center the digits vertically: with ascent -30 and descent 8, the baseline sits 11 px
        // below the center.
        canvas.drawText(String.valueOf(size), diameter / 2f, diameter / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return bitmap;
    }
}
