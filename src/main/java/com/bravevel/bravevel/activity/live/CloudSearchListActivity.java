/*
 * Shows search results that the previous screen already computed, together with the location the
 * search was made from. initData reads the results, find model, location strings, coordinates and
 * total count from intent extras, and picks the title from the find type. showNearList then hands
 * all of them to the CloudRecyclerList in one pass with paging turned off. Alongside these come a
 * newest-first comparator for post cards and a Serializable wrapper that lets a string map travel
 * as an intent extra.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.widget.CloudRecyclerList;
import com.bravevel.bravevel.model.FindModel;
import com.bravevel.bravevel.model.VarietyPostModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;

/**
 * 搜索结果查询列表
 * 需要得到当前定位，以及展示列表
 */
public class CloudSearchListActivity extends LiveBaseActivity {

    /**
     * Result rows from the DATA extra; the list receives them both as its map list and as its data
     * list.
     */
    private ArrayList<RecyclerDataModel> list;

    /**
     * Stays -1 unless the intent carries from_search.
     */
    private int searchType = -1;

    private FindModel findModel;
    //定位到的地址
    private TextView activity_cloud_search_address_text;
    private TextView activity_cloud_search_location_text;
    //搜索列表
    private CloudRecyclerList activity_cloud_search_list;

    //传递参数的键
    public static final String DATA = "DATA";
    public static final String FIND_MODEL = "FIND_MODEL";
    public static final String ADDRESS = "ADDRESS";
    public static final String CITY = "CITY";
    public static final String PROVINCE = "PROVINCE";
    public static final String CUR_CITY = "CUR_CITY";
    public static final String LATLNG = "LATLNG";
    public static final String MAPINFO = "MAPINFO";
    public static final String TOTALCOUNT = "TOTALCOUNT";
    public static final String TYPE = "TYPE";


    private int totalCount;
    private LatLng latLng;
    private String curCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_search_list);
        setAppToolbar();
        initViews();
        setListeners();
        initData();
    }

    /**
     * Back and the toolbar navigation both finish with the same custom exit animation pair.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.empty_anima, R.anim.alpha_out);
    }

    @Override
    protected void navigation() {
        finish();
        overridePendingTransition(R.anim.empty_anima, R.anim.alpha_out);
    }

    private void initViews() {
        activity_cloud_search_address_text = (TextView) findViewById(R.id.activity_cloud_search_address_text);
        activity_cloud_search_location_text = (TextView) findViewById(R.id.activity_cloud_search_location_text);
        activity_cloud_search_list = (CloudRecyclerList) findViewById(R.id.activity_cloud_search_list);

    }

    private void setListeners() {


    }

    private void initData() {

        Intent intent = getIntent();
        //获取传递过来的findModel将findModel传递到下个页面
        list = (ArrayList<RecyclerDataModel>) intent.getSerializableExtra(DATA);
        findModel = (FindModel) intent.getSerializableExtra(FIND_MODEL);
        //我的位置
        String address = intent.getStringExtra(ADDRESS);
        String city = intent.getStringExtra(CITY);
        String province = intent.getStringExtra(PROVINCE);
        //当前城市
        curCity = intent.getStringExtra(CUR_CITY);
        //经纬度信息
        latLng = (LatLng) intent.getParcelableExtra(LATLNG);
        //地图信息
        SerializableMap myMap = (SerializableMap) intent.getSerializableExtra(MAPINFO);
        myMap.getMap();
        totalCount = intent.getIntExtra(TOTALCOUNT, 0);


        //设置标题--接口搜索变量
        int title;
        // Find type 0 uses the huo title, 3 the promotion title, and any other value, such as 1,
        // the people title.
        if (findModel.getFindType() == 0) {
            title = R.string.cloud_ring_find_huo_title;
        } else if (findModel.getFindType() == 3) {
            title = R.string.cloud_ring_find_promotion_title;
        } else {
            title = R.string.cloud_ring_find_people_title;
        }


        setTitle(getString(title));

        activity_cloud_search_location_text.setText(address);

        //省市为空时显示区域名称
        if (province != null && city != null) {
            activity_cloud_search_address_text.setText(province + " " + city);
        } else {
            activity_cloud_search_address_text.setText(findModel.getDistrictModel().getName());

        }

        if (intent.hasExtra("from_search")) {
            searchType = intent.getIntExtra("from_search", -1);
        }
        showNearList();


    }

    private void showNearList() {
        activity_cloud_search_list.scrollToTop();
        activity_cloud_search_list.setFindModel(findModel);
        activity_cloud_search_list.setMapList(list);
        activity_cloud_search_list.setNearByMap(null);
        activity_cloud_search_list.setTotalCount(totalCount);
        // No further pages are loaded: the list shows only the rows passed in, with totalCount as
        // the reported total.
        activity_cloud_search_list.setHasNext(false);
        activity_cloud_search_list.setDataList(list);
        activity_cloud_search_list.setCurCity(curCity);
        //设置经纬度
        activity_cloud_search_list.setLatLng(latLng);
        activity_cloud_search_list.setSearchType(searchType);
    }

    /**
     * Sorts newest first by getTime: for times 200 and 100, compare returns -1, so the 200 card
     * comes first; equal times return 0. Every element must be a VarietyPostModel or the cast
     * throws.
     */
    public static class PromotionOrHuoListSortComparator implements Comparator<RecyclerDataModel> {
        //排序算法
        //发布时间由新到旧
        @Override
        public int compare(RecyclerDataModel lhs, RecyclerDataModel rhs) {
            VarietyPostModel modela = (VarietyPostModel) lhs;
            VarietyPostModel modelb = (VarietyPostModel) rhs;
            return (modela.getTime() == modelb.getTime()) ? 0 : ((modela.getTime() < modelb
                    .getTime()) ? 1 : -1);//由新到旧
        }

    }

    /**
     * Wraps a Map so that it can be passed with putExtra and getSerializableExtra; the wrapped map
     * must itself be serializable for that to work.
     */
    public static class SerializableMap implements Serializable {

        private Map<String, String> map;

        public Map<String, String> getMap() {
            return map;
        }

        public void setMap(Map<String, String> map) {
            this.map = map;
        }


    }


}
