package com.baidu.mapapi.clusterutil.projection;

import com.baidu.mapapi.model.LatLng;

/**
 * Projects coordinates onto a square world map worldWidth pixels wide (spherical Mercator), so
 * that distances between items can be measured in screen pixels at a given zoom.
 */
public class SphericalMercatorProjection {

    private final double worldWidth;

    public SphericalMercatorProjection(double worldWidth) {
        this.worldWidth = worldWidth;
    }

    public Point toPoint(LatLng latLng) {
        double x = (latLng.longitude + 180) / 360 * worldWidth;
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldWidth;
        return new Point(x, y);
    }
}
