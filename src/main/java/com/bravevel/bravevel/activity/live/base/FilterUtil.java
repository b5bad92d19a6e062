/*
 * Keeps one shared set of dropdown filter options for two tabs: tab position 2 uses the huo lists
 * and any other position the service lists. Each tab has a distance list, a sort list and a map
 * from "type", "sex" and "status" to option lists headed by a FilterTitle. initAllList must fill
 * the lists before any reset or resolve call, since those read entry 0 of a list. The reset
 * methods change the selected flags and the first distance value in place, so every caller of
 * instance() sees the change.
 */
package com.bravevel.bravevel.activity.live.base;

import com.baiiu.dropdownmenu.entity.FilterModel;
import com.baiiu.dropdownmenu.entity.FilterTitle;
import com.bravevel.bravevel.base.orm.dto.District2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterUtil {

    /**
     * Volatile so that the double-checked lock in instance() does not hand out a partly built
     * object; release() sets it back to null.
     */
    private volatile static FilterUtil filterUtil = null;

    private FilterUtil() {
    }

    /**
     * Creates the instance lazily; after release() the next call builds a new one whose lists stay
     * empty until initAllList runs again.
     */
    public static FilterUtil instance() {
        if (filterUtil == null) {
            synchronized (FilterUtil.class) {
                if (filterUtil == null) {
                    filterUtil = new FilterUtil();
                }
            }
        }
        return filterUtil;
    }

    public void release() {
        this.filterUtil = null;
    }

    private List<FilterModel> huoFirstList = new ArrayList<>();
    private List<FilterModel> serviceFirstList = new ArrayList<>();
    private List<FilterModel> huoSecondList = new ArrayList<>();
    private List<FilterModel> serviceSecondList = new ArrayList<>();
    private List<FilterModel> huoThirdTypeList = new ArrayList<>();
    private List<FilterModel> huoThirdSexList = new ArrayList<>();
    private List<FilterModel> huoThirdStatusList = new ArrayList<>();
    private List<FilterModel> serviceThirdTypeList = new ArrayList<>();
    private List<FilterModel> serviceThirdSexList = new ArrayList<>();
    private Map<String, Object> huoThirdMap = new HashMap<>();
    private Map<String, Object> serviceThirdMap = new HashMap<>();

    /**
     * Appends every option, so it belongs once per instance; a second call adds each entry again.
     */
    public void initAllList() {
        initHuoList();
        initServiceList();
    }

    /**
     * Overwrites the value of entry 0 of the tab's distance list, e.g. resetFirst(2, 5000) makes
     * huo entry 0 carry "5000"; throws IndexOutOfBoundsException while the list is still empty.
     */
    public void resolveDefaultSortDistance(int tabp, String value) {
        List<FilterModel> fList = getFirstList(tabp);
        fList.get(0).setValue(value);
    }

    /**
     * Runs the same selection reset on both tabs' distance lists, leaving entry 0 selected in
     * each.
     */
    public void resolveDistrict2(int tabp, String citycode, List<District2> district2List) {
        resolveAllDistrict2(tabp, citycode, district2List, huoFirstList);
        resolveAllDistrict2(tabp, citycode, district2List, serviceFirstList);
    }

    private void resolveAllDistrict2(int tabp, String citycode, List<District2> district2List, List<FilterModel> fList) {
        for (int j = 0; j < fList.size(); j++) {
            fList.get(j).setSelected(false);
        }
        fList.get(0).setSelected(true);
        // The value goes to the list that tabp selects, whichever of the two fList is.
        resolveDefaultSortDistance(tabp, "30000");
    }

    private void initHuoList() {

        // Entry 0 and entry 6 both start at 30000; only entry 0 has its value overwritten by
        // resetFirst and resolveDefaultSortDistance.
        huoFirstList.add(new FilterModel("附近(智能距离)", "radius", "30000"));
        huoFirstList.add(new FilterModel("1km", "radius", "1000"));
        huoFirstList.add(new FilterModel("3km", "radius", "3000"));
        huoFirstList.add(new FilterModel("5km", "radius", "5000"));
        huoFirstList.add(new FilterModel("10km", "radius", "10000"));
        huoFirstList.add(new FilterModel("20km", "radius", "20000"));
        huoFirstList.add(new FilterModel("30km", "radius", "30000"));
        huoFirstList.add(new FilterModel("40km", "radius", "40000"));
        huoFirstList.add(new FilterModel("50km", "radius", "50000"));

        huoSecondList.add(new FilterModel("智能排序", "sortby", "announce_time:-1"));
        huoSecondList.add(new FilterModel("距离最近", "sortby", "distance:1"));
        huoSecondList.add(new FilterModel("价格最高", "sortby", "intent_amount:-1"));
        huoSecondList.add(new FilterModel("最新发布", "sortby", "announce_time:-1"));

        // Each third list starts with a FilterTitle header, then an unrestricted option whose
        // value is a single space.
        huoThirdTypeList.add(new FilterTitle("用户类型"));
        huoThirdTypeList.add(new FilterModel("不限", "filter", " "));
        huoThirdTypeList.add(new FilterModel("个人", "filter", "create_user_type:[3]"));
        huoThirdTypeList.add(new FilterModel("企业", "filter", "create_user_type:[1]"));
        huoThirdTypeList.add(new FilterModel("团队", "filter", "create_user_type:[2]"));
        huoThirdStatusList.add(new FilterTitle("活的状态"));
        huoThirdStatusList.add(new FilterModel("不限", "filter", " "));
        huoThirdStatusList.add(new FilterModel("发布中", "filter", "post_status:[1]"));
        huoThirdStatusList.add(new FilterModel("进行中", "filter", "post_status:[3]"));
        huoThirdStatusList.add(new FilterModel("已完成", "filter", "post_status:[6]"));
        huoThirdMap.put("type", huoThirdTypeList);
        // huoThirdSexList gets no entries, so the huo "sex" key maps to an empty list.
        huoThirdMap.put("sex", huoThirdSexList);
        huoThirdMap.put("status", huoThirdStatusList);
    }

    private void initServiceList() {
        serviceFirstList.add(new FilterModel("附近(智能距离)", "radius", "30000"));
        serviceFirstList.add(new FilterModel("1km", "radius", "1000"));
        serviceFirstList.add(new FilterModel("3km", "radius", "3000"));
        serviceFirstList.add(new FilterModel("5km", "radius", "5000"));
        serviceFirstList.add(new FilterModel("10km", "radius", "10000"));
        serviceFirstList.add(new FilterModel("20km", "radius", "20000"));
        serviceFirstList.add(new FilterModel("30km", "radius", "30000"));
        serviceFirstList.add(new FilterModel("40km", "radius", "40000"));
        serviceFirstList.add(new FilterModel("50km", "radius", "50000"));

        serviceSecondList.add(new FilterModel("智能排序", "sortby", "user_level:-1"));
        serviceSecondList.add(new FilterModel("距离最近", "sortby", "distance:1"));
        serviceSecondList.add(new FilterModel("云客级别最高", "sortby", "user_level:-1"));
        serviceSecondList.add(new FilterModel("综合评价最高", "sortby", "user_score:-1"));

        serviceThirdTypeList.add(new FilterTitle("用户类型"));
        serviceThirdTypeList.add(new FilterModel("不限", "filter", " "));
        serviceThirdTypeList.add(new FilterModel("个人", "filter", "service_type:[3]"));
        serviceThirdTypeList.add(new FilterModel("企业", "filter", "service_type:[1]"));
        serviceThirdTypeList.add(new FilterModel("团队", "filter", "service_type:[2]"));
        serviceThirdSexList.add(new FilterTitle("性别"));
        serviceThirdSexList.add(new FilterModel("不限", "filter", " "));
        serviceThirdSexList.add(new FilterModel("男", "filter", "user_gender:[0]"));
        serviceThirdSexList.add(new FilterModel("女", "filter", "user_gender:[1]"));
        // No "status" key is put here, so resetThird reads null for it on the service tab.
        serviceThirdMap.put("type", serviceThirdTypeList);
        serviceThirdMap.put("sex", serviceThirdSexList);
    }

    /**
     * Tab 2 resets the huo lists and tab 3 the service lists; a distance of zero or less falls
     * back to 30000.
     */
    public void resetAllDefaultStatus(int distance) {
        resetFirst(2, distance);
        resetFirst(3, distance);
        resetSecond(2);
        resetSecond(3);
        resetThird(2);
        resetThird(3);
    }

    public void resetFirst(int tabp, int distance) {
        List<FilterModel> fList = getFirstList(tabp);
        for (int j = 0; j < fList.size(); j++) {
            fList.get(j).setSelected(false);
        }
        fList.get(0).setSelected(true);
        // Example: distance 5000 stores "5000" in entry 0; distance 0 or -1 stores "30000".
        resolveDefaultSortDistance(tabp, distance > 0 ? distance + "" : "30000");
    }

    private void resetSecond(int tabp) {
        List<FilterModel> fList = getSecondList(tabp);
        for (int j = 0; j < fList.size(); j++) {
            fList.get(j).setSelected(false);
        }
        // Entry 0, the first sort option, becomes the default.
        fList.get(0).setSelected(true);
    }

    @SuppressWarnings("unchecked")
    private void resetThird(int tabp) {
        // Unlike the first two lists, no entry is left selected afterwards, the header included.
        Map<String, Object> map = getThirdMap(tabp);
        List<FilterModel> fList;
        fList = (List<FilterModel>) map.get("type");
        resolveThirdReset(fList);
        fList = (List<FilterModel>) map.get("sex");
        resolveThirdReset(fList);
        fList = (List<FilterModel>) map.get("status");
        resolveThirdReset(fList);
    }

    /**
     * Skips null and empty lists, which covers the service tab's missing "status" key and the
     * empty huo "sex" list.
     */
    private void resolveThirdReset(List<FilterModel> fList) {
        if (fList != null && fList.size() > 0) {
            for (int j = 0; j < fList.size(); j++) {
                fList.get(j).setSelected(false);
            }
        }

    }

    // tab position 2 selects the huo lists, any other the service lists
    public List<FilterModel> getFirstList(int tabp) {
        return tabp == 2 ? huoFirstList : serviceFirstList;
    }

    public List<FilterModel> getSecondList(int tabp) {
        return tabp == 2 ? huoSecondList : serviceSecondList;
    }

    public Map<String, Object> getThirdMap(int tabp) {
        return tabp == 2 ? huoThirdMap : serviceThirdMap;
    }

}
