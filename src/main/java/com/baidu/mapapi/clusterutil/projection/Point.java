package com.baidu.mapapi.clusterutil.projection;

/**
 * A point in pixels: a position on the flat world map at some zoom, or a width and height.
 */
public class Point {

    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "Point{x=" + x + ", y=" + y + "}";
    }
}
