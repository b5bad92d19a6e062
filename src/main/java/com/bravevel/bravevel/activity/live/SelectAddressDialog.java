/*
 * Lets the user pick a province and then a city from district rows stored in the local database,
 * and hands the chosen DistrictModel to a listener. onCreate calls init, which sizes the window,
 * then initData reads every District and initDistrictData groups them into dataList, one map per
 * province. initAreaPicker fills the province wheel and the first province's city wheel, and it is
 * also where the two buttons are found, so it must run before their listeners are set. Scroll
 * listeners keep provincePosition and cityPosition in step with the wheels, and the OK button
 * reads both to pick the result.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.app.yunhuoer.base.YHApplication;
import com.galravan.widget.OnWheelScrollListener;
import com.galravan.widget.WheelView;
import com.galravan.widget.adapters.ArrayWheelAdapter;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.orm.LiveDatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.District;
import com.bravevel.bravevel.base.orm.logic.DistrictLogic;
import com.bravevel.bravevel.model.DistrictModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectAddressDialog extends AlertDialog {
	private View view;

	/**
	 * Each entry maps "province" to a DistrictModel and "city" to a list whose first element is
	 * that province itself, followed by its cities; both wheels index into this list.
	 */
	private ArrayList<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/**
	 * 更新市数据
	 */
	private final static int UPDATE_CITY = 0;

	/**
	 * 更新城区数据
	 */
	private final static int UPDATE_AREA = 1;

	private Context context;
	
	private SelectAddressDialog.SelectOnClickListener listener;
	
	private Button wheel_cancel;
	private Button wheel_ok;
	
	public interface SelectOnClickListener {
		public void onClick(DistrictModel cityBean);
	}

	public void setListener(SelectAddressDialog.SelectOnClickListener listener) {
		this.listener = listener;
	}
	
	public SelectAddressDialog(Context context) {
		super(context, R.style.dialog_theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	public void init() {
		view = LayoutInflater.from(context).inflate(R.layout.select_address_picker, null);
		setContentView(view);
		
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
		// For example, a screen 1080 pixels wide gives a dialog 864 pixels wide.
		lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
		dialogWindow.setAttributes(lp);
		
		initData();
		// 没有地区数据时不再初始化picker
		if (dataList.isEmpty()) {
			return;
		}
		// Besides filling the wheels, this looks up wheel_cancel and wheel_ok, so the listeners
		// below depend on it having run.
		initAreaPicker();
		
		wheel_cancel.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelectAddressDialog.this.dismiss();
			}
		});
		
		wheel_ok.setOnClickListener(new android.view.View.OnClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				// provincePosition picks the group and cityPosition the entry inside it; index 0
				// of a city list is the province, so leaving the city wheel at the top returns the
				// province model.
				List<DistrictModel> cityArray = 
						(List<DistrictModel>) dataList.get(provincePosition).get("city");
				
				DistrictModel districtModel  = cityArray.get(cityPosition);
			
				if (listener != null) {
					listener.onClick(districtModel);
				}
				SelectAddressDialog.this.dismiss();
			}
		});

	}
	
	/**
	 * Both start at 0, matching the first item that each wheel shows after setup.
	 */
	private int provincePosition;
	private int cityPosition;
	
	/**
	 * 初始化省份信息picker
	 */
	@SuppressWarnings("unchecked")
	private void initAreaPicker() {
		// The city wheel starts with the first province's list, which is consistent with
		// provincePosition starting at 0.
		List<DistrictModel> cityArray=(List<DistrictModel>)dataList.get(0).get("city");
		String[] province = new String[dataList.size()];
		for (int i = 0; i < dataList.size(); i++) {
			DistrictModel districtModel = (DistrictModel) dataList.get(i).get("province");
			province[i] = districtModel.getName();
		}
		WheelView sp = updateWheelViewData(R.id.wheel_province, province);
		wheel_cancel = (Button) view.findViewById(R.id.wheel_cancel);
		wheel_ok = (Button) view.findViewById(R.id.wheel_ok);
		
		// The province wheel's listener rebuilds the city wheel; the city wheel's listener only
		// records the index.
		sp.addScrollingListener(new AreaPickerOnWheelScrollListener(UPDATE_CITY));
		sp = updateWheelViewData(R.id.wheel_city, cityArray);
		sp.addScrollingListener(new AreaPickerOnWheelScrollListener(UPDATE_AREA));
	}
	
	private void initData() {
		LiveDatabaseHelper helper = LiveDatabaseHelper.getHelper(YHApplication.get());
		// Rows come from DistrictLogic built with the shared helper and the saved timestamp
		// string; selectAll returns every stored district.
		DistrictLogic logic = new DistrictLogic(helper, DistrictLogic.getSaveTimeStampString());
		List<District> list = logic.selectAll();
		
		initDistrictData(list);

	}
	
	/**
	 * With a null or empty list, a toast is shown and the dialog dismissed; dataList stays empty,
	 * so init returns before building the wheels.
	 */
	private void initDistrictData(List<District> list) {
		List<DistrictModel> provinceList = new ArrayList<DistrictModel>();
		List<DistrictModel> cityList = new ArrayList<DistrictModel>();
		if (list != null && list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				District districtTemp = list.get(i);
				DistrictModel districtModel = new DistrictModel(districtTemp);
				
				//省
				if (districtModel.getRate() == 0 || districtModel.getRate() == 1) {
					provinceList.add(districtModel);
				}
				else {
					//市
					cityList.add(districtModel);
				}
			}
		}
		else {
			Toast.makeText(getContext(), getContext().getString(R.string.cloud_ring_find_address_no), Toast.LENGTH_SHORT).show();
			dismiss();
		}
		for (int i = 0; i < provinceList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			DistrictModel districtModel = provinceList.get(i);
			map.put("province", districtModel);
			List<DistrictModel> thisCityList = new ArrayList<DistrictModel>();
			
			// Provinces with rate 0, or with type 1 or 2, get a list holding only themselves;
			// others also collect each city whose parent code equals their code, e.g. code 100
			// with two cities of parent code 100 gives a three-item list.
			if (districtModel.getRate()  == 0 || districtModel.getType() == 1 || districtModel.getType() == 2) {
				thisCityList.add(districtModel);
				map.put("city", thisCityList);
				dataList.add(map);
			}else {
				//把省份自身加入到list最前
				thisCityList.add(districtModel);
				
				for (int j = 0; j < cityList.size(); j++) {
					DistrictModel tempModel = cityList.get(j);
					if (tempModel.getParentCode() == districtModel.getCode()) {
						thisCityList.add(tempModel);
					}
				}
				map.put("city", thisCityList);
				dataList.add(map);
			}
		}
	}
	

	/**
	 * The string overload sets three visible rows; the list overload only maps each model to its
	 * name before filling the wheel.
	 */
	private WheelView updateWheelViewData(int theWheelView, String[] data) {
		WheelView wheelView = (WheelView) view.findViewById(theWheelView);
		wheelView.setVisibleItems(3);
		setWheelViewData(wheelView, data, 0);
		return wheelView;
	}
	
	private WheelView updateWheelViewData(int theWheelView,
			List<DistrictModel> cityArray) {
		WheelView wheelView = (WheelView) view.findViewById(theWheelView);
		String[] data = new String[cityArray.size()];
		for (int i = 0; i < cityArray.size(); i++) {
			DistrictModel districtModel = cityArray.get(i);
			data[i] = districtModel.getName();
		}
		setWheelViewData(wheelView, data, 0);
		return wheelView;
	}
	
	/**
	 * Replaces the wheel's adapter with one built from data at text size 16 and selects
	 * indexSelected; the return value is always 0.
	 */
	private int setWheelViewData(WheelView wv, String[] data, int indexSelected) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getContext(), data);
		adapter.setTextSize(16);
		adapter.setTextColor(0xFF3D3437);
		wv.setViewAdapter(adapter);
		wv.setCurrentItem(indexSelected);
		
		return 0;
	}
	
	/**
	 * 根据省份信息更新城市信息.
	 */
	@SuppressWarnings("unchecked")
	private void updateCityView(Map<String, Object> map) {
		List<DistrictModel> cityArray = (List<DistrictModel>) map.get("city");
		
		updateWheelViewData(R.id.wheel_city, cityArray);
	}
	
	/**
	 * mUpdateWhichView decides whether a finished scroll changes the province, refreshing the
	 * cities, or only the city index.
	 */
	private class AreaPickerOnWheelScrollListener implements OnWheelScrollListener {
		private int mUpdateWhichView = UPDATE_CITY;

		public AreaPickerOnWheelScrollListener(int updateWhich) {
			mUpdateWhichView = updateWhich;
		}
		
		@Override
		public void onScrollingStarted(WheelView wheel) {
			// OK is disabled while any wheel moves, so a click cannot read positions that are
			// still changing.
			wheel_ok.setEnabled(false);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onScrollingFinished(WheelView wheel) {
			int index = wheel.getCurrentItem();
			// The province map is only needed when the province wheel stopped, because only then
			// is the city wheel refilled.
			Map<String, Object> map = mUpdateWhichView == UPDATE_CITY ? dataList.get(index) : null;
			if (mUpdateWhichView == UPDATE_CITY) {
				provincePosition = wheel.getCurrentItem();
				// 城市列表已重置到第一项
				cityPosition = 0;
				updateCityView(map);
			} else {
				cityPosition = wheel.getCurrentItem();
			}
			wheel_ok.setEnabled(true);
		}
	}
}
