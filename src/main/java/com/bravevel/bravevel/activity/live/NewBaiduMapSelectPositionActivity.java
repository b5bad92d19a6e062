/*
 * Shows a Baidu map and lets the user pick a nearby place. The picked place goes back to the
 * caller either as structured address data or as a map snapshot image. Start-up centres the map on
 * a position passed by the caller, then starts a one-shot location fix. Each map centring reverse
 * geocodes twice. One result, through GeoCoderListener, fills in the current city and its
 * selector. The other, through geoCodeListener, rebuilds the shared resultList shown by
 * PoiListAdapter. Map pans the user makes reload that list, while a tap on a list row moves the
 * map without reloading it; isRefresh switches between the two. The confirm button reads whichever
 * row is flagged as selected.
 */
package com.bravevel.bravevel.activity.live;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.CloudSearchHelper;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.model.DistrictModel;
import com.bravevel.bravevel.model.PoiModel;
import com.bravevel.bravevel.utils.AgentUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.velbelix.android.views.CustomProgressDialog;

/**
 * Listens to map status changes so that each finished pan or zoom can reload the place list around
 * the new centre.
 */
public class NewBaiduMapSelectPositionActivity extends BaseActivity implements BaiduMap.OnMapStatusChangeListener {

    /**
     * Request code used when opening the city selection screen; onActivityResult reads that
     * screen's reply under this code.
     */
    public static final int REQUEST_ID = 20000;
    public static final int UNIQUE_CODE = 20001;

    /**
     * Holds a "longitude,latitude" string with longitude first, which initData parses to centre
     * the map.
     */
    public static final String ADDRESS = "address_ll";
    /**
     * A place name; a place from the reverse geocode with this exact name and the stored
     * coordinates starts out selected.
     */
    public static final String ADDRESS_INFO = "address_info";
    /**
     * When true, confirm rejects any place whose city differs from curCity.
     */
    public static final String IS_LIMIT_CITY = "limit";

    /**
     * Picks the tip text; any other value, or a missing extra read as -1, hides the tip view.
     */
    public static final String EXTRA_PUBLISH_TYPE = "publish_type";
    public static final int TYPE_POST = 1;
    public static final int TYPE_PROMOTION = 2;
    public static final int TYPE_HUO = 3;

    private TextView activity_map_location_btn_back;
    private TextView activity_map_location_btn_ok;
    private TextView activity_map_location_city_choose;
    private TextView activity_map_location_tips;
    private ListView activity_map_location_list;

    private ImageView activity_map_location_img_pin;
    // 地图视图
    private MapView mMapView;
    // 地图控制类
    private BaiduMap mBaiduMap;
    public MyLocationListener mMyLocationListener;

    // 定位相关
    private LocationClient mLocationClient;
    /**
     * Options used for every location request: high accuracy, with results in Baidu "bd09ll"
     * coordinates. The option object is created lazily and reused.
     */
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String tempcoor = "bd09ll";
    LocationClientOption option = null;

    /**
     * Placeholder sizes, replaced in initData by the real screen width and the screen height minus
     * 48dp; the snapshot rectangles use them.
     */
    public int mScreenWidth = 1280;
    public int mScreenHeight = 720;
    private ProgressBar activity_map_location_progress;
    private View activity_map_location_list_empty;

    /**
     * One list instance, shared by the adapter and both click handlers. Each reverse geocode of
     * geoCodeListener clears it and refills it in place.
     */
    private List<PoiModel> resultList = null;

    private PoiListAdapter adapter;
    /**
     * Reverse geocoder whose results rebuild the place list, as opposed to geoCoder below, which
     * resolves the current city.
     */
    private GeoCoder geoCoderSearch = null;

    /**
     * Read from the "doSnapshot" extra; chooses between returning a snapshot image and returning
     * address data.
     */
    private boolean doSnapshot = false;

    /**
     * The place chosen at confirm time; the snapshot callback receives it.
     */
    private PoiModel model = null;

    /**
     * True lets a finished map move reload the list. A list tap sets it false so its own animation
     * keeps the list; any map touch sets it true again.
     */
    private boolean isRefresh = true;

    private CustomProgressDialog mCustomProgressDialog = null;

