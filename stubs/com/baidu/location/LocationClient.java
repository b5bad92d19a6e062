// Stand-in for the Baidu Location SDK client (com.baidu.location.LocationClient). This machine has no GPS: each fix
// is read from system properties when it is delivered (on the main thread, once per start, then every scan span
// while started):
//   baidu.location.latitude / baidu.location.longitude  (default 39.929986 / 116.395645)
//   baidu.location.radius    accuracy in metres          (default 30)
//   baidu.location.type      location type code          (default 61, a satellite fix)
//   baidu.location.province, baidu.location.city, baidu.location.address, baidu.location.building
//                            (default 北京市, 北京市, 北京市东城区, empty)
// The last fix delivered is kept for the geocoder stand-in (lastFix).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private static volatile BDLocation last;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readFix();
            last = location;
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(deliver);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }

    /** The last fix any client delivered, or null before the first. */
    public static BDLocation lastFix() {
        return last;
    }

    static BDLocation readFix() {
        return new BDLocation(
                Integer.parseInt(System.getProperty("baidu.location.type", "61")),
                Double.parseDouble(System.getProperty("baidu.location.latitude", "39.929986")),
                Double.parseDouble(System.getProperty("baidu.location.longitude", "116.395645")),
                Float.parseFloat(System.getProperty("baidu.location.radius", "30")),
                System.getProperty("baidu.location.province", "北京市"),
                System.getProperty("baidu.location.city", "北京市"),
                System.getProperty("baidu.location.address", "北京市东城区"),
                System.getProperty("baidu.location.building", ""));
    }
}
