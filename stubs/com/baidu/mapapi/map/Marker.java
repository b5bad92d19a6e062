// Stand-in for the Baidu Map SDK marker (com.baidu.mapapi.map.Marker): a point with an icon, hit by taps on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private final LatLng position;
    private BitmapDescriptor icon;
    final float anchorX;
    final float anchorY;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon, float anchorX, float anchorY) {
        super(map);
        this.position = position;
        this.icon = icon;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
