package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;

import com.baidu.mapapi.clusterutil.MarkerManager;
import com.baidu.mapapi.clusterutil.projection.Point;
import com.baidu.mapapi.clusterutil.projection.SphericalMercatorProjection;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Groups the items that lie close together on screen into clusters and shows them through a
 * DefaultClusterRenderer. Register it as the map's status listener: it re-clusters when the zoom
 * has changed and passes every status change on to the listener set with
 * setOnMapStatusChangeListener. Marker clicks reach it through the MarkerManager and go to the
 * cluster or cluster item click listener.
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener,
        BaiduMap.OnMarkerClickListener {

    /** Items closer than this on screen (in dp, along both axes) share a cluster. */
    private static final int MAX_DISTANCE_DP = 60;

    private final BaiduMap map;
    private final float density;
    private final List<T> items = new ArrayList<T>();
    private final DefaultClusterRenderer<T> renderer;
    private float clusteredZoom = -1;
    private BaiduMap.OnMapStatusChangeListener statusListener;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> clusterItemClickListener;

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public ClusterManager(Context context, BaiduMap map, MarkerManager markerManager) {
        this.map = map;
        this.density = context.getResources().getDisplayMetrics().density;
        MarkerManager.Collection itemMarkers = markerManager.newCollection();
        MarkerManager.Collection clusterMarkers = markerManager.newCollection();
        itemMarkers.setOnMarkerClickListener(this);
        clusterMarkers.setOnMarkerClickListener(this);
        this.renderer = new DefaultClusterRenderer<T>(context, itemMarkers, clusterMarkers);
    }

    public DefaultClusterRenderer<T> getDefaultClusterRenderer() {
        return renderer;
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
    }

    /** Forgets the items; the markers stay until the next cluster(). */
    public void clearItems() {
        items.clear();
    }

    /** Groups the items for the map's current zoom and redraws their markers. */
    public void cluster() {
        float zoom = map.getMapStatus().zoom;
        clusteredZoom = zoom;
        renderer.onClustersChanged(getClusters(zoom));
    }

    /**
     * Walks the items in order; each item not yet taken starts a cluster at its own position and
     * takes every later free item within MAX_DISTANCE_DP of it on screen at this zoom.
     */
    Set<Cluster<T>> getClusters(float zoom) {
        SphericalMercatorProjection projection = new SphericalMercatorProjection(256 * Math.pow(2, zoom));
        double span = MAX_DISTANCE_DP * density;
        int count = items.size();
        Point[] points = new Point[count];
        for (int i = 0; i < count; i++) {
            points[i] = projection.toPoint(items.get(i).getPosition());
        }
        boolean[] taken = new boolean[count];
        Set<Cluster<T>> clusters = new LinkedHashSet<Cluster<T>>();
        for (int i = 0; i < count; i++) {
            if (taken[i]) {
                continue;
            }
            StaticCluster<T> cluster = new StaticCluster<T>(items.get(i).getPosition());
            for (int j = i; j < count; j++) {
                if (!taken[j] && Math.abs(points[j].x - points[i].x) <= span
                        && Math.abs(points[j].y - points[i].y) <= span) {
                    taken[j] = true;
                    cluster.add(items.get(j));
                }
            }
            clusters.add(cluster);
        }
        return clusters;
    }

    public void setOnMapStatusChangeListener(BaiduMap.OnMapStatusChangeListener listener) {
        this.statusListener = listener;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        this.clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        this.clusterItemClickListener = listener;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
        }
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
        }
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        if (statusListener != null) {
            statusListener.onMapStatusChangeFinish(status);
        }
        if (status.zoom != clusteredZoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) {
            return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        }
        T item = renderer.getClusterItem(marker);
        return item != null && clusterItemClickListener != null && clusterItemClickListener.onClusterItemClick(item);
    }
}
