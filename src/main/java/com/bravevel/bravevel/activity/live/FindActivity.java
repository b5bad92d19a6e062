/*
 * Builds a search filter from a location, a parent and child industry tag, an optional money range
 * and a keyword, then hands it to a search screen as a FindModel. onCreate reads the find type,
 * binds views and listeners, builds the industry tag grid, then starts a location lookup. Each
 * filter lives in a field: districtModel, parentIndustry, childIndustry, startMoney, endMoney and
 * keyword. Each change to one of them (a location fix, an address pick, a tag event, an amount
 * commit, a keyword edit) calls resolveSelect, which rebuilds the one-line summary text. The
 * subscriber is registered on the application's event bus in onResume and unregistered in
 * onDestroy, and tag selections made elsewhere arrive through it.
 */
package com.bravevel.bravevel.activity.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.yunhuoer.base.YHApplication;
import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.CustomToast;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.LiveGuide;
import com.bravevel.bravevel.adapter.TagChildSelectAdapter;
import com.bravevel.bravevel.adapter.TagSelectAdapter;
import com.bravevel.bravevel.base.orm.dto.Industry;
import com.bravevel.bravevel.base.orm.logic.IndustryLogic;
import com.bravevel.bravevel.model.DistrictModel;
import com.bravevel.bravevel.model.FindModel;
import com.bravevel.bravevel.model.IndustryModel;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.view.ExpandableGridView;
import com.bravevel.bravevel.view.ItemALayout;
import com.bravevel.bravevel.view.ItemButtonLayout;
import com.bravevel.bravevel.view.ItemInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Filter state is kept in fields rather than read back from views: -1 marks an unset money bound,
 * and null marks no district or no industry.
 */
public class FindActivity extends LiveBaseActivity {

    private ExpandableGridView activity_find_select_list;

    private ScrollView activity_find_select_scrollView;

    /**
     * Set and cleared together with childIndustry by the tag event; the summary shows an industry
     * only when both are non-null.
     */
    private IndustryModel parentIndustry;
    /**
     * One map per parent industry with the keys "parent", "selected", "hadChildSelect" and
     * "child". The list object is handed to TagSelectAdapter, which shares it.
     */
    private ArrayList<Map<String, Object>> list;
    private TagSelectAdapter tagSelectAdapter;
    /**
     * 分类选择
     */
    private TextView activity_find_select_text;

    private ItemButtonLayout activity_find_button_layout; // 底部按钮

    private ItemALayout activity_find_location; // 地点定位

    private ItemInputLayout activity_find_key_word; // 关键字
    /**
     * Null until the user types or it is set from an intent, and "" once the input is cleared.
     * resolveSelect replaces it with FindHelper.resolveKeyWord's result, so later reads see that
     * resolved form.
     */
    private String keyword;
    private View activity_select_list_layout;

    private EditText activity_find_edit_low_amount; // 最小金钱

    private EditText activity_find_edit_high_amount; // 最大金钱

    private EditText activity_find_hide_edit;

    /**
     * Handle returned by the location lookup, kept so onDestroy can stop its client.
     */
    private BaiduMapSelectPositionActivity.BaiduClass baiduClass;

    private ItemALayout activity_find_more;

    private DistrictModel districtModel;

    private IndustryModel childIndustry;

    /**
     * -1 means the bound is unset; both are committed from the amount fields on focus loss and
     * read again when the button is pressed.
     */
    private int startMoney = -1, endMoney = -1;
    private View activity_find_money_layout;

    /**
     * Passed to TagSelectAdapter; nothing in this class changes it from true.
     */
    private boolean isSingleSelected = true;

    /**
     * Values for the TYPE extra; TYPE_REN (1) hides the money fields and changes the title.
     */
    public static final int TYPE_HUO = 0;
    public static final int TYPE_REN = TYPE_HUO + 1;

    public static final String TYPE = "FIND_TYPE";

    private int findType = TYPE_HUO;

    /**
     * Intent keys read by receiveInfo, except JUMP_IM, which onCreate reads into isJumpIm.
     */
    public static final String KEYWORD = "KEYWORD";
    public static final String CITY = "CITY";
    public static final String CHILD_TAG = "CHILD_TAG";
    public static final String PARENT_TAG = "PARENT_TAG";
    public static final String JUMP_IM = "JUMP_IM";

