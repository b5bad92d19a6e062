/*
 * Lets the user pick a spread radius around a fixed point and returns that radius to the caller.
 * onCreate wires the views and listeners, then initData reads the point (a DistrictModel whose gps
 * string holds "longitude,latitude") and the starting radius from the Intent. It centres a
 * gesture-locked Baidu map on that point and draws one circle. Each of the five radius buttons
 * updates the shared radius and type fields together, redraws the circle through initRange and
 * recolours the buttons through resolveButton. Confirming puts only the radius back under RADISU
 * with RESULT_OK.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.CloudSearchHelper;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.model.DistrictModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;

/**
 * 描述：用来选择地图和传播范围的请求
 */
public class SpreadRangeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent key used both for the starting radius passed in and for the chosen radius, in metres,
     * passed back.
     */
    public static final String RADISU = "RADISU";
    /**
     * Intent key for the Serializable DistrictModel that gives the map centre.
     */
    public static final String LOCATION_DATA = "LOCATION_DATA";

    private TextView activity_spread_range_btn_back;
    private TextView activity_spread_range_btn_ok;

    private MapView activity_spread_range_location_map;
    private BaiduMap baiduMap;
    /**
     * Scaled location marker, kept as a field so onDestroy can recycle it.
     */
    private Bitmap bmp;
    private TextView activity_spread_range_one;
    private TextView activity_spread_range_three;
    private TextView activity_spread_range_five;
    private TextView activity_spread_range_ten;
    private TextView activity_spread_range_all;

    private double Latitude;      //纬度
    private double Longitude;    //经度
    /**
     * Chosen radius in metres; the buttons set it to 1000, 3000, 5000, 10000, or 0 for the
     * whole-city choice.
     */
    private int radius;

    //当前类型
    private int type = 1;
    private DistrictModel districtModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spread_range);
        initViews();
        setListeners();
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        activity_spread_range_location_map.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        activity_spread_range_location_map.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check skips bmp when initData returned before creating it, or when it is already
        // recycled.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
        activity_spread_range_location_map.onDestroy();
    }

    private void initViews() {

        activity_spread_range_btn_back = (TextView) findViewById(R.id.activity_spread_range_btn_back);
        activity_spread_range_btn_ok = (TextView) findViewById(R.id.activity_spread_range_btn_ok);

        activity_spread_range_location_map = (MapView) this.findViewById(R.id.activity_spread_range_location_map);
        activity_spread_range_one = (TextView) findViewById(R.id.activity_spread_range_one);
        activity_spread_range_three = (TextView) findViewById(R.id.activity_spread_range_three);
        activity_spread_range_five = (TextView) findViewById(R.id.activity_spread_range_five);
        activity_spread_range_ten = (TextView) findViewById(R.id.activity_spread_range_ten);
        activity_spread_range_all = (TextView) findViewById(R.id.activity_spread_range_all);

        //关闭地图控件和工具条
        baiduMap = activity_spread_range_location_map.getMap();

        activity_spread_range_location_map.showScaleControl(false);
        activity_spread_range_location_map.showZoomControls(false);
        activity_spread_range_location_map.removeViewAt(1);
        //屏蔽地图手势
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        baiduMap.getUiSettings().setRotateGesturesEnabled(false);
        baiduMap.getUiSettings().setZoomGesturesEnabled(false);
        baiduMap.getUiSettings().setScrollGesturesEnabled(false);
    }


    private void setListeners() {
        //返回
        activity_spread_range_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //完成
        activity_spread_range_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the radius is put in the result; the location is not sent back.
                Intent intent = new Intent();
                intent.putExtra(RADISU,radius);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        activity_spread_range_one.setOnClickListener(this);
        activity_spread_range_three.setOnClickListener(this);
        activity_spread_range_five.setOnClickListener(this);
        activity_spread_range_ten.setOnClickListener(this);
        activity_spread_range_all.setOnClickListener(this);


    }

    private void initData() {
        districtModel = (DistrictModel) getIntent().getSerializableExtra(LOCATION_DATA);
        // A missing extra defaults to 10000, and -1 is mapped to the same value; for example, a
        // caller passing -1 ends with radius 10000 and type 4.
        radius = getIntent().getIntExtra(RADISU,10000);
        if (radius == -1){
            radius = 10000;
        }
        // Without a gps string there is no centre, so this returns before the marker, the map and
        // the button colours are set up; type stays at its current value and radius keeps the
        // value read above.
        if (districtModel == null || districtModel.getGps() == null){
            return;
        }
        baiduMap.setMyLocationEnabled(true);
        Bitmap bitmap = CloudSearchHelper.getImageFromAssetsFile(YHApplication.get(), "lbs_location.png");
        // Shrinks the asset to 72% per side, so 100×100 px becomes 72×72 px; the source bitmap is
        // recycled once the scaled copy exists.
        float scale = 0.72f;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();

        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bmp);

        // NORMAL mode with direction disabled shows the scaled bitmap as a fixed marker at the
        // location set in initDefaultMapShow.
        MyLocationConfiguration myLocationConfiguration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, bitmapDescriptor);
        baiduMap.setMyLocationConfigeration(myLocationConfiguration);

        initDefaultMapShow();
        // A radius outside the five listed values leaves type unchanged.
        switch (radius){
            case 1000:type = 1;break;
            case 3000:type =2;break;
            case 5000: type= 3;break;
            case 10000:type =4;break;
            case 0:type =5;break;
        }
        resolveButton();
    }

    private void initDefaultMapShow() {
        // Splits gps as "longitude,latitude": "116.40,39.91" gives Longitude 116.40 and Latitude
        // 39.91. A string with fewer than two parts, or with text that is not a number, throws
        // here.
        String[] LL = districtModel.getGps().split(",");
        Latitude = Double.parseDouble(LL[1]);
        Longitude = Double.parseDouble(LL[0]);

        // Puts the point into the my-location layer so the marker configured in initData appears
        // there.
        MyLocationData locData = new MyLocationData.Builder().accuracy(0).direction(100).latitude(Latitude).longitude(Longitude).build();
        baiduMap.setMyLocationData(locData);

        //地图更新
        MapStatus mapStatus = new MapStatus.Builder().target(new LatLng(Latitude, Longitude)).zoom(13).build();
        // First animation to zoom 13; initRange issues a second animation right away with a zoom
        // level chosen for the radius.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        initRange(radius);
    }

    private void initRange(int radius) {
        // clear removes every overlay, so only the latest circle remains on the map.
        baiduMap.clear();

        // Smaller radii get higher zoom levels, from 16.3 for 1000 m down to 13 for 10000 m; 13 is
        // also kept for 0 and for any radius not listed.
        float zoom = 13;
        switch (radius) {
            case 0:
                zoom = 13;
                break;
            case 1000:
                zoom = 16.3f;
                break;
            case 3000:
                zoom = 14.8f;
                break;
            case 5000:
                zoom = 14;
                break;
            case 10000:
                zoom = 13;
                break;
        }

        //地图更新
        MapStatus mapStatus = new MapStatus.Builder().target(new LatLng(Latitude, Longitude)).zoom(zoom).build();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));

        // Fill and stroke share the same RGB, and the stroke's higher alpha byte draws a more
        // solid border around a translucent fill; the stroke width is 1 dp converted to pixels.
        // Radius 0 gives a zero-size circle, so the whole-city choice shows only the centred map
        // at zoom 13.
        OverlayOptions polygonOption = new CircleOptions()
                .center(new LatLng(Latitude, Longitude))
                .radius(radius)
                .fillColor(0x26ee7800)
                .stroke(new Stroke(AgentUtils.dip2px(this, 1), 0x4cee7800));

        baiduMap.addOverlay(polygonOption);
    }

    private void resolveButton() {
        // Exactly one button, the one whose index equals type, gets yellow_light; the rest are
        // black.
        activity_spread_range_one.setTextColor(type == 1 ?getResources().getColor(R.color.yellow_light) :getResources().getColor(R.color. black));
        activity_spread_range_three.setTextColor(type == 2 ?getResources().getColor(R.color.yellow_light) :getResources().getColor(R.color. black));
        activity_spread_range_five.setTextColor(type == 3 ?getResources().getColor(R.color.yellow_light) :getResources().getColor(R.color. black));
        activity_spread_range_ten.setTextColor(type == 4 ?getResources().getColor(R.color.yellow_light) :getResources().getColor(R.color. black));
        activity_spread_range_all.setTextColor(type == 5 ?getResources().getColor(R.color.yellow_light) :getResources(). getColor(R.color.black));
    }

    @Override
    public void onClick(View v) {
        // Each case records its analytics label, then sets type and radius as a pair before
        // redrawing; resolveButton runs after the switch on every click.
        switch (v.getId()){
            case R.id.activity_spread_range_one:
                AnalyticsBaseUtil.captureEvent(this, AnalyticsEvent.CREATE_PROMOTION_AREA_CHOOSE,"1公里");
                type = 1;
                radius = 1000;
                initRange(radius);
                break;

            case R.id.activity_spread_range_three:
                AnalyticsBaseUtil.captureEvent(this, AnalyticsEvent.CREATE_PROMOTION_AREA_CHOOSE,"3公里");
                type = 2;
                radius = 3000;
                initRange(radius);
                break;

            case R.id.activity_spread_range_five:
                AnalyticsBaseUtil.captureEvent(this, AnalyticsEvent.CREATE_PROMOTION_AREA_CHOOSE,"5公里");
                type = 3;
                radius = 5000;
                initRange(radius);
                break;

            case R.id.activity_spread_range_ten:
                AnalyticsBaseUtil.captureEvent(this, AnalyticsEvent.CREATE_PROMOTION_AREA_CHOOSE,"10公里");
                type =4;
                radius = 10000;
                initRange(radius);
                break;

            case R.id.activity_spread_range_all:
                AnalyticsBaseUtil.captureEvent(this, AnalyticsEvent.CREATE_PROMOTION_AREA_CHOOSE,"全市");
                type = 5;
                radius = 0;
                initRange(radius);
                break;
        }
        resolveButton();
    }
}
