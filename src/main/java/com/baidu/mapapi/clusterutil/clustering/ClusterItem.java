package com.baidu.mapapi.clusterutil.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * An item that ClusterManager places on the map: where it is, the icon its marker shows when it
 * stands alone, its cluster type (a ClusterStatic code) and the logo file shown for a promotion
 * cluster of several items (may be empty).
 */
public interface ClusterItem {

    LatLng getPosition();

    BitmapDescriptor getBitmapDescriptor();

    int getClusterType();

    String getLocalClusterPath();
}
