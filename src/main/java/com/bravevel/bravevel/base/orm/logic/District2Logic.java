/*
 * Manages District2 rows in a DAO that LiveDatabaseHelper picks by city name. It also keeps a
 * timestamp in shared preferences and reads District2 entries from a bundled JSON asset. Database
 * reads filter on the parent_code column, and the asset reader filters the parsed list on the same
 * field as a string. The static timestamp methods take the context from YHApplication rather than
 * from a parameter.
 */
package com.bravevel.bravevel.base.orm.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.util.SharedPrefenrenceUtil;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.bravevel.bravevel.base.orm.LiveDatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.District2;
import com.bravevel.bravevel.utils.CommonUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class District2Logic {

    /**
     * Preference key for the saved timestamp; it differs from DistrictLogic's key, so the two
     * timestamps are stored apart.
     */
    public final static String DISTRICT_TAG = "District2_TAG";
    private LiveDatabaseHelper helper = null;
    RuntimeExceptionDao<District2, String> dao;

    public District2Logic(LiveDatabaseHelper helper, String cityName) {
        this.helper = helper;
        // Each instance is bound to the DAO for the city given at construction.
        dao = helper.getDistrict2Dao(cityName);
    }

    /**
     * @param dto
     * @return
     */
    public int create(District2 dto) {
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
     * @return List<District2>
     */
    public List<District2> selectAll() {
        return dao.queryForAll();
    }

    public int deleteAll() {
        List<District2> list = dao.queryForAll();
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            // Deletes stored rows one at a time and returns the summed count.
            count += dao.delete(list.get(i));
        }
        return count;
    }

    public List<District2> getDistrictByParentCode(int code) {
        List<District2> data = null;
        try {
            // Returns null, not an empty list, when the query throws SQLException.
            data = dao.queryBuilder().where().eq("parent_code", code).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static String getSaveTimeStampString() {
        Context context = YHApplication.get();
        // Defaults to 0 when nothing was stored, giving "0" in that case.
        long industryTimeStamp = SharedPrefenrenceUtil.getSingleInstance(context).getLongValue(DISTRICT_TAG, 0L);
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

    public static List<District2> getByAsset(Context context, String parent_code){
        String fileName = "district2.json";
        List<District2> data = new ArrayList<District2>();
        String industryJS = CommonUtils.getFromAssets(context, fileName);
        try {
            // Expects an object with a district2 member whose list field holds the array; a
            // JSONException from these org.json steps leaves the result empty.
            JSONObject jsonObject = new JSONObject(industryJS);
            JSONObject districtJs = jsonObject.getJSONObject("district2");
            List<District2> list = JSON.parseArray(districtJs.get("list").toString(), District2.class);
            for (District2 districtModel : list) {
                // Keeps only entries whose parent_code equals the given string exactly, in the
                // asset's order.
                if (districtModel.getParent_code().equals(parent_code)) {
                    data.add(districtModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

}
