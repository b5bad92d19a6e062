// Stand-in for the Baidu Map SDK gesture switches (com.baidu.mapapi.map.UiSettings).
package com.baidu.mapapi.map;

/**
 * Each setter only records its flag here; no map gestures change.
 */
public final class UiSettings {

    boolean overlookingGestures = true;
    boolean rotateGestures = true;
    boolean zoomGestures = true;
    boolean scrollGestures = true;

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }
}
