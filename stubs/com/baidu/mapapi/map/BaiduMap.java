// Stand-in for the Baidu Map SDK map controller (com.baidu.mapapi.map.BaiduMap): keeps the camera, overlays and
// location layer, and calls the listeners the app registers. Nothing is drawn: there is no map renderer.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Overlay> overlays = new ArrayList<>();

    private LatLng target = new LatLng(0, 0);
    private float zoom = 12f;
    private float maxZoom = 21f;
    private float minZoom = 3f;

    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private boolean buildingsEnabled = true;
    private boolean loaded;

    private OnMapStatusChangeListener statusListener;
    private OnMapTouchListener touchListener;
    private OnMapClickListener clickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedCallback loadedCallback;

    BaiduMap(MapView view) {
        this.view = view;
    }

    // ---- camera ----

    public MapStatus getMapStatus() {
        int w = view.getWidth();
        int h = view.getHeight();
        LatLngBounds bound = new LatLngBounds(fromScreen(w, 0), fromScreen(0, h));
        return new MapStatus(target, zoom, bound, true, true);
    }

    public void setMapStatus(MapStatusUpdate update) {
        move(update);
    }

    /**
     * Applies the change at once, just as setMapStatus does, whereas the SDK moves the camera
     * gradually.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        move(update);
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
        zoom = clampZoom(zoom);
    }

    private float clampZoom(float z) {
        return Math.max(minZoom, Math.min(maxZoom, z));
    }

    /** Applies the change now and tells the status listener about it on the main thread. */
    private void move(MapStatusUpdate update) {
        final MapStatus before = getMapStatus();
        if (update.target != null) {
            target = update.target;
        }
        if (update.zoom != null) {
            zoom = clampZoom(update.zoom);
        }
        final MapStatus after = getMapStatus();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onMapStatusChangeStart(before);
                    statusListener.onMapStatusChange(after);
                    statusListener.onMapStatusChangeFinish(after);
                }
            }
        });
    }

    // ---- location layer ----

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    // ---- overlays and display ----

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay(this);
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    public void clear() {
        overlays.clear();
    }

    /**
     * Only stored and never read here, while the SDK shows or hides buildings according to it.
     */
    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Hands over, on the main thread, a bitmap of the part of the map view inside rect. */
    public void snapshotScope(final Rect rect, final SnapshotReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, rect.width()), Math.max(1, rect.height()),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.translate(-rect.left, -rect.top);
                view.draw(canvas);
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    // ---- listeners ----

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    // ---- called by MapView ----

    void onLoaded() {
        if (!loaded) {
            loaded = true;
            if (loadedCallback != null) {
                loadedCallback.onMapLoaded();
            }
        }
    }

    void onTouch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }

    boolean scrollEnabled() {
        return uiSettings.scrollGestures;
    }

    /** A drag of the map by (dx, dy) pixels: the centre moves the other way. */
    void dragStart() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(getMapStatus());
        }
    }

    void dragBy(float dx, float dy) {
        target = fromScreen(view.getWidth() / 2f - dx, view.getHeight() / 2f - dy);
        if (statusListener != null) {
            statusListener.onMapStatusChange(getMapStatus());
        }
    }

    void dragEnd() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeFinish(getMapStatus());
        }
    }

    /** A tap: the topmost marker under it gets it first, else the map is clicked at that point. */
    void tap(float x, float y) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = overlays.get(i);
            if (overlay instanceof Marker && hits((Marker) overlay, x, y)) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick((Marker) overlay);
                }
                return;
            }
        }
        // A tap that misses every marker goes to onMapClick. onMapPoiClick is never called in this
        // stub, unlike the SDK, which calls it for taps on a map point of interest.
        if (clickListener != null) {
            clickListener.onMapClick(fromScreen(x, y));
        }
    }

    private boolean hits(Marker marker, float x, float y) {
        Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
        if (icon == null || marker.getPosition() == null) {
            return false;
        }
        Point p = toScreen(marker.getPosition());
        float left = p.x - marker.anchorX * icon.getWidth();
        float top = p.y - marker.anchorY * icon.getHeight();
        return x >= left && x < left + icon.getWidth() && y >= top && y < top + icon.getHeight();
    }

    // ---- projection (spherical Mercator, 256 px world at zoom 0) ----

    private double worldSize() {
        return 256 * Math.pow(2, zoom);
    }

    private static double worldX(double longitude, double size) {
        return (longitude + 180) / 360 * size;
    }

    private static double worldY(double latitude, double size) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }

    Point toScreen(LatLng latLng) {
        double size = worldSize();
        double x = worldX(latLng.longitude, size) - worldX(target.longitude, size) + view.getWidth() / 2.0;
        double y = worldY(latLng.latitude, size) - worldY(target.latitude, size) + view.getHeight() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    LatLng fromScreen(float x, float y) {
        double size = worldSize();
        double wx = worldX(target.longitude, size) + x - view.getWidth() / 2.0;
        double wy = worldY(target.latitude, size) + y - view.getHeight() / 2.0;
        double longitude = wx / size * 360 - 180;
        double latitude = 90 - 360 * Math.atan(Math.exp((wy / size - 0.5) * 2 * Math.PI)) / Math.PI;
        return new LatLng(latitude, longitude);
    }
}
