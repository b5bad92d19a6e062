/*
 * Manages District rows in a per-city DAO from LiveDatabaseHelper and reads district data from the
 * bundled district.json asset. Database lookups return one district by code, the first match of a
 * LIKE on name, or all rows whose hot column is 1. Each asset method reads and parses the whole
 * file on every call. They return the full list, the hot entries converted to District, or the
 * first entry with a given name whose rate is neither 0 nor 1. A timestamp under DISTRICT_TAG is
 * kept in shared preferences through the application context.
 */
package com.bravevel.bravevel.base.orm.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.util.SharedPrefenrenceUtil;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.bravevel.bravevel.base.orm.LiveDatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.District;
import com.bravevel.bravevel.model.DistrictModel;
import com.bravevel.bravevel.utils.CommonUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DistrictLogic {

    /**
     * Preference key for this class's timestamp, separate from District2Logic's key.
     */
    public final static String DISTRICT_TAG = "DISTRICT_TAG";
    private LiveDatabaseHelper helper = null;
    RuntimeExceptionDao<District, String> dao;

    public DistrictLogic(LiveDatabaseHelper helper, String cityName) {
        this.helper = helper;
        dao = helper.getDistrictDao(cityName);
    }

    /**
     * @param dto
     * @return
     */
    public int create(District dto) {
        int result = 0;
        try {
            result = dao.create(dto);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * selectAll
     *
     * @return List<District>
     */
    public List<District> selectAll() {
        return dao.queryForAll();
    }

    public int deleteAll() {
        List<District> list = dao.queryForAll();
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            // Loads all rows and deletes them one by one, summing the per-row counts.
            count += dao.delete(list.get(i));
        }
        return count;
    }

    public District getDistrictByParentCode(int code) {
        List<District> data = null;
        District district = null;
        try {
            // Filters on the code column rather than parent_code, then returns the first match, or
            // null when none matches or the query throws.
            data = dao.queryBuilder().where().eq("code", code).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(data != null && data.size() > 0){
            district = data.get(0);
        }
        return district;
    }

    public District getDistrictByName(String name) {
        List<District> data = null;
        District district = null;
        try {
            // The name goes to LIKE exactly as given, so any % or _ wildcards must come from the
            // caller; without them the lookup matches the whole value, under the database's LIKE
            // case rules.
            data = dao.queryBuilder().where().like("name", name).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(data != null && data.size() > 0){
            district = data.get(0);
        }
        return district;
    }

    public List<District> getDistrictByHot() {
        List<District> data = null;
        try {
            // Returns null when the query throws; otherwise it returns the rows with hot equal to
            // 1, possibly none.
            data = dao.queryBuilder().where().eq("hot", 1).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (data == null) {
            return null;
        } else if (data.size() < 0) {
            return null;
        }
        return data;
    }

    public static String getSaveTimeStampString() {
        Context context = YHApplication.get();
        long industryTimeStamp = SharedPrefenrenceUtil.getSingleInstance(context).getLongValue(DISTRICT_TAG, 0L);
        // Defaults to 0 when nothing was stored, giving "0".
        return industryTimeStamp + "";
    }

    public static long getSaveTimeStampLong() {
        Context context = YHApplication.get();
        return SharedPrefenrenceUtil.getSingleInstance(context).getLongValue(DISTRICT_TAG, 0L);
    }

    public static void saveTimeStamp(long timeStamp) {
        Context context = YHApplication.get();
        SharedPrefenrenceUtil.getSingleInstance(context).storeLongValue(DISTRICT_TAG, timeStamp);
    }

    public static List<DistrictModel> getDistrictByAsset(Context context){
        String fileName = "district.json";
        String industryJS = CommonUtils.getFromAssets(context, fileName);
        // Stays null if the org.json parsing throws, so callers must handle null as well as a
        // list.
        List<DistrictModel> list = null;
        try {
            JSONObject jsonObject = new JSONObject(industryJS);
            JSONObject districtJs = jsonObject.getJSONObject("district");
            list = JSON.parseArray(districtJs.get("list").toString(), DistrictModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<District> getHotByAsset(Context context){
        String fileName = "district.json";
        String industryJS = CommonUtils.getFromAssets(context, fileName);
        List<District> data = new ArrayList<District>();
        try {
            JSONObject jsonObject = new JSONObject(industryJS);
            JSONObject districtJs = jsonObject.getJSONObject("district");
            List<DistrictModel> list = JSON.parseArray(districtJs.get("list").toString(), DistrictModel.class);
            for (DistrictModel districtModel : list) {
                // Keeps only entries with hot equal to 1 and wraps each one in a new District.
                if (districtModel.getHot() == 1) {
                    data.add(new District(districtModel));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static DistrictModel getCityAsset(Context context, String cityStr) {
        String fileName = "district.json";
        String industryJS = CommonUtils.getFromAssets(context, fileName);
        DistrictModel model = null;
        try {
            JSONObject jsonObject = new JSONObject(industryJS);
            JSONObject districtJs = jsonObject.getJSONObject("district");
            List<DistrictModel> list = JSON.parseArray(districtJs.get("list").toString(), DistrictModel.class);
            for (DistrictModel districtModel : list) {
                // Entries with rate 0 or 1 are skipped before the name check. Example: if only a
                // rate-1 entry carries cityStr, the method returns null; a rate-2 entry with that
                // name is returned.
                if (districtModel.getRate() == 0 || districtModel.getRate() == 1){
                    continue;
                }
                if (districtModel.getName().equals(cityStr)) {
                    model = districtModel;
                    // Returns at the first match, so later entries with the same name are never
                    // looked at.
                    return model;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }
}
