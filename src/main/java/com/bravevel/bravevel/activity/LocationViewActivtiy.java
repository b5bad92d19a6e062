/*
 * Shows a location that was shared in chat on a Baidu map, together with the user's own position.
 * It reads latitude, longitude, address, description and a chat message from the launching Intent,
 * centres the map on that point and places a marker there. A location client, whose listener stops
 * it after its first fix, draws the user's position. A "more" menu can forward the message to a
 * chat session picker. The map view is kept in step with the activity's pause, resume and destroy
 * callbacks, and the location client is released in onDestroy.
 */
package com.bravevel.bravevel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.model.ChatMsgModel;
import com.bravevel.bravevel.utils.AgentUtils;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.CustomListDialog;
import net.velbelix.android.views.CustomListItem;

public class LocationViewActivtiy extends BaseActivity {

    public static final int UNIQUE_CODE = 20001;

    private TextView activity_location_view_btn_back;
    private TextView activity_location_view_location_name;
    private TextView activity_location_view_location_desc;
    private ImageView activity_location_view_more;


    private MapView mMapView;
    /**
     * The same instance is registered in initData and unregistered in onDestroy, so it must not be
     * replaced in between.
     */
    public MyLocationListener mMyLocationListener;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;


    /**
     * These settings are reapplied on every getMyPosition call. The option object is created on
     * first use and reused after that.
     */
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String tempcoor = "bd09ll";
    private LocationClientOption option = null;

    private CustomListDialog mCustomListDialog = null;
    /**
     * Filled in from the Intent in initData. resend forwards it as read.
     */
    private ChatMsgModel message = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_view);

    	// Views must be looked up before listeners and data use them; calling setListeners or
    	// initData first would dereference null fields.
    	initViews();
        setListeners();
        initData();
    }

    private void initViews() {
        mMapView = (MapView) findViewById(R.id.activity_location_view_map);
        activity_location_view_btn_back = (TextView) findViewById(R.id.activity_location_view_btn_back);
        activity_location_view_location_name = (TextView) findViewById(R.id.activity_location_view_location_name);
        activity_location_view_location_desc = (TextView) findViewById(R.id.activity_location_view_location_desc);
        activity_location_view_more = (ImageView) findViewById(R.id.activity_location_view_more);
    }

    private void setListeners() {
        setBackButton(activity_location_view_btn_back);
        activity_location_view_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the first tap and reused. The item ids 0 and 2 must match
                // the cases in OnDialogItemClickListener.
                if (mCustomListDialog == null) {
                    mCustomListDialog = new CustomListDialog(me);
                    List<CustomListItem> items = new ArrayList<CustomListItem>();
                    items.add(new CustomListItem("发送给朋友", 0));
                    items.add(new CustomListItem("取消", 2));
                    mCustomListDialog.init(items, new OnDialogItemClickListener());
                }
                mCustomListDialog.show();
            }
        });
    }

    private void initData() {

        String latitude = getIntent().getStringExtra("latitude");
        String longitude = getIntent().getStringExtra("longitude");
        String address = getIntent().getStringExtra("address");
        String desc = getIntent().getStringExtra("desc");
        message = (ChatMsgModel)(getIntent().getSerializableExtra("message"));
        activity_location_view_location_name.setText(address);
        activity_location_view_location_desc.setText(desc);

        // The listener is registered before getMyPosition starts the client, so the first fix is
        // not missed.
        mMapView.showZoomControls(false);
        //获取地图控制器
        mBaiduMap = mMapView.getMap();
        mLocationClient = new LocationClient(me);
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        mBaiduMap.setMyLocationEnabled(true);

        // Location results arrive asynchronously, so the user's own position may appear after the
        // shared marker below.
        getMyPosition();

        //定义地图状态
        LatLng latLng = new LatLng(Double.valueOf(latitude),Double.valueOf(longitude));
        // The camera animates to the shared point at zoom level 18.
        MapStatus mMapStatus = new MapStatus.Builder().target(latLng).zoom(18).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.animateMapStatus(mMapStatusUpdate);

        OverlayOptions oo =  new MarkerOptions().position(latLng)
          .icon(BitmapDescriptorFactory
             .fromResource(R.drawable.icon_gcoding)).anchor(0.5f, 0.5f);
        // Clearing first leaves the shared-location marker as the only overlay.
        mBaiduMap.clear();
        mBaiduMap.addOverlay(oo);
    }

    /**
     * If GPS is off, the positive button opens the system GPS settings and any other button starts
     * locating straight away. If GPS is on, locating starts directly.
     */
    private void checkGPS() {
        if(!AgentUtils.isGPSOpen(me)){
            showConfirmDialog("是否打开GPS?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which == DialogInterface.BUTTON_POSITIVE){
                        AgentUtils.gotoGpsSystemSetting(me);
                    }else{
                        getMyPosition();
                    }
                }
            });
        }else{
            getMyPosition();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client is stopped and detached before the map is destroyed, so no later fix writes
        // to a destroyed map.
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
        mLocationClient.stop();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理

        mMapView.onDestroy();
    }

    /**
     * Applies high-accuracy mode, bd09ll coordinates, a 5000 ms scan span (5*1000) and address
     * lookup, then starts the client. Because the listener stops the client on its first callback,
     * each start yields a single update rather than one every five seconds.
     */
    private void getMyPosition() {
        if (null == option) {
            option = new LocationClientOption();
        }
        option.setLocationMode(tempMode);
        option.setCoorType(tempcoor);
        option.setScanSpan(5*1000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 8888 restarts locating whatever the result code. The settings
        // screen opened from checkGPS may be what returns here.
        if(requestCode == 8888){
            getMyPosition();
        }
    }

    private class OnDialogItemClickListener implements CustomListDialog.OnListItemClickListener {

        @Override
        public void onItemClick(int id) {
            // Ids come from the dialog items built in setListeners. Id 0 forwards the message and
            // id 2 takes no action here.
            switch (id) {
                case 0:// 发送给朋友
                    LocationViewActivtiy.this.resend();
                    break;
                case 2:// 取消
                    break;
            }
        }
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
        	try{
	            // Stopping first makes this a one-shot fix per start. Any exception from the SDK
	            // calls below is swallowed, so a failed update simply leaves the map unchanged.
	            mLocationClient.stop();
	
	            // The fix's radius becomes the accuracy circle around the user's own position.
	            MyLocationData locData = new MyLocationData.Builder()
	            .accuracy(location.getRadius()).latitude(location.getLatitude())
	            .longitude(location.getLongitude()).build();
	            mBaiduMap.setMyLocationData(locData);
	            mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
	            MyLocationConfiguration.LocationMode.NORMAL, true, null));
        	}catch(Exception e){

            }
        }
    }

    /**
     * Opens the chat session picker with the message from the original Intent, so that session can
     * send it.
     */
    private void resend() {
        Intent intent = new Intent();
        intent.setClass(me, SelectChatSessionActivity.class);
        intent.putExtra("message", message);
        startActivity(intent);
    }
}
