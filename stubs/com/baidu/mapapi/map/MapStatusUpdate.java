// Stand-in for the Baidu Map SDK camera change (com.baidu.mapapi.map.MapStatusUpdate): the parts of the status to change.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    final LatLng target;
    final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