    /**
     * Set once a keyword warning toast has been shown, so each later focus loss does not repeat
     * it; each keyword edit resets it.
     */
    private boolean isShowTip = false;
    private boolean isJumpIm = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find);
        setAppToolbar();
        isJumpIm = getIntent().getBooleanExtra(JUMP_IM, false);
        initViews();
        setListeners();


        // initData always returns true, so the location lookup always starts, after the tag grid
        // is built.
        if (initData()) {
            resolveGPS();
        }

        // findType is assigned inside initData, so this choice of guide must come after that call.
        if (findType == TYPE_HUO){
            LiveGuide.showGuide(this, "Find_Huo");
        }else{
            LiveGuide.showGuide(this, "Find_People");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guard keeps a return to this screen from registering the same subscriber a second
        // time.
        if(!YHApplication.get().getEventBus().isRegistered(this)){
            YHApplication.get().getEventBus().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location client so its callback does not keep running once the screen is gone.
        if (baiduClass != null){
            baiduClass.stopClientMap();
        }
        if(YHApplication.get().getEventBus().isRegistered(this)){
            YHApplication.get().getEventBus().unregister(this);
        }
    }

    /**
     * Only events whose isType() is true are handled. A selection sets both industry fields from
     * the event data, a deselection clears both, and the summary is then rebuilt.
     */
    public void onEventMainThread(TagSelectActivity.UpdateTagSelectedEvent event){
        if(event.isType()){
            if(event.isSelect()){
                childIndustry = event.getData().industry;
                parentIndustry = event.getData().parentIndustry;
            }else{
                childIndustry = null;
                parentIndustry = null;
            }
            resolveSelect();
        }
    }

    /**
     * Binds views; the location row shows a loading text until a location fix or an address pick
     * replaces it.
     */
    private void initViews() {
        activity_find_select_list = (ExpandableGridView) findViewById(R.id.activity_find_select_list);
        activity_find_select_scrollView = (ScrollView) findViewById(R.id.activity_find_select_scrollView);
        activity_find_select_text = (TextView) findViewById(R.id.activity_find_select_text);
        activity_find_button_layout = (ItemButtonLayout) findViewById(R.id.activity_find_button_layout);
        activity_find_location = (ItemALayout) findViewById(R.id.activity_find_location);
        activity_find_key_word = (ItemInputLayout) findViewById(R.id.activity_find_key_word);
        activity_select_list_layout = findViewById(R.id.activity_select_list_layout);
        activity_find_edit_low_amount = (EditText) findViewById(R.id.activity_find_edit_low_amount);
        activity_find_edit_high_amount = (EditText) findViewById(R.id.activity_find_edit_high_amount);
        activity_find_hide_edit = (EditText) findViewById(R.id.activity_find_hide_edit);
        activity_find_more = (ItemALayout) findViewById(R.id.activity_find_more);
        activity_find_select_scrollView = (ScrollView) findViewById(R.id.activity_find_select_scrollView);
        activity_find_money_layout = findViewById(R.id.activity_find_money_layout);

        activity_find_location.setValueDrawable(getResources().getDrawable(R.drawable.location_green));
        activity_find_location.setValue(getString(R.string.cloud_ring_find_address_loading));
        activity_find_more.setArrow(8);
    }

    private void setListeners() {
        // Mirrors the input into keyword, mapping null or empty text to "", then resets isShowTip
        // so the next focus loss can warn again.
        activity_find_key_word.setAfterTextChangedListener(new ItemInputLayout.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null || "".equals(editable.toString())) {
                    keyword = "";
                } else {
                    keyword = editable.toString();
                }
                isShowTip = false;
                resolveSelect();
            }
        });

        activity_find_key_word.getInputEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus loss, text of 45 or more characters gives a toast saying the keyword
                // limit is 45. That sets isShowTip, which stops the filter check below from also
                // running.
                if (!isShowTip && !hasFocus && activity_find_key_word.getInputEditText().getText() != null && activity_find_key_word.getInputEditText().getText().length() >= 45) {
                   showToast("关键字最长为45");
                    isShowTip = true;
                }

                // A non-empty keyword that FindHelper.isKeyWordFilter rejects gets a long toast,
                // again only once until the next edit.
                if (!isShowTip && !hasFocus && keyword != null && keyword.length() > 0 && !TextUtils.isEmpty(keyword)) {
                    boolean iskw = FindHelper.isKeyWordFilter(keyword);
                    if (!iskw) {
                        CustomToast.showToast(v.getContext(), R.string.cloud_ring_find_money_select_keyword, Toast.LENGTH_LONG);
                        isShowTip = true;
                    }
                }
            }
        });

        // Any touch on the scroll area hides the keyboard and clears focus from whichever amount
        // field has it, which runs that field's commit listener. Returning false lets the scroll
        // view still handle the touch.
        activity_find_select_scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                FindHelper.hideKeyboard(FindActivity.this);
                if (activity_find_edit_low_amount.hasFocus()) {
                    activity_find_edit_low_amount.clearFocus();
                } else if (activity_find_edit_high_amount.hasFocus()) {
                    activity_find_edit_high_amount.clearFocus();
                }
                return false;
            }
        });

        activity_find_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1; the chosen district comes back through onActivityResult.
                JumpUtils.goToSelectAddressActivity(FindActivity.this, 1, districtModel);
            }
        });

        // The value is committed only when focus leaves the field; empty text resets it to -1.
        activity_find_edit_low_amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (activity_find_edit_low_amount.getText() != null && !"".equals(activity_find_edit_low_amount.getText().toString())) {
                        startMoney = Integer.parseInt(activity_find_edit_low_amount.getText().toString());
                    } else {
                        startMoney = -1;
                    }
                    // The summary is rebuilt before the order check, so an inverted range is still
                    // shown. For example, low 500 and high 100 shows the range and then the error
                    // toast. With the high bound empty (-1), no check runs.
                    resolveSelect();
                    if(endMoney != -1 && startMoney > endMoney){
                        CustomToast.showToast(v.getContext(), R.string.cloud_ring_find_money_select_error, Toast.LENGTH_LONG);
                    }
                }
            }
        });

        // Same commit rule as the low field, for the upper bound.
        activity_find_edit_high_amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (activity_find_edit_high_amount.getText() != null && !"".equals(activity_find_edit_high_amount.getText().toString())) {
                        endMoney = Integer.parseInt(activity_find_edit_high_amount.getText().toString());
                    } else {
                        endMoney = -1;
                    }
                    resolveSelect();
                    if(endMoney != -1 && startMoney > endMoney){
                        CustomToast.showToast(v.getContext(), R.string.cloud_ring_find_money_select_error, Toast.LENGTH_LONG);
                    }
                }
            }
        });

        // Only button one is wired; it runs the validation and the jump to search.
        activity_find_button_layout.setOnButtonListener(new ItemButtonLayout.OnButtonListener() {
            @Override
            public void onButtonOne() {
                resolveOkBtn();
            }

            @Override
            public void onButtonTwo() {

            }

            @Override
            public void onButtonThree() {

            }

            @Override
            public void onButtonFour() {

            }
        });
    }

    private boolean initData() {

        // The type defaults to TYPE_HUO when the extra is missing.
        findType = getIntent().getIntExtra(TYPE, TYPE_HUO);

        if (findType == TYPE_REN) {
            activity_find_money_layout.setVisibility(View.GONE);
            setTitle(getString(R.string.cloud_ring_find_people_title));
        }

        IndustryLogic ilogic = new IndustryLogic(getHelper());

        list = new ArrayList<Map<String, Object>>();

        List<IndustryModel> parentList = new ArrayList<IndustryModel>();
        List<IndustryModel> childList = new ArrayList<IndustryModel>();

        // Industries come from the database. When it returns null or an empty list,
        // TagSelectActivity.InitIndustry fills both lists from local data instead.
        List<Industry> all = ilogic.selectAll();

        if (all == null || all.size() == 0) { // 读本地数据
            TagSelectActivity.InitIndustry(this, parentList, childList);
        } else { // 从数据库读到的数据
            for (int i = 0; i < all.size(); i++) {
                Industry industry = all.get(i);

                IndustryModel tempIndustryModel = new IndustryModel(industry);
                // Rate 1 marks a parent industry; any other rate is treated as a child.
                if (industry.getRate() == 1) {
                    parentList.add(tempIndustryModel);
                } else {
                    childList.add(tempIndustryModel);
                }

            }
        }

        // Each parent is matched against every child by parent code, so 3 parents and 10 children
        // take 30 comparisons. Children whose parent code matches no parent are left out of the
        // grid.
        for (int i = 0; i < parentList.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            IndustryModel parentIndustry = parentList.get(i);
            map.put("parent", parentIndustry);
            map.put("selected", false);
            map.put("hadChildSelect", 0);

            List<TagChildSelectAdapter.TagSelectChildItemData> thisChildList = new ArrayList<TagChildSelectAdapter.TagSelectChildItemData>();

            for (int j = 0; j < childList.size(); j++) {
                IndustryModel childIndustry = childList.get(j);
                if (childIndustry.getParent_Code() == parentIndustry.getCode()) {
                    // Each matching child is wrapped in a TagSelectChildItemData for the child
                    // adapter.
                    TagChildSelectAdapter.TagSelectChildItemData tagSelectChildItemData = new TagChildSelectAdapter.TagSelectChildItemData();
                    tagSelectChildItemData.industry = childIndustry;
                    map.put("hadChildSelect", initChildSelectStatus(tagSelectChildItemData));

                    map.put("hadChildSelect", 0);

                    thisChildList.add(tagSelectChildItemData);
                }
            }

            map.put("child", thisChildList);
            list.add(map);
        }

        // The adapter is given the same list object built above.
        tagSelectAdapter = new TagSelectAdapter(this, activity_find_select_list, list, isSingleSelected);
        activity_find_select_list.setAdapter(tagSelectAdapter);
        activity_find_select_list.setOnItemClickListener(null);

        // Scrolls back to the top after the grid is filled.
        activity_find_select_scrollView.smoothScrollTo(0, 0);
        return true;
    }

    /**
     * The callback is ignored once the screen is finishing. A null result shows a text meaning the
     * location cannot be found. A fix is applied only while no district is set, so an address the
     * user picked first is not replaced.
     */
    private void resolveGPS() {
        baiduClass = BaiduMapSelectPositionActivity.getLocalData(this, new BaiduMapSelectPositionActivity.getLocalDataListener() {
            @Override
            public void returnBaiduPositionData(BaiduMapSelectPositionActivity.BaiduPositionData baiduPositionData) {
                if (!FindActivity.this.isFinishing()) {
                    if (baiduPositionData == null) {
                        activity_find_location.setValue("无法定位");
                    } else {
                        if (districtModel == null) {
                            resolveBaiduDataToDistrict(baiduPositionData);
                        }
                    }
                }
            }
        });
    }

    /**
     * Stores the district from the fix, shows its name with the location icon, and rebuilds the
     * summary.
     */
    private void resolveBaiduDataToDistrict(BaiduMapSelectPositionActivity.BaiduPositionData baiduPositionData) {
        districtModel = getDistrictModel(baiduPositionData);
        if (districtModel != null) {
            activity_find_location.setValue(districtModel.getName());
            activity_find_location.setValueDrawable(getResources().getDrawable(R.drawable.location_green));
            resolveSelect();
        }
    }



    /**
     * The gps field is "longitude,latitude" in that order; for example, longitude 120.1 and
     * latitude 30.2 give "120.1,30.2". The district name is the city from the fix.
     */
    private DistrictModel getDistrictModel(BaiduMapSelectPositionActivity.BaiduPositionData baiduPositionData) {
        DistrictModel districtModel = new DistrictModel();
        String ll = baiduPositionData.getSelectLongitude() + "," + baiduPositionData.getSelectLatitude();
        districtModel.setGps(ll);
        districtModel.setType(3);
        districtModel.setRate(2);
        districtModel.setName(baiduPositionData.getSelectCity());
        return districtModel;
    }

    /**
     * Joins the filters in the order district, "parent-child" industry, money, keyword, with "|"
     * before each part that follows an earlier one. For example, a district D, industry P-C and
     * start bound s with no end gives "D|P-C|" plus the formatted s and the suffix meaning "and
     * above".
     */
    private void resolveSelect() {
        StringBuffer selectedString = new StringBuffer();
        if (districtModel != null) {
            selectedString.append(districtModel.getName());
        }
        if (childIndustry != null && parentIndustry != null) {
            if (districtModel != null) {
                selectedString.append("|");
            }
            selectedString.append(parentIndustry.getName()).append("-").append(childIndustry.getName());
        }
        String money;
        if (startMoney != -1) {
            money = FindHelper.getHuoMoneyToStringForDetail(startMoney);
            if ((childIndustry != null && parentIndustry != null) || districtModel != null) {
                selectedString.append("|");
            }
            selectedString.append(money);
            if (endMoney == -1) {
                selectedString.append("以上");
            }
        }
        // With both bounds set, the two are joined by "--", as in "a--b". An end bound alone gets
        // the suffix meaning "and below".
        if (endMoney != -1) {
            money = FindHelper.getHuoMoneyToStringForDetail(endMoney);
            if (startMoney != -1) {
                selectedString.append("--");
            } else if ((childIndustry != null && parentIndustry != null) || districtModel != null) {
                selectedString.append("|");
            }
            selectedString.append(money);
            if (startMoney == -1) {
                selectedString.append("以下");
            }
        }

        // The keyword gets a leading "|" when a money bound, a district or a child industry is
        // set.
        if(keyword != null && !"".equals(keyword)){
            keyword = FindHelper.resolveKeyWord(keyword);
            if(startMoney != -1 || endMoney != -1 || districtModel != null || childIndustry != null)
            {
                selectedString.append("|");
            }
            selectedString.append(keyword);
        }
        activity_find_select_text.setText(selectedString.toString());
    }


    /**
     * Runs when button one is pressed. An amount field that still has focus has not yet committed
     * its value, so both bounds are read from their fields here. The checks run in order:
     * money range, then keyword filter, then location. Only a set location lets the search start.
     */
    private void resolveOkBtn() {
        // Both bounds are read again from their fields here, so a value typed but not yet
        // committed by focus loss still counts.
        if (activity_find_edit_low_amount.getText() != null && !"".equals(activity_find_edit_low_amount.getText().toString())) {
            startMoney = Integer.parseInt(activity_find_edit_low_amount.getText().toString());
        } else {
            startMoney = -1;
        }
        if (activity_find_edit_high_amount.getText() != null && !"".equals(activity_find_edit_high_amount.getText().toString())) {
            endMoney = Integer.parseInt(activity_find_edit_high_amount.getText().toString());
        } else {
            endMoney = -1;
        }
        if(endMoney != -1 && startMoney > endMoney){
            showToast(R.string.cloud_ring_find_money_select_error);
        } else if (!TextUtils.isEmpty(keyword) && !FindHelper.isKeyWordFilter(keyword)) {
            showToast(R.string.cloud_ring_find_money_select_keyword);
        }  else {
            AnalyticsEvent event;

            if (findType == TYPE_HUO){
                event = AnalyticsEvent.YUNQUAN2_FINDHUO_ADDRESS;
            }else{
                event = AnalyticsEvent.YUNQUAN2_FINDPEOPLE_ADDRESS;
            }
            // Analytics and the search jump only happen once a district is set; before that the
            // button only shows a toast.
            if (districtModel == null) {
                showToast(R.string.cloud_ring_find_address_no_select);
            } else {
                // Three events are captured: the district name, the keyword only when it is
                // non-empty, and the child industry name or "none".
                AnalyticsBaseUtil.captureEvent(this, event, districtModel.getName());

                if (findType == TYPE_HUO){
                    event = AnalyticsEvent.YUNQUAN2_FINDHUO_CUSTOM;
                }else{
                    event = AnalyticsEvent.YUNQUAN2_FINDPEOPLE_CUSTOM;
                }
                if (!TextUtils.isEmpty(keyword)) {
                    AnalyticsBaseUtil.captureEvent(this, event, keyword);
                }

                if (findType == TYPE_HUO){
                    event = AnalyticsEvent.YUNQUAN2_FINDHUO_HANGYE;
                }else{
                    event = AnalyticsEvent.YUNQUAN2_FINDPEOPLE_HANGYE;
                }
                if(childIndustry != null){
                    AnalyticsBaseUtil.captureEvent(this, event, childIndustry.getName());
                }else{
                    AnalyticsBaseUtil.captureEvent(this, event, "none");
                }

                FindModel findModel = new FindModel();

                findModel.setDistrictModel(districtModel);
                findModel.setIndustryModel(childIndustry);
                findModel.setParentIndustryModel(parentIndustry);
                findModel.setStartMoney(startMoney);
                findModel.setEndMoney(endMoney);
                findModel.setFindType(findType);
                findModel.setKeyWord(keyword);
                // The table id depends only on the find type.
                findModel.setTableId(findType == TYPE_HUO ? 132554 : 132553);

                // The jump uses the current fields as they are; a money bound left unset goes
                // through as -1.
                JumpUtils.goToCloudSearchActivity(this, findModel);
                SelectAddressActivity.finishUseFul(this, districtModel);
            }
        }
    }

    /**
     * Forces the people type, then fills keyword, district and both industries from the KEYWORD,
     * CITY, PARENT_TAG and CHILD_TAG extras. It runs the same analytics and jump as resolveOkBtn,
     * without the money and keyword checks, using whatever money bounds the fields hold at that
     * point.
     */
    private void receiveInfo() {
        findType = TYPE_REN;
        Intent intent = getIntent();

        keyword = intent.getStringExtra(KEYWORD);
        districtModel = (DistrictModel) intent.getSerializableExtra(CITY);

        parentIndustry =  (IndustryModel) intent.getSerializableExtra(PARENT_TAG);
        childIndustry =  (IndustryModel) intent.getSerializableExtra(CHILD_TAG);

        AnalyticsEvent event;

        if (findType == TYPE_HUO){
            event = AnalyticsEvent.YUNQUAN2_FINDHUO_ADDRESS;
        }else{
            event = AnalyticsEvent.YUNQUAN2_FINDPEOPLE_ADDRESS;
        }
        if (districtModel == null) {
            showToast(R.string.cloud_ring_find_address_no_select);
        } else {
            AnalyticsBaseUtil.captureEvent(this, event, districtModel.getName());

            if (findType == TYPE_HUO){
                event = AnalyticsEvent.YUNQUAN2_FINDHUO_CUSTOM;
            }else{
                event = AnalyticsEvent.YUNQUAN2_FINDPEOPLE_CUSTOM;
            }
            if (!TextUtils.isEmpty(keyword)) {
                AnalyticsBaseUtil.captureEvent(this, event, keyword);
            }

            if (findType == TYPE_HUO){
                event = AnalyticsEvent.YUNQUAN2_FINDHUO_HANGYE;
            }else{
                event = AnalyticsEvent.YUNQUAN2_FINDPEOPLE_HANGYE;
            }
            if(childIndustry != null){
                AnalyticsBaseUtil.captureEvent(this, event, childIndustry.getName());
            }else{
                AnalyticsBaseUtil.captureEvent(this, event, "none");
            }

            FindModel findModel = new FindModel();

            findModel.setDistrictModel(districtModel);
            findModel.setIndustryModel(childIndustry);
            findModel.setParentIndustryModel(parentIndustry);
            findModel.setStartMoney(startMoney);
            findModel.setEndMoney(endMoney);
            findModel.setFindType(findType);
            findModel.setKeyWord(keyword);
            findModel.setTableId(findType == TYPE_HUO ? 132554 : 132553);

            JumpUtils.goToCloudSearchActivity(this, findModel);
            SelectAddressActivity.finishUseFul(this, districtModel);
            // Runs only after a successful jump, so a missing district leaves the screen as it
            // was.
            initUi();
        }

    }

    /**
     * Setting the input text fires the afterTextChanged listener, which copies the text back into
     * keyword and rebuilds the summary a second time.
     */
    private void initUi() {
        resolveSelect();
        if(!TextUtils.isEmpty(keyword)){
            activity_find_key_word.getInputEditText().setText(keyword);
        }
    }

    /**
     * Returns 1 and marks the item selected when its industry matches childIndustry on both parent
     * code and code. It returns 0 when childIndustry is null or either code differs.
     */
    private int initChildSelectStatus(TagChildSelectAdapter.TagSelectChildItemData data) {
        int hadSelect = 0;
        if (childIndustry != null) {
            if (childIndustry.getParent_Code() == data.industry.getParent_Code() && childIndustry.getCode() == data.industry.getCode()) {
                data.selected = true;
                hadSelect++;
            }
        }
        return hadSelect;
    }


    /**
     * Any request that returns RESULT_OK is read as a district under the "DATA" extra. It replaces
     * the current district, so a later location fix is ignored because districtModel is no longer
     * null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            districtModel = (DistrictModel) data.getSerializableExtra("DATA");
            activity_find_location.setValue(districtModel.getName());
            activity_find_location.setValueDrawable(getResources().getDrawable(R.drawable.location_green));
            resolveSelect();
        }
    }

}
