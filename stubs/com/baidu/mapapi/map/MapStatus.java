// Stand-in for the Baidu Map SDK camera state (com.baidu.mapapi.map.MapStatus): centre, zoom and visible bounds.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {

    public final LatLng target;
    public final float zoom;
    /** Visible area; null for a status built by the Builder, set on the statuses the map reports. */
    public final LatLngBounds bound;

    final boolean hasTarget;
    final boolean hasZoom;

    MapStatus(LatLng target, float zoom, LatLngBounds bound, boolean hasTarget, boolean hasZoom) {
        this.target = target;
        this.zoom = zoom;
        this.bound = bound;
        this.hasTarget = hasTarget;
        this.hasZoom = hasZoom;
    }

    public static final class Builder {
        private LatLng target;
        private float zoom;
        private boolean hasZoom;

        public Builder() {
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            this.hasZoom = true;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom, null, target != null, hasZoom);
        }
    }

    @Override
    public String toString() {
        return "target: " + target + ", zoom: " + zoom;
    }
}
