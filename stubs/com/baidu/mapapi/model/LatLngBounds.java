// Stand-in for the Baidu Map SDK bounds (com.baidu.mapapi.model.LatLngBounds): the visible area's corners.
package com.baidu.mapapi.model;

public class LatLngBounds {

    public final LatLng northeast;
    public final LatLng southwest;

    public LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public LatLng getCenter() {
        return new LatLng((northeast.latitude + southwest.latitude) / 2,
                (northeast.longitude + southwest.longitude) / 2);
    }
}
