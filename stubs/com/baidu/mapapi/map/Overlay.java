// Stand-in for the Baidu Map SDK overlay (com.baidu.mapapi.map.Overlay): something kept on a BaiduMap until removed or cleared.
package com.baidu.mapapi.map;

public class Overlay {

    final BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
