// Stand-in for the Baidu Map SDK geocoder (com.baidu.mapapi.search.geocode.GeoCoder). There is no place database
// here: a reverse geocode answers, on the main thread, with the point it was given, an address that is that
// point's coordinates as text, one place at that point, and the province and city of the last location fix when
// the point lies within that fix's accuracy radius (otherwise empty: nothing here knows them).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng location = option.location;
        if (location == null) {
            return false;
        }
        String address = String.format(Locale.US, "%.6f,%.6f", location.latitude, location.longitude);
        PoiInfo place = new PoiInfo();
        place.name = address;
        place.address = address;
        place.location = location;
        List<PoiInfo> places = new ArrayList<>();
        places.add(place);
        ReverseGeoCodeResult.AddressComponent component = new ReverseGeoCodeResult.AddressComponent();
        component.province = "";
        component.city = "";
        BDLocation fix = LocationClient.lastFix();
        if (fix != null && DistanceUtil.getDistance(location,
                new LatLng(fix.getLatitude(), fix.getLongitude())) <= fix.getRadius()) {
            component.province = fix.getProvince();
            component.city = fix.getCity();
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(location, address, component, places);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
