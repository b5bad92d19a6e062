/*
 * Builds a two-wheel province and city picker and reports the chosen city to a
 * SelectOnClickListener. On creation it loads district rows from the local database, or from the
 * district.json asset when no rows come back. It splits them into provinces and cities by rate and
 * stores each province with its cities in dataList. The province wheel is filled from dataList;
 * stopping it rebuilds the city wheel and resets the city index. OK is disabled while a wheel
 * scrolls, and confirming reads the city at the stored province and city positions.
 */
package com.bravevel.bravevel.activity.live.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.YHApplication;
import com.galravan.widget.OnWheelScrollListener;
import com.galravan.widget.WheelView;
import com.galravan.widget.adapters.ArrayWheelAdapter;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.orm.LiveDatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.District;
import com.bravevel.bravevel.base.orm.logic.DistrictLogic;
import com.bravevel.bravevel.model.DistrictModel;
import com.bravevel.bravevel.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectAddressDialog extends AlertDialog {
    /**
     * Optional: when it is null, OK still closes the dialog without reporting anything.
     */
    private SelectOnClickListener listener;
    private View view;
    /**
     * Index of the chosen province in dataList. Together with cityPosition it starts at 0 and
     * changes only when a wheel stops scrolling.
     */
    private int provincePosition;
    private int cityPosition;
    private Button wheel_cancel;
    private Button wheel_ok;
    /**
     * Modes for AreaPickerOnWheelScrollListener. UPDATE_CITY goes to the province wheel, because
     * stopping that wheel rebuilds the city wheel; UPDATE_AREA goes to the city wheel.
     */
    private static final int UPDATE_CITY = 0;
    private static final int UPDATE_AREA = 1;
    private Context context;
    /**
     * Holds one map per province, in provinceList order. Each map has the province DistrictModel
     * under "province" and its list of city DistrictModels under "city".
     */
    private ArrayList<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    public SelectAddressDialog(Context context) {
        super(context, R.style.dialog_theme);
        this.context = context;
    }


    public void setListener(SelectOnClickListener listener) {
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 初始化样式
     */
    public void init() {

        view = LayoutInflater.from(context).inflate(R.layout.select_address_picker, null);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        lp.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(lp);
        // Order matters here. initData fills dataList, which initAreaPicker reads, and
        // initAreaPicker looks up the two buttons that receive their listeners below.
        initData();
        initAreaPicker();


        wheel_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        wheel_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<DistrictModel> cityArray = (List<DistrictModel>) dataList.get(provincePosition).get("city");
                // A province with no cities gives size - 1 = -1, so nothing is reported and the
                // dialog stays open.
                if (cityPosition <= cityArray.size() - 1) {
                    DistrictModel districtModel = cityArray.get(cityPosition);
                    if (null != listener) {
                        listener.onClick(districtModel);
                    }
                    dismiss();
                }

            }
        });

    }

    /**
     * 初始化滚轮选择器
     */
    private void initAreaPicker() {

        // Requires at least one province. The city wheel starts with the first province's cities
        // so that both wheels match at index 0.
        List<DistrictModel> cityArray = (List<DistrictModel>) dataList.get(0).get("city");

        String[] province = new String[dataList.size()];
        for (int i = 0; i < dataList.size(); i++) {
            DistrictModel districtModel = (DistrictModel) dataList.get(i).get("province");
            province[i] = districtModel.getName();
        }


        WheelView wheelView = updateWheelViewData(R.id.wheel_province, province);

        wheel_cancel = (Button) view.findViewById(R.id.wheel_cancel);
        wheel_ok = (Button) view.findViewById(R.id.wheel_ok);

        wheelView.addScrollingListener(new AreaPickerOnWheelScrollListener(0));

        wheelView = updateWheelViewData(R.id.wheel_city, cityArray);

        wheelView.addScrollingListener(new AreaPickerOnWheelScrollListener(1));

    }

    /*从数据库加载地址库*/
    private void initData() {

        LiveDatabaseHelper helper = LiveDatabaseHelper.getHelper(YHApplication.get());
        DistrictLogic districtLogic = new DistrictLogic(helper, DistrictLogic.getSaveTimeStampString());
        List<District> list = districtLogic.selectAll();
        initDistrictData(list);
    }


    public static void InitDistrict(Context context,List<DistrictModel> provinceList,List<DistrictModel> cityList) {
        // The asset must hold an object with a "district" object containing a "list" array, which
        // is parsed into DistrictModel entries. Rate 1 marks a province; any other rate marks a
        // city.
        String fileName = "district.json";
        String industryJS = CommonUtils.getFromAssets(context, fileName);

        try {

            JSONObject jObj = new JSONObject(industryJS);
            JSONObject jObject = jObj.getJSONObject("district");
            List<DistrictModel> list = JSON.parseArray(jObject.get("list").toString(), DistrictModel.class);

            for (int i = 0; i < list.size(); i++) {
                DistrictModel districtModel = list.get(i);
                if (districtModel.getRate() == 1) {
                    provinceList.add(districtModel);
                } else {
                    cityList.add(districtModel);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
       初始化地址库并按省份分组城市；数据库为空时从 assets 读取
     */
    private void initDistrictData(List<District> list) {
        List<DistrictModel> provinceList = new ArrayList<>();
        List<DistrictModel> cityList = new ArrayList<>();
        DistrictModel districtModel = null;
        // Falls back to the asset file when the database returns null or no rows.
        if (list == null || list.size() == 0) {
            InitDistrict(getContext(),provinceList,cityList);
        } else {
            for (int i = 0; i < list.size(); i++) {
                districtModel = new DistrictModel(list.get(i));
                if (districtModel.getRate() == 1) {
                    provinceList.add(districtModel);
                } else {
                    cityList.add(districtModel);
                }
            }
        }


        for (int i = 0; i < provinceList.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            districtModel = provinceList.get(i);
            map.put("province", districtModel);
            List<DistrictModel> thisCityList = new ArrayList<DistrictModel>();


            if (districtModel.getType() == 1 || districtModel.getType() == 2)//type 为 1 或 2 时，省份自身作为唯一的城市项
            {
                thisCityList.add(districtModel);
                map.put("city", thisCityList);
                dataList.add(map);
            } else {
                // Each province scans the whole city list and keeps the entries whose parentCode
                // equals the province's code, in cityList order. A province with no match gets an
                // empty city list.
                for (int j = 0; j < cityList.size(); j++) {
                    DistrictModel cityDistrictModel = cityList.get(j);
                    if (cityDistrictModel.getParentCode() == districtModel.getCode()) {
                        thisCityList.add(cityDistrictModel);
                    }
                }
                map.put("city", thisCityList);
                dataList.add(map);
            }
        }

    }

    private WheelView updateWheelViewData(int wheelId, String[] data) {

        WheelView wheelView = (WheelView) view.findViewById(wheelId);
        // Only the province wheel is set to three visible rows; the city wheel keeps its own
        // setting each time it is rebuilt.
        wheelView.setVisibleItems(3);
        setWheelViewData(wheelView, data, 0);

        return wheelView;
    }

    private WheelView updateWheelViewData(int wheelId, List<DistrictModel> cityArray) {
        WheelView wheelView = (WheelView) view.findViewById(wheelId);
        String[] data = new String[cityArray.size()];


        for (int i = 0; i < cityArray.size(); i++) {
            data[i] = cityArray.get(i).getName();
        }
        setWheelViewData(wheelView, data, 0);

        return wheelView;
    }

    /**
     * Replaces the wheel's adapter and selects indexSelected. The return value is always 0, and
     * callers ignore it.
     */
    private int setWheelViewData(WheelView view, String[] data, int indexSelected) {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getContext(), data);
        adapter.setTextSize(16);
        adapter.setTextColor(0xff3d3437);
        view.setViewAdapter(adapter);
        view.setCurrentItem(indexSelected);

        return 0;
    }

    private void updateCityView(Map<String, Object> map) {
        List<DistrictModel> cityArray = (List<DistrictModel>) map.get("city");
        // Rebuilding installs a new adapter and moves the city wheel back to its first item.
        updateWheelViewData(R.id.wheel_city, cityArray);
    }

    /**
     * 滑动监听事件
     */
    private class AreaPickerOnWheelScrollListener implements OnWheelScrollListener {

        private int mUpdateWhichView = 0;

        public AreaPickerOnWheelScrollListener(int updateWhich) {
            mUpdateWhichView = updateWhich;
        }

        @Override
        public void onScrollingStarted(WheelView wheel) {
            // OK stays off while any wheel moves, so a confirm cannot read positions from before
            // the scroll ends.
            wheel_ok.setEnabled(false);
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int index = wheel.getCurrentItem();
            // Only the province wheel needs its map; the city wheel just records its own index.
            Map<String, Object> map = mUpdateWhichView == UPDATE_CITY ? dataList.get(index) : null;
            if (mUpdateWhichView == UPDATE_CITY) {
                provincePosition = wheel.getCurrentItem();
                updateCityView(map);
                // 城市滚轮已重置到第一项
                cityPosition = 0;
            } else {
                cityPosition = wheel.getCurrentItem();
            }
            wheel_ok.setEnabled(true);
        }

    }


    public interface SelectOnClickListener {
        void onClick(DistrictModel district);
    }
}
