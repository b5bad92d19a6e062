/*
 * Lets the user pick a nearby place on a Baidu map and returns it to the calling activity as a
 * result. Startup takes a one-shot location fix, centres the map on it and reverse-geocodes the
 * centre into a list of nearby points, with the first one selected. Dragging the map refetches the
 * list for the new centre, while tapping a list item selects it and pans the map without
 * refetching; the shared isRefresh flag decides between the two. Confirming either returns
 * coordinates and text at once or, when the doSnapshot extra is set, first saves a square map
 * image to a file and adds its path.
 */
package com.bravevel.bravevel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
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
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseActivity;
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

public class MapLocationActivity extends BaseActivity implements
        BaiduMap.OnMapStatusChangeListener {

    private MapView mMapView;

    public static final int UNIQUE_CODE = 20001;

    /**
     * 返回
     */
    private TextView activity_map_location_btn_back;

    /**
     * 确认
     */
    private TextView activity_map_location_btn_ok;

    private ListView activity_map_location_list;

    private ImageView activity_map_location_img_pin;

    private ProgressBar activity_map_location_progress;

    private View activity_map_location_list_empty;

    private BaiduMap mBaiduMap;

    /**
     * Location mode and coordinate type that getMyPosition applies to the LocationClientOption
     * each time it runs.
     */
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;

    private String tempcoor = "bd09ll";
    /**
     * Created on the first getMyPosition call and reused afterwards; every call re-applies all
     * settings to it.
     */
    LocationClientOption option = null;

    // 屏幕宽度
    public int mScreenWidth = 1280;

    /**
     * Defaults only; initData replaces both with the device screen size, the height reduced by
     * 48dp, before any snapshot rectangle is computed.
     */
    public int mScreenHeight = 720;

    /**
     * The adapter holds this same list instance, so the geocode listener and click handlers change
     * it in place and then call notifyDataSetChanged. The code keeps at most one entry selected:
     * the geocode listener selects only index 0, and a row click deselects all the others.
     */
    private List<PoiModel> resultList = null;

    private PoiListAdapter adapter;

    private PoiSearch mPoiSearch;

    private GeoCoder geoCoderSearch = null;

    /**
     * Read from the starting intent's doSnapshot extra; decides whether confirming captures a map
     * image before returning.
     */
    private boolean doSnapshot = false;

    /**
     * Place chosen by the OK button; the delayed snapshot runnable reads it a second later, so it
     * is set before that runnable is posted.
     */
    private PoiModel model = null;

    /**
     * True after any map touch, false after a list row is tapped. onMapStatusChangeFinish
     * refetches nearby places only when it is true, so the pan started by a tap keeps the current
     * list and selection. It stays false until the next touch.
     */
    private boolean isRefresh = true;

    /**
     * Created on the first snapshot confirm and reused; the snapshot callback dismisses it.
     */
    private CustomProgressDialog mCustomProgressDialog = null;

    /**
     * Built with the no-argument constructor, so it runs posts on the looper of the thread that
     * constructs the activity; onDestroy removes any pending snapshot runnable from it.
     */
    private Handler intentHandler = new Handler();

    private OnGetGeoCoderResultListener geoCodeListener = new OnGetGeoCoderResultListener() {
        public void onGetGeoCodeResult(GeoCodeResult result) {

        }

        // Rebuilds resultList from the reverse-geocode result. Each POI gets the province and city
        // of the shared address detail plus its own name, address and location, and index 0 is
        // preselected. With no POI list the list stays empty, and the ListView shows its empty
        // view. Last, it swaps the progress bar that getNearby showed back for the list.
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            resultList.clear();
            if (result.getPoiList() != null) {
                ReverseGeoCodeResult.AddressComponent component = result.getAddressDetail();
                for (int i = 0; i < result.getPoiList().size(); i++) {
                    PoiModel model = new PoiModel();
                    model.setProvince(component.province);
                    model.setCity(component.city);
                    model.address = result.getPoiList().get(i).address;
                    model.name = result.getPoiList().get(i).name;
                    model.location = result.getPoiList().get(i).location;
                    if (i == 0) {
                        model.setSelected(true);
                    }
                    resultList.add(model);
                }
            }

            adapter.notifyDataSetChanged();
            if (resultList != null && resultList.size() > 0) {
                activity_map_location_list.setSelection(0);
            }

            activity_map_location_progress.setVisibility(View.GONE);
            activity_map_location_list.setVisibility(View.VISIBLE);
        }
    };

    // POI检索结果监听
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        public void onGetPoiDetailResult(PoiDetailResult result) {
            // 获取Place详情页检索结果
        }

        public void onGetPoiResult(PoiResult result) {

        }
    };

    /**
     * initViews runs first because setListeners and initData both use the views it looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_location);
        initViews();
        setListeners();
        initData();
    }

    // 初始化控件
    private void initViews() {
        mMapView = (MapView) findViewById(R.id.activity_map_location_map);
        activity_map_location_btn_ok = (TextView) findViewById(R.id.activity_map_location_btn_ok);
        activity_map_location_list = (ListView) findViewById(R.id.activity_map_location_list);
        activity_map_location_btn_back = (TextView) findViewById(R.id.activity_map_location_btn_back);
        activity_map_location_img_pin = (ImageView) findViewById(R.id.activity_map_location_img_pin);
        activity_map_location_progress = (ProgressBar) findViewById(R.id.activity_map_location_progress);
        activity_map_location_list_empty = findViewById(R.id.activity_map_location_list_empty);
        activity_map_location_list.setEmptyView(activity_map_location_list_empty);
    }

    // 设置监听
    private void setListeners() {
        setBackButton(activity_map_location_btn_back);

        activity_map_location_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the first selected entry; if there is none, or it has no location, only a
                // toast is shown.
                for (int i = 0; i < resultList.size(); i++) {
                    if (resultList.get(i).isSelected()) {
                        model = resultList.get(i);
                        break;
                    }
                }

                if (model != null && model.location != null) {
                    // Snapshot mode shows a progress dialog, hides the centre pin, draws the
                    // location marker with the custom icon at the chosen point, and captures the
                    // map after a delay.
                    if (doSnapshot) {
                        if (mCustomProgressDialog == null) {
                            mCustomProgressDialog = new CustomProgressDialog(me);
                        }
                        mCustomProgressDialog.setMessage("发送中...");
                        if (!mCustomProgressDialog.isShowing()) {
                            mCustomProgressDialog.show();
                        }
                        activity_map_location_img_pin.setVisibility(View.GONE);
                        MyLocationData locData = new MyLocationData.Builder()
                                .latitude(model.location.latitude)
                                .longitude(model.location.longitude).build();
                        mBaiduMap.setMyLocationData(locData);
                        mBaiduMap
                                .setMyLocationConfigeration(new MyLocationConfiguration(
                                        MyLocationConfiguration.LocationMode.NORMAL,
                                        true, BitmapDescriptorFactory
                                                .fromResource(R.drawable.icon_gcoding)));

                        // The one-second delay leaves time between placing the marker and the
                        // snapshotScope call in handlerRunnable; onDestroy cancels it if the
                        // activity goes away first.
                        intentHandler.postDelayed(handlerRunnable, 1000);
                    } else {
                        // Plain mode returns the coordinates as strings, the name and a dot-joined
                        // description, then closes.
                        Intent intent = new Intent();
                        intent.putExtra("location_lat", "" + model.location.latitude);
                        intent.putExtra("location_lng", "" + model.location.longitude);
                        intent.putExtra("name", model.name);
                        intent.putExtra("desc", model.getProvince() + "."
                                + model.getCity() + "." + model.address);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    showToast("请选择一个地址。");
                }

            }

        });

        activity_map_location_list
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // Clearing isRefresh first stops the status-change-finish that follows the
                        // pan below from refetching and replacing the list.
                        isRefresh = false;
                        for (int i = 0; i < resultList.size(); i++) {
                            if (position == i) {
                                resultList.get(i).setSelected(true);
                            } else {
                                resultList.get(i).setSelected(false);
                            }
                        }

                        adapter.notifyDataSetChanged();

                        MapStatus mMapStatus = new MapStatus.Builder().target(
                                resultList.get(position).location).build();
                        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                                .newMapStatus(mMapStatus);
                        mBaiduMap.animateMapStatus(mMapStatusUpdate);

                    }
                });

    }

    /**
     * 计算地图上半屏区域内居中的4:3截图矩形
     */
    protected Rect getSnapshotRect() {

        // Starts with the full top half of the screen and trims the longer side to get the centred
        // 4:3 rectangle. Example: width 1080 and height 1800 give mapHeight 900; 900/1080 ≈ 0.83
        // is at least 0.75, so the height is cut to 1080·0.75 = 810, giving y = 45, y2 = 855 and
        // Rect(0, 45, 1080, 855). The halving is integer division done before the value becomes a
        // double.
        double x = 0, y = 0, x2 = mScreenWidth, y2 = mScreenHeight / 2;

        double mapHeight = mScreenHeight / 2;
        double mapWidth = mScreenWidth;

        if (mapHeight / mapWidth >= 0.75) {

            y = (mapHeight - mapWidth * 0.75) / 2;
            y2 = mapHeight - (mapHeight - mapWidth * 0.75) / 2;
        } else {
            x = (mapWidth - mapHeight / 0.75) / 2;
            x2 = mapWidth - (mapWidth - mapHeight / 0.75) / 2;

        }
        return new Rect((int) x, (int) y, (int) x2, (int) y2);
    }

    /**
     * 计算地图上半屏区域内居中的正方形截图矩形，边长为短边的三分之一
     */
    protected Rect getSnapshotRect2() {

        // Both branches centre the square the same way and differ only in which side sets target.
        // Example: width 1080 and height 1800 give mapHeight 900, which is not greater than 1080,
        // so target = 300, x = 390, x2 = 690, y = 300, y2 = 600, giving Rect(390, 300, 690, 600).
        // Both branches overwrite all four starting values.
        double x = mScreenWidth, y = mScreenHeight / 2, x2 = 0, y2 = 0;

        double mapHeight = mScreenHeight / 2;
        double mapWidth = mScreenWidth;

        if (mapHeight > mapWidth) {
            double target = mapWidth / 3;
            x = (mapWidth - target) / 2;
            x2 = mapWidth - (mapWidth - target) / 2;
            y = (mapHeight - target) / 2;
            y2 = mapHeight - (mapHeight - target) / 2;
        } else {
            double target = mapHeight / 3;
            x = (mapWidth - target) / 2;
            x2 = mapWidth - (mapWidth - target) / 2;
            y = (mapHeight - target) / 2;
            y2 = mapHeight - (mapHeight - target) / 2;
        }

        return new Rect((int) x, (int) y, (int) x2, (int) y2);
    }

    // 初始化数据
    private void initData() {

        doSnapshot = getIntent().getBooleanExtra("doSnapshot", false);
        // 隐藏缩放控件
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        // Any touch turns refetching back on, so a drag updates the list when the map settles.
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent arg0) {
                isRefresh = true;
            }
        });

        // The client and listener are created here but only started by getMyPosition; onDestroy
        // unregisters and stops them.
        mLocationClient = new LocationClient(me); // 声明LocationClient类
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数

        mBaiduMap.setOnMapStatusChangeListener(this);

        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        mScreenWidth = AgentUtils.getScreenWidth(me);
        mScreenHeight = AgentUtils.getScreenHeight(me)
                - AgentUtils.dip2px(me, 48.0F);

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        // 初始化地址编码服务
        geoCoderSearch = GeoCoder.newInstance();
        geoCoderSearch.setOnGetGeoCodeResultListener(geoCodeListener);

        // List and adapter exist before getMyPosition starts, so the geocode listener always has a
        // list and adapter to write to.
        resultList = new ArrayList<PoiModel>();
        adapter = new PoiListAdapter(resultList);
        activity_map_location_list.setAdapter(adapter);

        getMyPosition();
    }

    /**
     * Offers the system GPS settings when GPS is off; any other dialog choice, or GPS already
     * being on, goes straight to getMyPosition.
     */
    private void checkGPS() {
        // 检验GPS是否启用
        if (!AgentUtils.isGPSOpen(me)) {
            showConfirmDialog("是否打开GPS?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // -1 is DialogInterface.BUTTON_POSITIVE, the confirm button.
                    if (which == -1) {
                        AgentUtils.gotoGpsSystemSetting(me);
                    } else {
                        getMyPosition();
                    }
                }
            });
        } else {
            getMyPosition();
        }
    }

    public MyLocationListener mMyLocationListener;

    @Override
    public void onPause() {
        super.onPause();
        // activity 暂停时同时暂停地图控件
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // activity 恢复时同时恢复地图控件
        mMapView.onResume();
    }

    /**
     * Releases the map, both search objects and the location client, and removes a pending
     * snapshot runnable so it cannot run against a destroyed map.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        geoCoderSearch.destroy();
        mPoiSearch.destroy();
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
        mLocationClient.stop();
        intentHandler.removeCallbacks(handlerRunnable);
    };

    private LocationClient mLocationClient;

    /**
     * 配置定位SDK并启动定位，获取自己的地理位置
     */
    private void getMyPosition() {
        if (option == null) {// 配置定位SDK
            option = new LocationClientOption();
        }
        option.setLocationMode(tempMode);// 设置定位模式High_Accuracy,//
                                         // 高精度定位模式。Battery_Saving,
                                         // 低功耗定位模式。Device_Sensors仅用设备定位模式
        option.setCoorType(tempcoor);// 设置返回定位结果是百度经纬度坐标 bd09ll gcj02
        // Sets a repeat interval of 5000 ms, but onReceiveLocation stops the client on the first
        // fix, so each start yields one update.
        int span = 5000;
        option.setScanSpan(span);// 定位请求间隔，单位毫秒
        option.setIsNeedAddress(true);// 设置是否需要地址信息，默认为無地址
        mLocationClient.setLocOption(option);
        mLocationClient.start(); // 启动定位
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 8888 restarts positioning; other results are ignored.
        if (requestCode == 8888) {
            getMyPosition();
        }
    }

    /**
     * Starts an asynchronous reverse geocode of latlng and hides the list and empty view behind
     * the progress bar until geoCodeListener restores them.
     */
    protected void getNearby(LatLng latlng) {
        // 反地理编码获取周边地址
        geoCoderSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(latlng));

        activity_map_location_progress.setVisibility(View.VISIBLE);
        activity_map_location_list.setVisibility(View.GONE);
        activity_map_location_list_empty.setVisibility(View.GONE);

    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            try {
                // Stopping first makes this a one-shot fix despite the scan interval.
                mLocationClient.stop();
                // Receive Location
                switch (location.getLocType()) {
                // Type codes 0, 63, 66, 67 and 68 turn the location layer off but still centre the
                // map and fetch nearby places; 62 shows a dialog that closes the activity and
                // skips the rest; any other code goes on normally.
                case 0:
                case 63:
                case 66:
                case 67:
                case 68:
                    mBaiduMap.setMyLocationEnabled(false);
                    break;
                case 62:
                    showInformationDialog("无法获取有效定位，请检查是否已经打开定位权限。",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    finish();
                                }
                            });
                    return;
                default:
                    break;
                }

                LatLng latLng = new LatLng(location.getLatitude(),
                        location.getLongitude());

                MapStatus mMapStatus = new MapStatus.Builder().target(latLng)
                        .zoom(18).build();
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                        .newMapStatus(mMapStatus);
                mBaiduMap.animateMapStatus(mMapStatusUpdate);

                // 构造定位数据
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                // 设置定位数据
                mBaiduMap.setMyLocationData(locData);
                // 设置定位图层的配置（定位模式，是否允许方向信息，用户自定义定位图标）
                mBaiduMap
                        .setMyLocationConfigeration(new MyLocationConfiguration(
                                MyLocationConfiguration.LocationMode.NORMAL,
                                true, null));
                mBaiduMap.clear();

                getNearby(latLng);
            } catch (Exception e) {
                e.printStackTrace();
                activity_map_location_progress.setVisibility(View.GONE);
                showToast("定位失败，请重试。");
            }

        }

    }

    /**
     * 
     * PoiListAdapter 周边地址列表适配器
     * 
     */
    private class PoiListAdapter extends BaseAdapter {

        LayoutInflater inflater = null;

        List<PoiModel> _resultList = null;

        /**
         * Keeps a reference to the activity's list, not a copy, so changes made there show after
         * notifyDataSetChanged.
         */
        PoiListAdapter(List<PoiModel> resultList) {
            inflater = LayoutInflater.from(me);
            _resultList = resultList;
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when no recycled view is offered, and stores its child views in
            // a ViewHolder tag so reused rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_item_location,
                        null);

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
            // 设置标题
            holder.list_item_location_txt_name.setText(info.name);

            holder.list_item_location_txt_info.setText(info.getProvince()
                    + "·" + info.getCity() + "·" + info.address);
            // INVISIBLE rather than GONE keeps the check mark's space, so rows line up whether
            // selected or not.
            if (info.isSelected()) {
                holder.list_item_location_img_select.setVisibility(View.VISIBLE);
            } else {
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
    public void onMapStatusChange(MapStatus arg0) {

    }

    // 继承快照回调接口，实现回调方法
    private class OnSnapshotCompleteListener implements BaiduMap.SnapshotReadyCallback {

        private PoiModel model = null;

        /**
         * Holds the place passed in when the runnable runs, so later changes to the activity's
         * model field do not reach this callback.
         */
        public OnSnapshotCompleteListener(final PoiModel model) {
            this.model = model;
        }

        @Override
        public void onSnapshotReady(Bitmap snapshot) {
            // A random UUID file name in the image cache directory gives each snapshot its own
            // file.
            String imagePath = AgentUtils.getImageCachePath() + "/" + UUID.randomUUID().toString();
            File file = new File(imagePath);
            boolean saved = false;
            try {

                // saved ends true only if compress reports success and close completes; a failed
                // open or close leaves it false.
                FileOutputStream out = new FileOutputStream(file);
                boolean compressed = false;
                try {
                    compressed = snapshot.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    if (compressed) {
                        out.flush();
                    }
                } finally {
                    out.close();
                }
                saved = compressed;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The dialog is dismissed on both outcomes; on failure the pin comes back and the
            // activity stays open for another try.
            if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
                mCustomProgressDialog.dismiss();
            }
            if (!saved) {
                activity_map_location_img_pin.setVisibility(View.VISIBLE);
                showToast("发送失败，请重试。");
                return;
            }
            // The success result has the plain-mode fields plus address and the saved image path,
            // with desc joined by middle dots.
            Intent intent = new Intent();
            intent.putExtra("location_lat", "" + model.location.latitude);
            intent.putExtra("location_lng", "" + model.location.longitude);
            intent.putExtra("name", model.name);
            intent.putExtra("address", model.address);
            intent.putExtra("desc", model.getProvince() + "·"
                    + model.getCity() + "·" + model.address);
            intent.putExtra("imgPath", imagePath);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

    }

    /**
     * Captures the square from getSnapshotRect2 on intentHandler's thread, passing the model as it
     * is when this runs.
     */
    Runnable handlerRunnable = new Runnable() {
        @Override
        public void run() {
            mBaiduMap.snapshotScope(getSnapshotRect2(), new OnSnapshotCompleteListener(
                    model));
        }

    };

    @Override
    public void onMapStatusChangeFinish(MapStatus arg0) {
        // Refetches only after a user touch; see isRefresh.
        if (isRefresh) {
            getNearby(arg0.target);
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus arg0) {
    }

}
