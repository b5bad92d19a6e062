// Stand-in for the Baidu Map SDK overlay description (com.baidu.mapapi.map.OverlayOptions): base of the marker and circle options.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    /** Makes the overlay that BaiduMap.addOverlay keeps. */
    abstract Overlay createOverlay(BaiduMap map);
}
