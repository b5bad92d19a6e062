/*
 * Lists regions read from the local database and chosen by the "regionalType" extra. Type "0"
 * loads every country; "1" loads provinces and "2" loads cities, both queried with the
 * "selectedId" extra. Each row is copied into a RegionalModel and the finished list is handed to
 * RegionalListView. When a child screen finishes with result code UNIQUE_CODE, this screen passes
 * its "adress" extra up with the same code and finishes, so a choice made further down reaches the
 * first caller.
 */
package com.bravevel.bravevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.City;
import com.bravevel.bravevel.base.orm.dto.Country;
import com.bravevel.bravevel.base.orm.dto.Province;
import com.bravevel.bravevel.base.orm.logic.CityLogic;
import com.bravevel.bravevel.base.orm.logic.CountryLogic;
import com.bravevel.bravevel.base.orm.logic.ProvinceLogic;
import com.bravevel.bravevel.model.RegionalModel;
import com.bravevel.bravevel.view.RegionalListView;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

public class RegionalListActivity extends BaseDbActivity {

	/**
	 * Used as a result code, not a request code: onActivityResult switches on resultCode.
	 */
	public static final int UNIQUE_CODE = 201005;

	private TextView activity_regional_btn_back;
	private PullToRefreshSwipeListView activity_regional_list;

	private RegionalListView regionalListView;

	private List<RegionalModel> regionalList;
	private String regionalType;
	/**
	 * Copied into province and city rows as their selected value; country rows get "".
	 */
	private String adress;
	/**
	 * Falls back to 0 when the extra is absent.
	 */
	private long selectedId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regional_list);
		getIntentData();
		initViews();
		setListeners();
		initData();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		regionalType = intent.getStringExtra("regionalType");
		adress = intent.getStringExtra("adress");
		selectedId = intent.getLongExtra("selectedId", 0);
	}

	private void initViews() {
		activity_regional_list = (PullToRefreshSwipeListView) findViewById(R.id.activity_regional_list);
		activity_regional_btn_back = (TextView) findViewById(R.id.activity_regional_btn_back);

	}

	private void setListeners() {
		setBackButton(activity_regional_btn_back);
	}

	/**
	 * A regionalType other than "0", "1" or "2", including null, skips every branch, so the view
	 * is given an empty list.
	 */
	private void initData() {
		regionalListView = new RegionalListView(me, activity_regional_list);
		regionalList = new ArrayList<RegionalModel>();
		if ("0".equals(regionalType)) {
			CountryLogic logic = new CountryLogic(getHelper());
			List<Country> list = logic.selectall();
			for (Country country : list) {
				RegionalModel model = new RegionalModel();
				model.setId(country.getId());
				model.setIdx(country.getIdx());
				model.setCd(country.getCd());
				model.setValue(country.getValue());
				model.setFull(country.getFull());
				model.setAcd(country.getAcd());
				model.setType(regionalType);
				// Unlike province and city rows, country rows never carry the caller's "adress".
				model.setSelectedVlaue("");
				regionalList.add(model);
			}
		} else if ("1".equals(regionalType)) {
			ProvinceLogic logic = new ProvinceLogic(getHelper());
			Province dto = new Province();
			// The parent id goes into the query DTO's idx; the logic class reads its filter from
			// there.
			dto.setIdx(selectedId);
			List<Province> list = logic.selectAllByCountryId(dto);
			for (Province province : list) {
				RegionalModel model = new RegionalModel();
				model.setId(province.getId());
				model.setIdx(province.getIdx());
				model.setCd(province.getCd());
				model.setValue(province.getValue());
				model.setFull(province.getFull());
				model.setAcd(province.getAcd());
				model.setType(regionalType);
				model.setSelectedVlaue(adress);
				regionalList.add(model);
			}
		} else if ("2".equals(regionalType)) {
			CityLogic logic = new CityLogic(getHelper());
			City dto = new City();
			// The same selectedId-in-idx query as for provinces, this time through CityLogic.
			dto.setIdx(selectedId);
			List<City> list = logic.selectAllByCountryId(dto);
			for (City city : list) {
				RegionalModel model = new RegionalModel();
				model.setId(city.getId());
				model.setIdx(city.getIdx());
				model.setCd(city.getCd());
				model.setValue(city.getValue());
				model.setFull(city.getFull());
				model.setAcd(city.getAcd());
				model.setType(regionalType);
				model.setSelectedVlaue(adress);
				regionalList.add(model);
			}
		}

		// The view is filled once, after the chosen branch has built the whole list.
		regionalListView.initData(regionalList);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any child that finishes with UNIQUE_CODE triggers this, whatever request started it, and
		// it must supply a data intent because "adress" is read from it directly.
		switch (resultCode) {
		case RegionalListActivity.UNIQUE_CODE: {
			Intent intent = new Intent();
			intent.putExtra("adress", data.getStringExtra("adress"));
			setResult(RegionalListActivity.UNIQUE_CODE, intent);
			finish();
		}
			// The break lies outside the case's braces but still ends that case.
			break;

		default:
			break;
		}
	}
}
