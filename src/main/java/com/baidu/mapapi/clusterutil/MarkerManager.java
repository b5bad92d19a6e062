package com.baidu.mapapi.clusterutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the markers of one BaiduMap in collections, so that several users can share the map's
 * single marker click listener: onMarkerClick hands a click to the listener of the collection
 * that made the marker.
 */
public class MarkerManager implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap map;
    private final Map<Marker, Collection> owners = new HashMap<Marker, Collection>();

    public MarkerManager(BaiduMap map) {
        this.map = map;
    }

    public Collection newCollection() {
        return new Collection();
    }

    /**
     * Returns true when the owning collection's listener consumed the click; markers that no
     * collection made are left to the map.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Collection collection = owners.get(marker);
        return collection != null && collection.listener != null && collection.listener.onMarkerClick(marker);
    }

    public class Collection {

        private final Set<Marker> markers = new HashSet<Marker>();
        private BaiduMap.OnMarkerClickListener listener;

        public Marker addMarker(MarkerOptions options) {
            Marker marker = (Marker) map.addOverlay(options);
            markers.add(marker);
            owners.put(marker, this);
            return marker;
        }

        public boolean remove(Marker marker) {
            if (markers.remove(marker)) {
                owners.remove(marker);
                marker.remove();
                return true;
            }
            return false;
        }

        public void clear() {
            for (Marker marker : markers) {
                owners.remove(marker);
                marker.remove();
            }
            markers.clear();
        }

        public void setOnMarkerClickListener(BaiduMap.OnMarkerClickListener listener) {
            this.listener = listener;
        }
    }
}
