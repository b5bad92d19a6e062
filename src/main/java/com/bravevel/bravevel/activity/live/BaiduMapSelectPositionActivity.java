/*
 * Lets the user pick a place on a Baidu map and hands it back to the calling activity as a
 * serializable BaiduPositionData result. On start a LocationClient asks for a fix every second.
 * The first fix centres the map, places a marker and reverse-geocodes that point; each fix updates
 * the my-location dot. Tapping a map POI moves the marker and refills the address and building
 * labels from a new reverse geocode, and the back view returns to the first fix. The chosen values
 * sit in the Select* fields until the OK view packs them into the result. The static getLocalData
 * runs a separate one-shot location request with no map and reports through a listener.
 */
package com.bravevel.bravevel.activity.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bravevel.bravevel.R;

import java.io.Serializable;

public class BaiduMapSelectPositionActivity extends LiveBaseActivity {
    private MapView activity_baidu_map_select_position_bmapView = null;
    private TextView activity_baidu_map_select_position_bmapinfo;
    private TextView activity_baidu_map_select_position_building;
    private TextView activity_baidu_map_select_position_ok;
    private View activity_baidu_map_select_position_bmapback;
    /**
     * Extra key under which returnData stores the BaiduPositionData; the caller must read the
     * result with this same key.
     */
    public static final String BaiDuMapData = "BaiDuMapData";
    private BitmapDescriptor bitmap;
    private BaiduMap baiduMap;
    /**
     * Last address string from either reverse-geocode callback; empty until one succeeds.
     */
    private String address = "";
    /**
     * The Select* fields hold the current choice. Only the reverse-geocode callbacks write them
     * and returnData reads them, so if OK is pressed before any geocode succeeds they are still
     * null or 0.0.
     */
    private String SelectAddress;
    private double SelectLatitude;
    private double SelectLongitude;
    private String SelectBuilding;
    private String SelectCity;
    private String SelectProvince;
    private int CityCode;
    private int ProvinceCode;
    private LocationClient locClient;
    /**
     * Position of the first location fix. It stays null until the listener receives one, and until
     * then the back view does nothing.
     */
    private LatLng firstLl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before setListeners and initData, because both use baiduMap, which
        // initViews takes from the MapView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map_select_position);
        setAppToolbar();
        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Location updates are stopped first, and the MapView field is set to null below. The
        // listener checks that field, so any fix delivered after teardown is ignored.
        locClient.stop();
        baiduMap.setMyLocationEnabled(false);
        activity_baidu_map_select_position_bmapView.onDestroy();
        activity_baidu_map_select_position_bmapView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The MapView has to follow the activity lifecycle, so onResume and onPause are forwarded
        // to it.
        activity_baidu_map_select_position_bmapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        activity_baidu_map_select_position_bmapView.onPause();
        super.onPause();
    }

    private void initViews() {
        activity_baidu_map_select_position_bmapView = (MapView) findViewById(R.id.activity_baidu_map_select_position_bmapView);
        activity_baidu_map_select_position_bmapinfo = (TextView) findViewById(R.id.activity_baidu_map_select_position_bmapinfo);
        activity_baidu_map_select_position_building = (TextView) findViewById(R.id.activity_baidu_map_select_position_building);
        activity_baidu_map_select_position_ok = (TextView) findViewById(R.id.activity_baidu_map_select_position_ok);
        activity_baidu_map_select_position_bmapback = findViewById(R.id.activity_baidu_map_select_position_bmapback);
        baiduMap = activity_baidu_map_select_position_bmapView.getMap();
        activity_baidu_map_select_position_bmapView.showScaleControl(false);
        activity_baidu_map_select_position_bmapView.showZoomControls(false);
        activity_baidu_map_select_position_bmapView.removeViewAt(1);
        // One icon, shared by every marker that updatePosition and LoaclPosition add.
        bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.baidu_map_loaction);
    }
    private void setListeners() {
        // Plain map taps are ignored and only POI taps change the selection. Returning true
        // reports the POI tap as handled.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                updatePosition(mapPoi);
                return true;
            }
        });
        activity_baidu_map_select_position_bmapback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While firstLl is null the click does nothing. Otherwise the map animates to the
                // first fix at zoom 18, and LoaclPosition re-geocodes it and resets the marker and
                // both labels to that point.
                if (firstLl!=null){
                    MapStatus mMapStatus = new MapStatus.Builder().target(firstLl).zoom(18).build();
                    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                    baiduMap.animateMapStatus(mMapStatusUpdate);
                    LoaclPosition(firstLl);
                }
            }
        });
        activity_baidu_map_select_position_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnData();
            }
        });

        // Returning true consumes every touch event on this label, so none is passed on to other
        // handlers; the same holds for the info label below.
        activity_baidu_map_select_position_building.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        activity_baidu_map_select_position_bmapinfo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void initData() {
        // The my-location layer must be on for setMyLocationData in the listener to draw anything.
        // Zoom 18 is set before any fix, so the later newLatLng update in LoaclPosition only pans
        // and keeps this zoom.
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18).build()));
        baiduMap.setBuildingsEnabled(true);
        locClient = new LocationClient(getApplicationContext());
        // The listener field is initialised at declaration, which runs before onCreate, so it is
        // not null here.
        locClient.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 是否打开GPS
        option.setCoorType("bd09ll");// 设置坐标类型
        // With a 1000 ms span, fixes keep arriving. Only the first one recentres the map; the rest
        // just move the dot.
        option.setScanSpan(1000);// 设置扫描间隔，单位是毫秒
        locClient.setLocOption(option);
        locClient.start();
    }
    /**
     * The marker is placed at once, while the labels and Select* fields change later, when the
     * geocoder answers.
     */
    private void updatePosition(final MapPoi mapPoi) {
        LatLng latLng = mapPoi.getPosition();
        double latitude = latLng.latitude;
        double longitude = latLng.longitude;
        // Clearing removes the previous marker, so only one selection marker is on the map.
        baiduMap.clear();
        // 定义Maker坐标点
        LatLng point = new LatLng(latitude, longitude);
        // 构建MarkerOption，用于在地图上添加Marker
        MarkerOptions options = new MarkerOptions().position(point)
                .icon(bitmap);
        // 在地图上添加Marker，并显示
        baiduMap.addOverlay(options);
        // Each tap gets its own GeoCoder, which destroys itself in its own callback.
        final GeoCoder geoCoder = GeoCoder.newInstance();
        ReverseGeoCodeOption op = new ReverseGeoCodeOption();
        op.location(latLng);
        geoCoder.reverseGeoCode(op);
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // Destroying first releases the geocoder on every path, including the early return
                // below.
                geoCoder.destroy();
                if (reverseGeoCodeResult != null) {
                    address = reverseGeoCodeResult.getAddress();
                    LatLng latLng = reverseGeoCodeResult.getLocation();
                    // With no location, both labels show the failure text and the Select* fields
                    // keep their earlier values, so OK still returns the last successful choice.
                    if (latLng==null){
                        activity_baidu_map_select_position_bmapinfo.setText(getString(R.string.find_location_fail));
                        activity_baidu_map_select_position_building.setText(getString(R.string.find_location_fail));
                        return;
                    }
                    final ReverseGeoCodeResult.AddressComponent add=reverseGeoCodeResult.getAddressDetail();
                    String province=add.province;
                    SelectAddress = address;
                    SelectLatitude = latLng.latitude;
                    SelectLongitude = latLng.longitude;
                    // The building name is the tapped POI's name, while latitude and longitude
                    // come from the geocode result, not from the POI position.
                    SelectBuilding = mapPoi.getName();
                    SelectProvince = reverseGeoCodeResult.getAddressDetail().province;
                    SelectCity = reverseGeoCodeResult.getAddressDetail().city;
                    activity_baidu_map_select_position_bmapinfo.setText(SelectAddress);
                    activity_baidu_map_select_position_building.setText(SelectBuilding);
                }
            }
        });
    }
    /**
     * Used for the first fix and for the back view. Unlike updatePosition, it takes the building
     * name from the first entry of the reverse-geocode POI list.
     */
    private void LoaclPosition(LatLng ll) {
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        baiduMap.animateMapStatus(u);
        final GeoCoder geoCoder = GeoCoder.newInstance();
        ReverseGeoCodeOption op = new ReverseGeoCodeOption();
        op.location(ll);
        geoCoder.reverseGeoCode(op);
        // Clearing here removes the old selection marker before the new one is added; the geocode
        // request is already in flight.
        baiduMap.clear();
        // 构建MarkerOption，用于在地图上添加Marker
        MarkerOptions options = new MarkerOptions().position(ll)
                .icon(bitmap);
        // 在地图上添加Marker，并显示
        baiduMap.addOverlay(options);
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                geoCoder.destroy();
                if (reverseGeoCodeResult != null) {
                    address = reverseGeoCodeResult.getAddress();
                    LatLng latLng = reverseGeoCodeResult.getLocation();
                    String LoaclAddress = "";
                    // For example, a list whose first POI is named "A" gives "A", and an empty or
                    // null list leaves "".
                    if (reverseGeoCodeResult.getPoiList() != null && reverseGeoCodeResult.getPoiList().size() > 0) {
                        LoaclAddress = reverseGeoCodeResult.getPoiList().get(0).name;
                    }
                    // The result needs a location and a non-null POI list. An empty list still
                    // passes, so SelectBuilding becomes "".
                    if (latLng != null && reverseGeoCodeResult.getPoiList() != null) {
                        SelectAddress = address;
                        SelectLatitude = latLng.latitude;
                        SelectLongitude = latLng.longitude;
                        activity_baidu_map_select_position_bmapinfo.setText(SelectAddress);
                        SelectBuilding = LoaclAddress;
                        SelectProvince = reverseGeoCodeResult.getAddressDetail().province;
                        SelectCity = reverseGeoCodeResult.getAddressDetail().city;
                        activity_baidu_map_select_position_building.setText(SelectBuilding);
                    } else {
                        activity_baidu_map_select_position_bmapinfo.setText(getString(R.string.find_location_fail));
                        activity_baidu_map_select_position_building.setText(getString(R.string.find_location_fail));
                    }
                }
            }
        });

    }

    private void returnData() {
        Intent intent = new Intent();
        // The result holds only what the Select* fields hold now. No code here sets the province
        // or city codes, so they arrive as 0.
        BaiduPositionData data = new BaiduPositionData();
        data.setSelectAddress(SelectAddress);
        data.setSelectBuilding(SelectBuilding);
        data.setSelectCity(SelectCity);
        data.setSelectProvince(SelectProvince);
        data.setSelectLatitude(SelectLatitude);
        data.setSelectLongitude(SelectLongitude);
        intent.putExtra(BaiDuMapData, data);
        // The result must be set before finish so the caller receives RESULT_OK with the data.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * An inner class, so it can reach the map, the isFirstLoc flag and LoaclPosition on the
     * activity.
     */
    public class ClientLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || activity_baidu_map_select_position_bmapView == null) {
                return;
            }
            // Accuracy and direction are fixed values; only latitude and longitude come from the
            // fix.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(0)
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
            // Without this guard, every one-second fix would recentre the map and overwrite the
            // user's POI choice.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                firstLl=ll;
                LoaclPosition(ll);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * These are declared after the inner class, but field initialisers still run before onCreate,
     * so listener is ready for initData.
     */
    private boolean isFirstLoc = true;
    private ClientLocationListenner listener = new ClientLocationListenner();

    /**
     * Implements Serializable so returnData can put it into the Intent with putExtra. Both the
     * activity and getLocalData fill it.
     */
    public static class BaiduPositionData implements Serializable {
        private String SelectAddress;
        private String SelectBuilding;
        private String SelectCity;
        private double SelectLatitude;
        private double SelectLongitude;
        private String SelectProvince;
        private int SelectProvinceCode;
        private int SelectCityCode;

        public String getSelectProvince() {
            return SelectProvince;
        }

        public void setSelectProvince(String selectProvince) {
            SelectProvince = selectProvince;
        }

        public String getSelectAddress() {
            return SelectAddress;
        }

        public void setSelectAddress(String selectAddress) {
            SelectAddress = selectAddress;
        }

        public String getSelectBuilding() {
            return SelectBuilding;
        }

        public void setSelectBuilding(String selectBuilding) {
            SelectBuilding = selectBuilding;
        }

        public String getSelectCity() {
            return SelectCity;
        }

        public void setSelectCity(String selectCity) {
            SelectCity = selectCity;
        }

        public double getSelectLatitude() {
            return SelectLatitude;
        }

        public void setSelectLatitude(double selectLatitude) {
            SelectLatitude = selectLatitude;
        }

        public int getSelectProvinceCode() {
            return SelectProvinceCode;
        }

        public void setSelectProvinceCode(int selectProvinceCode) {
            SelectProvinceCode = selectProvinceCode;
        }

        public double getSelectLongitude() {
            return SelectLongitude;
        }

        public void setSelectLongitude(double selectLongitude) {
            SelectLongitude = selectLongitude;
        }

        public int getSelectCityCode() {
            return SelectCityCode;
        }

        public void setSelectCityCode(int selectCityCode) {
            SelectCityCode = selectCityCode;
        }
    }

    /**
     * Callback for getLocalData. It gets null when the first delivery has no location, otherwise
     * the first fix converted to BaiduPositionData.
     */
    public interface getLocalDataListener {
        void returnBaiduPositionData(BaiduPositionData baiduPositionData);
    }

    /**
     * Needs no activity or map: the client runs on the application context. The first non-null fix
     * is converted and reported once, and resoleBDLocation then stops the client. A later delivery
     * only stops it. The returned BaiduClass lets the caller stop the request early.
     */
    public static BaiduClass getLocalData(final getLocalDataListener listener) {
        final LocationClient locClient = new LocationClient(YHApplication.get());
        final BDLocationListener bdLocationListener = new BDLocationListener() {

            // Kept per call, so each getLocalData request reports at most one result.
            private boolean isFirstLoc = true;

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // A null location or a null listener stops the client. If a listener exists it is
                // told null, so the caller is not left waiting.
                if (bdLocation == null || listener == null) {
                    locClient.stop();
                    if (listener != null) {
                        listener.returnBaiduPositionData(null);
                    }
                    return;
                }
                //只在第一次定位的时候在这里进行数据的返回
                if (isFirstLoc) {
                    isFirstLoc=false;
                    resoleBDLocation(bdLocation, locClient, listener);
                } else {
                    locClient.stop();
                }
            }
        };
        locClient.registerLocationListener(bdLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 是否打开GPS
        option.setCoorType("bd09ll");// 设置坐标类型
        option.setScanSpan(1000);// 设置扫描间隔，单位是毫秒
        // Asks for address details so the fix carries the address, province and city that
        // resoleBDLocation reads.
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        locClient.setLocOption(option);
        locClient.setLocOption(option);
        locClient.start();
        // Returns the client and listener together, so the caller can later unregister and stop
        // them.
        BaiduClass baiduClass = new BaiduClass();
        baiduClass.setLocClient(locClient);
        baiduClass.setBdLocationListener(bdLocationListener);
        return baiduClass;
    }

    /**
     * The building name is "" when the fix reports none, null or empty, so the callback never sees
     * a null building. The listener is called before the client is stopped.
     */
    private static void resoleBDLocation(BDLocation bdLocation, LocationClient locClient, getLocalDataListener listener) {
        String LoaclAddress = "";
        if (!TextUtils.isEmpty(bdLocation.getBuildingName())) {
            LoaclAddress = bdLocation.getBuildingName();
        }
        BaiduPositionData baiduPositionData = new BaiduPositionData();
        baiduPositionData.setSelectAddress(bdLocation.getAddrStr());//通过百度坐标系中获取基本信息，不需要再次使用百度地图。
        baiduPositionData.setSelectLongitude(bdLocation.getLongitude());
        baiduPositionData.setSelectLatitude(bdLocation.getLatitude());
        baiduPositionData.setSelectProvince(bdLocation.getProvince());
        baiduPositionData.setSelectCity(bdLocation.getCity());
        baiduPositionData.setSelectBuilding(LoaclAddress);
        listener.returnBaiduPositionData(baiduPositionData);
        locClient.stop();
    }

    /**
     * A handle that lets a caller of getLocalData check whether the request is still running and
     * cancel it.
     */
    public static class BaiduClass {
        public LocationClient locClient;
        public BDLocationListener bdLocationListener;

        public LocationClient getLocClient() {
            return locClient;
        }

        public void setLocClient(LocationClient locClient) {
            this.locClient = locClient;
        }

        public void setBdLocationListener(BDLocationListener bdLocationListener) {
            this.bdLocationListener = bdLocationListener;
        }
        /**
         * 判断他的接口是不是开启着
         */
        public boolean islocClientEnable() {
            // A null client counts as not running.
            if (null != locClient && locClient.isStarted()) {
                return true;
            }
            return false;
        }
        /**
         * The listener is unregistered before the stop, so no further fixes reach it. Once the
         * client has stopped, for example after the first fix was reported, this does nothing.
         */
        public void stopClientMap() {
            if (islocClientEnable()) {
                locClient.unRegisterLocationListener(bdLocationListener);
                locClient.stop();
            }
        }
    }
}