    /**
     * Created lazily on the first updatePosition and reused; onDestroy checks it for null for that
     * reason.
     */
    private GeoCoder geoCoder;
    private GeoCoderListener geoCoderListener;

    private String addressInfo;

    // 是否只能选择当前城市的地址
    private boolean isLimitCurCity = false;

    // 当前城市(第一次定位时赋值)
    private String curCity = "";

    private String address_ll = "";

    // 经度
    private double longitude = 0;

    // 纬度
    private double latitude = 0;

    /**
     * The order matters: setListeners and initData both use the views found by initViews, and the
     * click listeners read resultList, which initData creates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_location);
        initViews();
        setListeners();
        initData();
    }

    /**
     * The city selector reads "定位中..." and has no click action until GeoCoderListener resolves a
     * city.
     */
    private void initViews() {
        mMapView = (MapView) findViewById(R.id.activity_map_location_map);
        activity_map_location_btn_ok = (TextView) findViewById(R.id.activity_map_location_btn_ok);
        activity_map_location_city_choose = (TextView) findViewById(R.id.activity_map_location_city_choose);
        activity_map_location_tips = (TextView) findViewById(R.id.activity_map_location_tips);
        activity_map_location_list = (ListView) findViewById(R.id.activity_map_location_list);

        activity_map_location_btn_back = (TextView) findViewById(R.id.activity_map_location_btn_back);

        activity_map_location_img_pin = (ImageView) findViewById(R.id.activity_map_location_img_pin);
        activity_map_location_progress = (ProgressBar) findViewById(R.id.activity_map_location_progress);
        activity_map_location_list_empty = findViewById(R.id.activity_map_location_list_empty);
        // The list shows this placeholder view while the adapter has no rows.
        activity_map_location_list.setEmptyView(activity_map_location_list_empty);

        activity_map_location_city_choose.setTextColor(getResources().getColor(R.color.common_text_color_orange));
        activity_map_location_city_choose.setText("定位中...");
        activity_map_location_tips.setVisibility(View.VISIBLE);
    }

