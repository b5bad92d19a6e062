// Stand-in for the Baidu Map SDK outline style (com.baidu.mapapi.map.Stroke).
package com.baidu.mapapi.map;

public final class Stroke {

    final int strokeWidth;
    final int color;

    public Stroke(int width, int color) {
        this.strokeWidth = width;
        this.color = color;
    }
}
