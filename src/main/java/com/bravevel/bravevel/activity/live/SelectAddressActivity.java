/*
 * Lets the user pick a city and returns it to the caller as a DistrictModel through setResult,
 * then closes with a slide-out animation. A city can come from four places: a GPS-derived current
 * location, three recently used cities, up to nine hot cities, or a full selection dialog.
 * onCreate builds the views, wires clicks, and then calls initData. initData reads the intent,
 * loads the hot list (database first, bundled asset as fallback), starts locating, and fills both
 * city grids. The recent cities are kept per user in SharedPreferences under the keys
 * city1..city3, and every selection reorders them before the activity finishes.
 */
package com.bravevel.bravevel.activity.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.CloudSearchHelper;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.widget.SelectAddressDialog;
import com.bravevel.bravevel.base.orm.LiveDatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.District;
import com.bravevel.bravevel.base.orm.logic.DistrictLogic;
import com.bravevel.bravevel.model.DistrictModel;
import com.bravevel.bravevel.model.FindModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.view.ItemALayout;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressActivity extends LiveBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the incoming and outgoing DistrictModel.
     */
    public static final String DATA = "DATA";
    /**
     * Intent extra key under which the caller passes a FindModel; the result carries it back under
     * "find_model" instead.
     */
    public static final String FIND_MODEL = "FIND_MODEL";
    /**
     * Optional intent extra holding a city name; when present it replaces any DistrictModel passed
     * under DATA.
     */
    public static final String CITY_NAME = "city_name";

    private ItemALayout activity_address_select_current;
    private ItemALayout activity_address_select_city;
    private TextView activity_address_select_useful_one;
    private TextView activity_address_select_useful_two;
    private TextView activity_address_select_useful_three;
    private TextView activity_address_select_hot_one;
    private TextView activity_address_select_hot_two;
    private TextView activity_address_select_hot_third;
    private TextView activity_address_select_hot_four;
    private TextView activity_address_select_hot_five;
    private TextView activity_address_select_hot_six;
    private TextView activity_address_select_hot_seven;
    private TextView activity_address_select_hot_eight;
    private TextView activity_address_select_hot_nine;

    private FindModel findModel;

    /**
     * Kept so onDestroy can stop the location client that resolveGPS started.
     */
    private BaiduMapSelectPositionActivity.BaiduClass baiduClass;
    /**
     * Hot cities in display order; slots 0..8 feed the nine hot buttons and slots 0..2 seed empty
     * recent-city entries.
     */
    private List<District> hotList = new ArrayList<>();

    /**
     * In-memory copies of the stored city1..city3 preference values, loaded in initUseFulData and
     * compared against in resolveUseFul.
     */
    private String city1;
    private String city2;
    private String city3;

    /**
     * City shown in the city row at start, and replaced by whatever the selection dialog returns.
     */
    private DistrictModel selectDistrictModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_select);
        setAppToolbar();
        initViews();
        setListeners();
        // initData must run after initViews, because it writes into the views found there.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location callback may still be pending, so the client is stopped here only if it was
        // started and is still enabled.
        if (baiduClass != null && baiduClass.islocClientEnable()) {
            baiduClass.getLocClient().stop();
        }
    }

    @Override
    protected void navigation() {
        finish();
        // Uses the same exit animation as a confirmed selection, but finishes without calling
        // setResult.
        overridePendingTransition(R.anim.empty_anima, R.anim.push_bottom_out);
    }

    /**
     * Replaces the toolbar's back control with a text "cancel" button that calls navigation.
     */
    @Override
    protected void initBackBtn() {
        // Zero insets let the added button sit at the toolbar's leading edge instead of after the
        // default content inset.
        mAppToolBar.setContentInsetsRelative(0, 0);
        mAppToolBar.setContentInsetsAbsolute(0, 0);

        TextView textView = new TextView(this);
        textView.setText("取消");
        textView.setTextColor(getResources().getColor(R.color.orangered));
        textView.setTextSize(16);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        textView.setPadding(0, 0, AgentUtils.dip2px(this, 10), 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setCompoundDrawablePadding(AgentUtils.dip2px(this, 2));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigation();
            }
        });
        // Index 0 places the button before any other toolbar children.
        mAppToolBar.addView(textView, 0);

        // Fixes the button's height at 48dp while its width wraps the text.
        PostHelper.setViewHeight(textView, ViewGroup.LayoutParams.WRAP_CONTENT, AgentUtils.dip2px(this, 48));
    }

    private void initViews() {
        activity_address_select_current = (ItemALayout) findViewById(R.id.activity_address_select_current);
        activity_address_select_city = (ItemALayout) findViewById(R.id.activity_address_select_city);
        activity_address_select_useful_one = (TextView) findViewById(R.id.activity_address_select_useful_one);
        activity_address_select_useful_two = (TextView) findViewById(R.id.activity_address_select_useful_two);
        activity_address_select_useful_three = (TextView) findViewById(R.id.activity_address_select_useful_three);
        activity_address_select_hot_one = (TextView) findViewById(R.id.activity_address_select_hot_one);
        activity_address_select_hot_two = (TextView) findViewById(R.id.activity_address_select_hot_two);
        activity_address_select_hot_third = (TextView) findViewById(R.id.activity_address_select_hot_third);
        activity_address_select_hot_four = (TextView) findViewById(R.id.activity_address_select_hot_four);
        activity_address_select_hot_five = (TextView) findViewById(R.id.activity_address_select_hot_five);
        activity_address_select_hot_six = (TextView) findViewById(R.id.activity_address_select_hot_six);
        activity_address_select_hot_seven = (TextView) findViewById(R.id.activity_address_select_hot_seven);
        activity_address_select_hot_eight = (TextView) findViewById(R.id.activity_address_select_hot_eight);
        activity_address_select_hot_nine = (TextView) findViewById(R.id.activity_address_select_hot_nine);

        // The current-location row shows a loading text until resolveBaiduDataToDistrict replaces
        // it with the located city, or with the "unable to locate" text.
        activity_address_select_current.setKeyColor(getResources().getColor(R.color.yellow_light));
        activity_address_select_current.setValueColor(getResources().getColor(R.color.yellow_light));
        activity_address_select_current.setValueDrawable(getResources().getDrawable(R.drawable.icon_address));
        activity_address_select_current.setValue(getString(R.string.cloud_ring_find_address_loading));
    }

    /**
     * Every row and button shares onClick, which dispatches on the view id.
     */
    private void setListeners() {
        activity_address_select_current.setOnClickListener(this);
        activity_address_select_city.setOnClickListener(this);
        activity_address_select_useful_one.setOnClickListener(this);
        activity_address_select_useful_two.setOnClickListener(this);
        activity_address_select_useful_three.setOnClickListener(this);
        activity_address_select_hot_one.setOnClickListener(this);
        activity_address_select_hot_two.setOnClickListener(this);
        activity_address_select_hot_third.setOnClickListener(this);
        activity_address_select_hot_four.setOnClickListener(this);
        activity_address_select_hot_five.setOnClickListener(this);
        activity_address_select_hot_six.setOnClickListener(this);
        activity_address_select_hot_seven.setOnClickListener(this);
        activity_address_select_hot_eight.setOnClickListener(this);
        activity_address_select_hot_nine.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // DATA may be absent, so selectDistrictModel can stay null.
        selectDistrictModel = (DistrictModel) intent.getSerializableExtra(DATA);
        findModel = (FindModel) intent.getSerializableExtra(FIND_MODEL);
        if (intent.hasExtra(CITY_NAME)) {
            // The name is resolved through the database, with the asset as fallback; this can also
            // yield null.
            selectDistrictModel = getDistrictModel(intent.getStringExtra(CITY_NAME));
        }

        if (selectDistrictModel != null) {
            activity_address_select_city.setValue(selectDistrictModel.getName());
            // The model is stored as a tag on the row, next to its displayed name.
            activity_address_select_city.setTag(selectDistrictModel);
        }

        LiveDatabaseHelper helper = LiveDatabaseHelper.getHelper(YHApplication.get());
        // Hot cities come from the local database first; the DistrictLogic is built with the saved
        // timestamp string.
        hotList = new DistrictLogic(helper, DistrictLogic.getSaveTimeStampString()).getDistrictByHot();
        if (hotList == null || hotList.size() == 0) {
            // An empty or null database result falls back to the hot list bundled in the app's
            // assets.
            hotList = DistrictLogic.getHotByAsset(YHApplication.get());
        }

        // resolveGPS only starts an asynchronous location request; the current row is updated
        // later, in its callback.
        resolveGPS();
        // Both initializers read hotList, so they must run after it is loaded above.
        initHotData();
        initUseFulData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The current row has a tag only after a successful location callback, so tapping it
            // while loading or after a failure does nothing.
            case R.id.activity_address_select_current:
                DistrictModel districtModel = (DistrictModel) activity_address_select_current.getTag();
                if (districtModel != null) {
                    resolveSelect(districtModel);
                }
                break;
            case R.id.activity_address_select_city:
                showSelectAddressDialog();
                break;
            // Recent and hot buttons can be empty (unfilled slots), and empty text is ignored
            // rather than looked up.
            case R.id.activity_address_select_useful_one:
                if(!TextUtils.isEmpty(activity_address_select_useful_one.getText().toString())){
                    resolveBtnClick(activity_address_select_useful_one.getText().toString());
                }
                break;
            case R.id.activity_address_select_useful_two:
                if(!TextUtils.isEmpty(activity_address_select_useful_two.getText().toString())){
                    resolveBtnClick(activity_address_select_useful_two.getText().toString());
                }
                break;
            case R.id.activity_address_select_useful_three:
                if(!TextUtils.isEmpty(activity_address_select_useful_three.getText().toString())){
                    resolveBtnClick(activity_address_select_useful_three.getText().toString());
                }
                break;
            case R.id.activity_address_select_hot_one:
                if(!TextUtils.isEmpty(activity_address_select_hot_one.getText().toString())){
                    resolveBtnClick(activity_address_select_hot_one.getText().toString());
                }
                break;
            case R.id.activity_address_select_hot_two:
                if(!TextUtils.isEmpty(activity_address_select_hot_two.getText().toString())){
                    resolveBtnClick(activity_address_select_hot_two.getText().toString());
                }
                break;
            case R.id.activity_address_select_hot_third:
                if(!TextUtils.isEmpty(activity_address_select_hot_third.getText().toString())){
                    resolveBtnClick(activity_address_select_hot_third.getText().toString());
                }
                break;
            case R.id.activity_address_select_hot_four:
                if(!TextUtils.isEmpty(activity_address_select_hot_four.getText().toString())){
                    resolveBtnClick(activity_address_select_hot_four.getText().toString());
                }
                break;
            case R.id.activity_address_select_hot_five:
                if(!TextUtils.isEmpty(activity_address_select_hot_five.getText().toString())){
                    resolveBtnClick(activity_address_select_hot_five.getText().toString());
                }
                break;
            case R.id.activity_address_select_hot_six:
                if(!TextUtils.isEmpty(activity_address_select_hot_six.getText().toString())){
                    resolveBtnClick(activity_address_select_hot_six.getText().toString());
                }
                break;
            case R.id.activity_address_select_hot_seven:
                if(!TextUtils.isEmpty(activity_address_select_hot_seven.getText().toString())){
                    resolveBtnClick(activity_address_select_hot_seven.getText().toString());
                }
                break;
            case R.id.activity_address_select_hot_eight:
                if(!TextUtils.isEmpty(activity_address_select_hot_eight.getText().toString())){
                    resolveBtnClick(activity_address_select_hot_eight.getText().toString());
                }
                break;
            case R.id.activity_address_select_hot_nine:
                if(!TextUtils.isEmpty(activity_address_select_hot_nine.getText().toString())){
                    resolveBtnClick(activity_address_select_hot_nine.getText().toString());
                }
                break;
        }
    }

    /**
     * Loads the three recent cities for the logged-in user and fills any empty slot from the hot
     * list at the same position, saving those values back.
     */
    private void initUseFulData() {
        // The preference file name is the user id followed by "useful", so each user has a
        // separate recent list.
        SharedPreferences preferences = getSharedPreferences(AgentSharedPreferences.getUserInfo(this).getUser_id() + "useful",
                Activity.MODE_PRIVATE);
        city1 = preferences.getString("city1", "");
        city2 = preferences.getString("city2", "");
        city3 = preferences.getString("city3", "");
        if (hotList != null) {
            // Example: with nothing stored and hot list [A, B, C, D], the slots become A, B, C.
            // With a one-entry hot list, only city1 is filled and the others stay empty.
            if ("".equals(city1) && hotList.size() > 0) {
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("city1", hotList.get(0).getName());
                city1 = hotList.get(0).getName();
                edit.apply();
            }
            if ("".equals(city2) && hotList.size() > 1) {
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("city2", hotList.get(1).getName());
                city2 = hotList.get(1).getName();
                edit.apply();
            }
            if ("".equals(city3) && hotList.size() > 2) {
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("city3", hotList.get(2).getName());
                city3 = hotList.get(2).getName();
                edit.apply();
            }
        }
        activity_address_select_useful_one.setText(city1);
        activity_address_select_useful_two.setText(city2);
        activity_address_select_useful_three.setText(city3);
    }

    /**
     * Shows hot city i on button i when the list has at least i entries; otherwise the button is
     * hidden with INVISIBLE, which keeps its place in the layout. Entries after the ninth are not
     * shown. Example: five hot cities show buttons one to five and hide six to nine.
     */
    private void initHotData() {
        if (hotList.size() >= 1) {
            activity_address_select_hot_one.setText(hotList.get(0).getName());
        } else {
            activity_address_select_hot_one.setVisibility(View.INVISIBLE);
        }
        if (hotList.size() >= 2) {
            activity_address_select_hot_two.setText(hotList.get(1).getName());
        } else {
            activity_address_select_hot_two.setVisibility(View.INVISIBLE);
        }
        if (hotList.size() >= 3) {
            activity_address_select_hot_third.setText(hotList.get(2).getName());
        } else {
            activity_address_select_hot_third.setVisibility(View.INVISIBLE);
        }
        if (hotList.size() >= 4) {
            activity_address_select_hot_four.setText(hotList.get(3).getName());
        } else {
            activity_address_select_hot_four.setVisibility(View.INVISIBLE);
        }
        if (hotList.size() >= 5) {
            activity_address_select_hot_five.setText(hotList.get(4).getName());
        } else {
            activity_address_select_hot_five.setVisibility(View.INVISIBLE);
        }
        if (hotList.size() >= 6) {
            activity_address_select_hot_six.setText(hotList.get(5).getName());
        } else {
            activity_address_select_hot_six.setVisibility(View.INVISIBLE);
        }
        if (hotList.size() >= 7) {
            activity_address_select_hot_seven.setText(hotList.get(6).getName());
        } else {
            activity_address_select_hot_seven.setVisibility(View.INVISIBLE);
        }
        if (hotList.size() >= 8) {
            activity_address_select_hot_eight.setText(hotList.get(7).getName());
        } else {
            activity_address_select_hot_eight.setVisibility(View.INVISIBLE);
        }
        if (hotList.size() >= 9) {
            activity_address_select_hot_nine.setText(hotList.get(8).getName());
        } else {
            activity_address_select_hot_nine.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Opens the full city picker; the chosen city is logged as two analytics events and then
     * returned through resolveSelect.
     */
    private void showSelectAddressDialog() {
        SelectAddressDialog dialog = new SelectAddressDialog(this);
        dialog.setListener(new SelectAddressDialog.SelectOnClickListener() {
            @Override
            public void onClick(final DistrictModel districtModel) {
                AnalyticsBaseUtil.captureEvent(getApplicationContext(), AnalyticsEvent.YUNQUAN2_AREA_CHANGE, R.string.area_change);
                AnalyticsBaseUtil.captureEvent(getApplicationContext(), AnalyticsEvent.YUNQUAN2_CITY_SELECTED, districtModel.getName());
                selectDistrictModel = districtModel;
                // The handler is created on the UI thread, so the selection and finish run there
                // 400 ms after the dialog's callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resolveSelect(districtModel);
                    }
                }, 400);
            }
        });
        dialog.show();
    }

    /**
     * Common exit path for every selection. It updates the city row, reorders the recent cities,
     * puts the model in the result intent, and finishes.
     */
    private void resolveSelect(DistrictModel districtModel) {
        activity_address_select_city.setValue(districtModel.getName());
        resolveUseFul(districtModel);
        Intent intent = new Intent();
        intent.putExtra(DATA, districtModel);
        // For a FindModel whose search type is TYPE_NEAR, the chosen district is not written into
        // it; the model is still returned unchanged.
        if (findModel != null) {
            if (findModel.getSearchType() != CloudSearchHelper.TYPE_NEAR) {
                findModel.setDistrictModel(districtModel);
            }
            intent.putExtra("find_model", findModel);
        }

        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.push_bottom_out);
    }

    /**
     * Requests the device location; the listener hands the result, or null, to
     * resolveBaiduDataToDistrict.
     */
    private void resolveGPS() {
        baiduClass = BaiduMapSelectPositionActivity.getLocalData(new BaiduMapSelectPositionActivity.getLocalDataListener() {
            @Override
            public void returnBaiduPositionData(BaiduMapSelectPositionActivity.BaiduPositionData data) {
                resolveBaiduDataToDistrict(data);
            }
        });
    }

    private void resolveBaiduDataToDistrict(BaiduMapSelectPositionActivity.BaiduPositionData data) {
        // The callback can arrive after the user has already left, so a finishing activity ignores
        // it.
        if (isFinishing()) {
            return;
        }
        if (data == null) {
            activity_address_select_current.setValue("无法定位");
        } else {
            DistrictModel districtModel = getDistrictModel(data);
            if (districtModel != null) {
                // The row shows the raw city string from the location data, while the tag holds
                // the model whose name was normalized by getDistrictModelName.
                activity_address_select_current.setValue(data.getSelectCity());
                activity_address_select_current.setTag(districtModel);
            }
        }
    }

    /**
     * Turns a display name into a DistrictModel. The name is normalized with getDistrictModelName,
     * looked up in the database, and looked up in the asset data if the database has no match. Can
     * return null when neither source knows the name.
     */
    private DistrictModel getDistrictModel(String districtName) {
        LiveDatabaseHelper helper = LiveDatabaseHelper.getHelper(YHApplication.get());
        DistrictLogic districtLogic = new DistrictLogic(helper, DistrictLogic.getSaveTimeStampString());
        String name = CloudSearchHelper.getDistrictModelName(districtName);
        District district = districtLogic.getDistrictByName(name);
        if (district == null) {
            return DistrictLogic.getCityAsset(this, name);
        } else {
            return new DistrictModel(district);
        }
    }

    /**
     * Builds a model from location data alone, without a database lookup. The gps field is
     * "longitude,latitude"; for example, longitude 116.4 and latitude 39.9 give "116.4,39.9". Type
     * 3 and rate 2 are fixed values set on every model built here.
     */
    private DistrictModel getDistrictModel(BaiduMapSelectPositionActivity.BaiduPositionData data) {
        DistrictModel districtModel = new DistrictModel();
        String gps = data.getSelectLongitude() + "," + data.getSelectLatitude();
        districtModel.setGps(gps);
        districtModel.setType(3);
        districtModel.setRate(2);
        String name = CloudSearchHelper.getDistrictModelName(data.getSelectCity());
        districtModel.setName(name);
        return districtModel;
    }

    /**
     * Handles a tap on a recent or hot city. It logs the event, resolves the name, and shows an
     * error toast without closing when the name cannot be resolved.
     */
    private void resolveBtnClick(String displayName) {
        AnalyticsBaseUtil.captureEvent(getApplicationContext(), AnalyticsEvent.YUNQUAN2_CITY_SELECTED, displayName);
        DistrictModel districtModel = getDistrictModel(displayName);
        if (districtModel == null) {
            showToast("亲，不好意思，该地址数据异常");
            return;
        }
        resolveSelect(districtModel);
    }

    /**
     * Moves the selected city to the front of the stored recent list. Only preferences are
     * written; the city1..city3 fields are not updated.
     */
    private void resolveUseFul(DistrictModel districtModel) {
        SharedPreferences preferences = getSharedPreferences(AgentSharedPreferences.getUserInfo(this).getUser_id() + "useful",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // Normalizing the name first makes it comparable with the stored slot values.
        String name = CloudSearchHelper.getDistrictModelName(districtModel.getName());
        int k = 0;
        // When the name matches several slots, the last matching slot decides k.
        if (city1.equals(name)) {
            k = 1;
        }
        if (city2.equals(name)) {
            k = 2;
        }
        if (city3.equals(name)) {
            k = 3;
        }
        // Starting from A, B, C: picking new city D (k=0) gives D, A, B and drops C. Picking C
        // (k=3) gives C, A, B. Picking B (k=2) gives B, A, C. Picking A (k=1) falls to default and
        // leaves the list unchanged.
        switch (k) {
            case 0:
                edit.putString("city1", name);
                // All three puts go through the same editor, so the last apply saves the full set.
                edit.apply();
                edit.putString("city2", city1);
                edit.apply();
                edit.putString("city3", city2);
                edit.apply();
                break;
            case 2:
                edit.putString("city1", name);
                edit.apply();
                edit.putString("city2", city1);
                edit.apply();
                edit.putString("city3", city3);
                edit.apply();
                break;
            case 3:
                edit.putString("city1", name);
                edit.apply();
                edit.putString("city2", city1);
                edit.apply();
                edit.putString("city3", city2);
                edit.apply();
                break;
            default:
                break;
        }
    }

    /**
     * 模拟触发地区选择逻辑
     */
    public static void finishUseFul(Context context, DistrictModel districtModel) {
        SharedPreferences preferences = context.getSharedPreferences(AgentSharedPreferences.getUserInfo(context).getUser_id() + "useful",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        String name = CloudSearchHelper.getDistrictModelName(districtModel.getName());

        // The database helper comes from the application object, while the preferences come from
        // the passed context.
        LiveDatabaseHelper helper = LiveDatabaseHelper.getHelper(YHApplication.get());
        List<District> hotList = new DistrictLogic(helper, DistrictLogic.getSaveTimeStampString()).getDistrictByHot();

        String city1 = preferences.getString("city1", "");
        String city2 = preferences.getString("city2", "");
        String city3 = preferences.getString("city3", "");

        // The seeding editors are separate from edit, and each applies its value right away,
        // before the reordering below.
        if (hotList != null) {
            if ("".equals(city1) && hotList.size() > 0) {
                SharedPreferences.Editor edit1 = preferences.edit();
                edit1.putString("city1", hotList.get(0).getName());
                city1 = hotList.get(0).getName();
                edit1.apply();
            }
            if ("".equals(city2) && hotList.size() > 1) {
                SharedPreferences.Editor edit2 = preferences.edit();
                edit2.putString("city2", hotList.get(1).getName());
                city2 = hotList.get(1).getName();
                edit2.apply();
            }
            if ("".equals(city3) && hotList.size() > 2) {
                SharedPreferences.Editor edit3 = preferences.edit();
                edit3.putString("city3", hotList.get(2).getName());
                city3 = hotList.get(2).getName();
                edit3.apply();
            }
        }

        // The reordering uses the seeded values. For example, with empty storage and hot list [A,
        // B, C], selecting B stores B, A, C.
        int k = 0;
        if (city1.equals(name)) {
            k = 1;
        }
        if (city2.equals(name)) {
            k = 2;
        }
        if (city3.equals(name)) {
            k = 3;
        }
        // Same rotation as resolveUseFul: new or third-slot cities push the first two down one
        // place, the second slot swaps with the first, and a city already in the first slot
        // changes nothing.
        switch (k) {
            case 0:
                edit.putString("city1", name);
                edit.apply();
                edit.putString("city2", city1);
                edit.apply();
                edit.putString("city3", city2);
                edit.apply();
                break;
            case 2:
                edit.putString("city1", name);
                edit.apply();
                edit.putString("city2", city1);
                edit.apply();
                edit.putString("city3", city3);
                edit.apply();
                break;
            case 3:
                edit.putString("city1", name);
                edit.apply();
                edit.putString("city2", city1);
                edit.apply();
                edit.putString("city3", city2);
                edit.apply();
                break;
            default:
                break;
        }
    }

}