    private void setListeners() {

        // Confirm finds the selected row, checks the city limit, and then either snapshots the map
        // or returns address data.
        setBackButton(activity_map_location_btn_back);

        activity_map_location_btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Reset first, so that a place left over from an earlier confirm is not reused
                // when nothing is selected now. The scan stops at the first selected row.
                model = null;
                for (int i = 0; i < resultList.size(); i++) {
                    if (resultList.get(i).isSelected()) {
                        model = resultList.get(i);
                        break;
                    }
                }

                if (model != null && model.location != null) {

                    if (isLimitCurCity) {// 是否限制只能选择当前城市

                        // Confirm is blocked in two cases: the city has not been resolved yet
                        // (curCity empty), or the chosen place lies in another city.
                        if (TextUtils.isEmpty(curCity)) {// 当前城市未定位就返回
                            // 请稍等，正在定位当前城市...
                            showToast("正在定位当前城市，请稍等");
                            return;
                        } else if (!model.getCity().equals(curCity)) {
                            // 推广功能仅支持在当前城市使用
                            showToast("推广功能仅支持在当前城市使用");
                            return;
                        }
                    }

                    // Snapshot path: the centre pin is hidden, a marker icon is drawn at the
                    // chosen place through the my-location layer, and the capture runs 1000 ms
                    // after the marker is set.
                    if (doSnapshot) {

                        // One dialog is created and reused across confirms;
                        // OnSnapshotCompleteListener dismisses it.
                        if (mCustomProgressDialog == null) {
                            mCustomProgressDialog = new CustomProgressDialog(me);
                        }
                        mCustomProgressDialog.setMessage("发送中...");
                        if (!mCustomProgressDialog.isShowing())
                            mCustomProgressDialog.show();

                        // Hiding the pin leaves only the drawn marker in the captured image.
                        activity_map_location_img_pin.setVisibility(View.GONE);

                        // 设置定位数据
                        MyLocationData locData = new MyLocationData.Builder().latitude(model.location.latitude)
                                .longitude(model.location.longitude).build();
                        mBaiduMap.setMyLocationData(locData);

                        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                                com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL, true,
                                BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));

                        // The handler is created inside a click callback, so it is bound to the
                        // main thread and the delayed snapshot call runs there too.
                        Handler intentHandler = new Handler();
                        intentHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // Captures the small centred square from getSnapshotRect2. The
                                // callback gets the chosen place so it can build the result.
                                mBaiduMap.snapshotScope(getSnapshotRect2(),
                                        new OnSnapshotCompleteListener(model));
                            }
                        }, 1000);
                    } else {
                        // Address path: the address is first rewritten so that it starts with the
                        // province and the city, then returned.
                        Intent intent = new Intent();
                        BaiduMapSelectPositionActivity.BaiduPositionData data = new BaiduMapSelectPositionActivity.BaiduPositionData();

                        // Example with province P, city C and address A: if A contains neither P
                        // nor C and C differs from P, the result is "PCA". If A contains C, or C
                        // equals P, the result is "PA". If A is "PX" without C, P is removed and
                        // the result is "PCX".
                        if (!model.address.contains(model.getProvince())) {
                            if (!model.address.contains(model.getCity())
                                && !model.getCity().equals(model.getProvince())) {
                                // The rewrite changes model.address itself, so the list row for
                                // this place shows the longer address too.
                                model.address = model.getProvince() + model.getCity() + model.address;
                            } else {
                                model.address = model.getProvince() + model.address;
                            }
                        } else {

                            if (!model.address.contains(model.getCity())) {
                                model.address = model.address.replace(model.getProvince(), "");
                                model.address = model.getProvince() + model.getCity() + model.address;
                            }
                        }

                        data.setSelectAddress(model.address);
                        data.setSelectBuilding(model.name);
                        data.setSelectCity(model.getCity());
                        data.setSelectProvince(model.getProvince());
                        data.setSelectLatitude(model.location.latitude);
                        data.setSelectLongitude(model.location.longitude);

                        // Two extras are returned: the structured data, and a dot-separated
                        // "province.city.address" text.
                        intent.putExtra("BaiDuMapData", data);
                        intent.putExtra("desc", model.getProvince() + "."
                                + model.getCity() + "." + model.address);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                } else {
                    // Reached when no row is selected or the selected row has no location.
                    showToast("请选择一个地址");
                }

            }
        });

        // Makes the tapped row the only selected one, then pans the map to it. The zoom stays the
        // same, and because isRefresh is false the list is not reloaded.
        activity_map_location_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isRefresh = false;
                for (int i = 0; i < resultList.size(); i++) {
                    if (position == i) {
                        resultList.get(i).setSelected(true);
                    } else {
                        resultList.get(i).setSelected(false);
                    }
                }

                adapter.notifyDataSetChanged();

                // 移动到选中的地方
                MapStatus mMapStatus = new MapStatus.Builder().target(resultList.get(position).location).build();
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                mBaiduMap.animateMapStatus(mMapStatusUpdate);

            }
        });
    }

    /**
     * Computes a 4:3 box centred in an area that is the screen width wide and half of
     * mScreenHeight tall. Example: width 720 and half height 616 give ratio 0.856, so the box uses
     * the full width, is 540 tall, and spans top 38 to bottom 578. The halving is integer division
     * done before the conversion to double.
     */
    protected Rect getSnapshotRect() {
        double left = 0;
        double top = 0;
        double right = mScreenWidth;
        double buttom = mScreenHeight / 2;

        double height = mScreenHeight / 2;
        double width = mScreenWidth;
        double ratio = height / width;
        if (ratio >= 0.75) {
            double dh = width * 0.75;
            top = (height - dh) / 2;
            buttom = height - (height - dh) / 2;
        } else {
            double dw = height / 0.75;
            left = (width - dw) / 2;
            right = width - (width - dw) / 2;
        }
        return new Rect((int) left, (int) top, (int) right, (int) buttom);
    }

    /**
     * Computes a square centred in the same area, with a side of one third of the area's smaller
     * dimension. Example: width 720 and half height 616 take the else branch, giving a side of
     * 205.33 and Rect(257, 205, 462, 410) after truncation.
     */
    protected Rect getSnapshotRect2() {
        double left = 0;
        double top = 0;
        double right = mScreenWidth;
        double buttom = mScreenHeight / 2;

        double screenHeight = mScreenHeight / 2;
        double screenWidth = mScreenWidth;

        if (screenHeight > screenWidth) {
            top = (screenHeight - screenWidth / 3) / 2;
            buttom = screenHeight - (screenHeight - screenWidth / 3) / 2;
            left = (screenWidth - screenWidth / 3) / 2;
            right = screenWidth - (screenWidth - screenWidth / 3) / 2;
        } else {
            top = (screenHeight - screenHeight / 3) / 2;
            buttom = screenHeight - (screenHeight - screenHeight / 3) / 2;
            left = (screenWidth - screenHeight / 3) / 2;
            right = screenWidth - (screenWidth - screenHeight / 3) / 2;
        }

        return new Rect((int) left, (int) top, (int) right, (int) buttom);
    }

    /**
     * Reads every extra, sets up the map, the location client and the list, and then starts
     * positioning.
     */
    private void initData() {
        doSnapshot = getIntent().getBooleanExtra("doSnapshot", false);
        isLimitCurCity = getIntent().getBooleanExtra(IS_LIMIT_CITY, false);
        address_ll = getIntent().getStringExtra(ADDRESS);
        addressInfo = getIntent().getStringExtra(ADDRESS_INFO);

        int publishType = getIntent().getIntExtra(EXTRA_PUBLISH_TYPE, -1);
        resolveTips(publishType);

        // 如果传入了位置，就以该位置为中心
        if (!TextUtils.isEmpty(address_ll) && address_ll.contains(",")) {
            String[] ll = address_ll.split(",");
            longitude = Double.parseDouble(ll[0]);
            latitude = Double.parseDouble(ll[1]);
        }

        /*
         * 百度地图相关
         */
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        // Any touch on the map re-enables list reloading, so pans the user makes refresh the
        // nearby places.
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

            @Override
            public void onTouch(MotionEvent event) {
                isRefresh = true;
            }
        });

        // The listener is registered here, but the client only starts in getMyPosition(true).
        mLocationClient = new LocationClient(me);// 创建位置客户端对象
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        // 监听地图状态变化
        mBaiduMap.setOnMapStatusChangeListener(this);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        mScreenWidth = AgentUtils.getScreenWidth(me);
        // Subtracts a 48dp strip from the screen height; the snapshot rectangles use the result.
        mScreenHeight = AgentUtils.getScreenHeight(me) - AgentUtils.dip2px(me, 48);

        /*
         * 初始化反地理编码
         */
        geoCoderSearch = GeoCoder.newInstance();
        // This listener is attached once, so every result from geoCoderSearch goes to
        // geoCodeListener.
        geoCoderSearch.setOnGetGeoCodeResultListener(geoCodeListener);

        resultList = new ArrayList<PoiModel>();
        // The adapter keeps this same list object, so changing resultList and then calling
        // notifyDataSetChanged is enough to update the screen.
        adapter = new PoiListAdapter(resultList);
        activity_map_location_list.setAdapter(adapter);

        getMyPosition(true);

    }

    /**
     * Unknown types hide the tip view; msg then stays empty, which also clears the text.
     */
    private void resolveTips(int publishType) {
        String msg = "";
        switch (publishType) {
            case TYPE_POST:
                msg = getString(R.string.publish_post_tips);
                break;
            case TYPE_PROMOTION:
                msg = getString(R.string.publish_promotion_tips);
                break;
            case TYPE_HUO:
                msg = getString(R.string.publish_huo_tips);
                break;
            default:
                activity_map_location_tips.setVisibility(View.GONE);
                break;
        }

        activity_map_location_tips.setText(msg);
    }

    /**
     * 检查GPS状态
     */
    private void checkGPS() {
        // A positive answer opens the system GPS settings. Any other answer, or GPS already being
        // on, goes straight to getMyPosition(true).
        if (!AgentUtils.isGPSOpen(me)) {// 判断gps是否已经被打开
            // 需要去打开Gps
            showConfirmDialog("是否打开GPS?", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        AgentUtils.gotoGpsSystemSetting(me);
                    } else {
                        // 否
                        getMyPosition(true);
                    }
                }
            });
        } else {
            // 不需要打开gps，所以直接获取位置
            getMyPosition(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The MapView receives the activity's pause and resume calls, as the Baidu map SDK
        // expects.
        mMapView.onPause();
    };

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();

    }

    @Override
    public void onDestroy() {
        // 释放
        super.onDestroy();
        // Detaches the status listener and releases both geocoders and the location client before
        // the map view is destroyed last.
        mBaiduMap.setOnMapStatusChangeListener(null);
        geoCoderSearch.destroy();
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(mMyLocationListener);

        mMapView.onDestroy();

    }

    /**
     * 定位
     *
     * @param isLocation 是否启动定位，选择城市后为false
     */
    private void getMyPosition(boolean isLocation) {
        if (longitude != 0 && latitude != 0) {
            resolvePosition(latitude, longitude, 0);
        }
        if (isLocation) {
            if (option == null) {
                option = new LocationClientOption();
            }
            option.setLocationMode(tempMode);// 设置定位模式
            option.setCoorType(tempcoor);// 返回的定位结果是百度经纬度,默认值gcj02
            option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
            option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
            mLocationClient.setLocOption(option);
            mLocationClient.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reply under request code 8888 restarts positioning with location enabled.
        if (requestCode == 8888) {
            getMyPosition(true);
        } else if (requestCode == REQUEST_ID) {

            if (resultCode == RESULT_OK && data != null) {
                // The selected district comes back as a serializable extra under "DATA".
                DistrictModel districtModel = (DistrictModel) data.getSerializableExtra("DATA");

                // 选择的不是当前城市就跳转到该城市
                if (districtModel != null && !districtModel.getName().equals(CloudSearchHelper.getDistrictModelName(curCity))) {
                    // A district's gps text is "longitude,latitude". The map moves there without
                    // restarting location.
                    String gps = districtModel.getGps();
                    if (!TextUtils.isEmpty(gps)) {
                        String[] ll = gps.split(",");
                        longitude = Double.parseDouble(ll[0]);
                        latitude = Double.parseDouble(ll[1]);

                        getMyPosition(false);
                    }
                } else {
                    // 选择的是当前城市,就跳转中心点
                    String gps = districtModel.getGps();
                    if (!TextUtils.isEmpty(gps)) {
                        String[] ll = gps.split(",");
                        double selectLongitude = Double.parseDouble(ll[0]);
                        double selectLatitude = Double.parseDouble(ll[1]);

                        // For the current city, the map only moves when the district centre
                        // differs from the stored coordinates.
                        if (longitude != selectLongitude || latitude != selectLatitude) {
                            longitude = selectLongitude;
                            latitude = selectLatitude;

                            getMyPosition(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置自己的位置marker
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param radius    精准度
     */
    private void resolveMyLocationData(double latitude, double longitude, float radius) {
        // Draws the my-location marker with the fix's accuracy radius and a fixed direction of
        // 100.
        MyLocationData locData = new MyLocationData.Builder().accuracy(radius)
                // 方向信息，顺时针0-360
                .direction(100).latitude(latitude).longitude(longitude).build();
        mBaiduMap.setMyLocationData(locData);
        // 设置定位图层的配置（定位模式，中心点，图标资源）
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL, true, null));
    }

    /**
     * 移动地图中心到指定位置
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param radius    精准度
     */
    private void resolvePosition(double latitude, double longitude, float radius) {
        // Animates the map to the point at zoom 18, clears overlays, and then reverse geocodes the
        // point to resolve its city.
        LatLng latLng = new LatLng(latitude, longitude);

        MapStatus mMapStatus = new MapStatus.Builder().target(latLng).zoom(18).build();

        // 移动到选中的地方
        // 以动画方式更新地图状态
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.animateMapStatus(mMapStatusUpdate);

        // 删除自己定位的marker
        mBaiduMap.clear();

        // The city result arrives later in GeoCoderListener, which then loads the place list for
        // this point.
        updatePosition(latitude, longitude);

    }

    protected void getNearby(LatLng latlng) {
        // The request is asynchronous. The progress bar stays visible, and the list and
        // placeholder stay hidden, until geoCodeListener gets a result.
        geoCoderSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));

        activity_map_location_progress.setVisibility(View.VISIBLE);
        activity_map_location_list.setVisibility(View.GONE);
        activity_map_location_list_empty.setVisibility(View.GONE);
    }

    private OnGetGeoCoderResultListener geoCodeListener = new OnGetGeoCoderResultListener() {

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // Rebuilds the list from the result's places. Every place gets the province and city
            // from the result's address detail.
            resultList.clear();
            // Index of a place matching the stored coordinates and addressInfo. A value of 0 means
            // either no match or a match at row 0; in both cases row 0 ends up selected.
            int hasSelect = 0;
            // With no place list in the result, the list stays empty.
            if (result.getPoiList() != null) {
                ReverseGeoCodeResult.AddressComponent component = result.getAddressDetail();

                for (int i = 0; i < result.getPoiList().size(); i++) {
                    PoiModel model = new PoiModel();
                    model.setProvince(component.province);
                    model.setCity(component.city);
                    model.address = result.getPoiList().get(i).address;
                    model.name = result.getPoiList().get(i).name;
                    model.location = result.getPoiList().get(i).location;

                    // The match needs exactly equal coordinates and an equal name. If several
                    // places match, all are flagged, hasSelect keeps the last one, and confirm
                    // takes the first.
                    if (model.location.latitude == latitude && model.location.longitude == longitude && model.name.equals(addressInfo)) {
                        model.setSelected(true);
                        hasSelect = i;
                    }

                    resultList.add(model);
                }
            }

            // 如果没有选中项就默认选中第一个
            if (hasSelect == 0 && resultList.size() > 0) {
                resultList.get(0).setSelected(true);
            }

            // The adapter is notified before setSelection, so the row to scroll to already exists.
            adapter.notifyDataSetChanged();// 通知数据改变，应该放在list设置选中之前
            if (resultList != null && resultList.size() > 0) {
                // Scrolls the list so the selected row is visible.
                activity_map_location_list.setSelection(hasSelect);
            }
            activity_map_location_progress.setVisibility(View.GONE);
            activity_map_location_list.setVisibility(View.VISIBLE);

        }

        // Only reverse geocoding is requested, so forward geocode results are ignored.
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {

        }

    };

    /**
     * Reuses a single geocoder. Each call resets the listener's flag, so the next valid result
     * updates the city once.
     */
    private void updatePosition(double latitude, double longitude) {
        LatLng ll = new LatLng(latitude, longitude);
        if (geoCoder == null) {
            geoCoder = GeoCoder.newInstance();
        }
        ReverseGeoCodeOption op = new ReverseGeoCodeOption();
        op.location(ll);
        geoCoder.reverseGeoCode(op);
        if (geoCoderListener == null) {
            geoCoderListener = new GeoCoderListener();
        }
        geoCoderListener.setGetLocation(false);
        geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
    }

    /**
     * Shows each place's name and "province·city·address", with a check image on the selected row.
     */
    private class PoiListAdapter extends BaseAdapter {

        LayoutInflater inflater = null;
        List<PoiModel> _resultList = null;

        PoiListAdapter(List<PoiModel> resultList) {
            this.inflater = LayoutInflater.from(me);
            this._resultList = resultList;
        }

        @Override
        public int getCount() {
            return _resultList.size();
        }

        @Override
        public PoiModel getItem(int position) {
            return _resultList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; selection is tracked through the PoiModel flags, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are recycled, and their child views are cached in a ViewHolder stored as the
            // view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_item_location, null);

                holder.list_item_location_txt_name = (TextView) convertView
                        .findViewById(R.id.list_item_location_txt_name);
                holder.list_item_location_txt_info = (TextView) convertView
                        .findViewById(R.id.list_item_location_txt_info);
                holder.list_item_location_img_select = (ImageView) convertView
                        .findViewById(R.id.list_item_location_img_select);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PoiModel info = getItem(position);
            holder.list_item_location_txt_name.setText(info.name);
            holder.list_item_location_txt_info.setText(info.getProvince() + "·" + info.getCity() + "·" + info.address);
            if (info.isSelected()) {
                holder.list_item_location_img_select.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the check image's space, so rows keep their layout whether or
                // not they are selected.
                holder.list_item_location_img_select.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        class ViewHolder {
            TextView list_item_location_txt_name;
            TextView list_item_location_txt_info;
            ImageView list_item_location_img_select;
        }
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
        // 画面未静止
    }

    /**
     * Fires once a move has settled. Only when isRefresh is true does it reload places around the
     * new centre.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapstatus) {
        if (isRefresh) {
            getNearby(mapstatus.target);
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {

    }

    /**
     * After setGetLocation(false), only the first valid result is acted on. It sets curCity,
     * updates the city selector and loads the nearby list.
     */
    private class GeoCoderListener implements OnGetGeoCoderResultListener {

        private boolean isGetLocation = false;

        public void setGetLocation(boolean getLocation) {
            isGetLocation = getLocation;
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

            // A missing result or missing location clears curCity, which blocks confirm while the
            // city limit is on.
            if (result == null) {
                // 定位错误
                curCity = "";
            } else {
                LatLng latLng = result.getLocation();
                if (latLng == null) {
                    curCity = "";
                } else {

                    if (!isGetLocation) {
                        isGetLocation = true;

                        curCity = result.getAddressDetail().city;
                        activity_map_location_city_choose.setText(CloudSearchHelper.getDistrictModelName(curCity));

                        Drawable drawable = YHApplication.get().getResources().getDrawable(R.drawable.card_more_down_yellow);
                        // setCompoundDrawables does not size the drawable itself, so its bounds
                        // have to be set first.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                        activity_map_location_city_choose.setCompoundDrawables(null, null, drawable, null);

                        activity_map_location_city_choose.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // Opens the city selection screen with the current city; the
                                // choice comes back in onActivityResult under REQUEST_ID.
                                JumpUtils.goToSelectAddressActivity(NewBaiduMapSelectPositionActivity.this, REQUEST_ID, curCity);
                            }
                        });

                        getNearby(latLng);
                    }
                }
            }
        }
    }

    /**
     * Saves the snapshot, then returns the chosen place and the image path to the caller.
     */
    private class OnSnapshotCompleteListener implements BaiduMap.SnapshotReadyCallback {

        private PoiModel model = null;

        public OnSnapshotCompleteListener(PoiModel model) {
            this.model = model;
        }

        @Override
        public void onSnapshotReady(Bitmap snapshot) {
            // A random UUID gives each snapshot its own file name in the image cache folder.
            String path = AgentUtils.getImageCachePath() + "/" + UUID.randomUUID().toString();

            File file = new File(path);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // Writes a JPEG at quality 100. The finally block closes the stream on every path,
                // and closing it again after the close in try has no effect.
                if (snapshot.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    out.flush();
                    out.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Dismisses the dialog that confirm showed before the delayed capture.
            if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
                mCustomProgressDialog.dismiss();
            }

            Intent intent = new Intent();
            // Coordinates are returned as strings, alongside name, address, a "·"-separated
            // description and imgPath.
            intent.putExtra("location_lat", model.location.latitude + "");
            intent.putExtra("location_lng", model.location.longitude + "");
            intent.putExtra("name", model.name);
            intent.putExtra("address", model.address);
            intent.putExtra("desc", model.getProvince() + "·" + model.getCity() + "·" + model.address);
            intent.putExtra("imgPath", path);
            setResult(RESULT_OK, intent);

            finish();
        }
    }

    /**
     * Handles a single fix: the client is stopped and this listener unregistered on the first
     * callback, so later fixes are not handled here. Any exception raised during handling is
     * caught and ignored.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            try {
                mLocationClient.stop();
                mLocationClient.unRegisterLocationListener(this);

                switch (location.getLocType()) {
                    // These codes are treated as failure. The dialog ends the activity on any button.
                    case BDLocation.TypeNetWorkException:
                    case BDLocation.TypeServerError:
                    case 62:
                        // 定位失败
                        showInformationDialog("无法获取有效定位，请检查是否已经打开定位权限。", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });

                        break;
                    default:
                        // The map only follows the fix when no position came from the intent or a
                        // city choice. The marker is drawn in every non-failure case.
                        if (latitude == 0 && longitude == 0) {
                            resolvePosition(location.getLatitude(), location.getLongitude(),
                                    location.getRadius());
                            longitude = location.getLongitude();
                            latitude = location.getLatitude();
                        }
                        resolveMyLocationData(location.getLatitude(), location.getLongitude(),
                                location.getRadius());
                        break;
                }

            } catch (Exception e) {
            }
        }

    }

}
