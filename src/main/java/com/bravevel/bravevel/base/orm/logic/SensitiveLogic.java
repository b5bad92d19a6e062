/*
 * Holds Sensitive rows in a DAO from LiveDatabaseHelper, chosen by the suffix given to the
 * constructor, with create, list-all and delete-all operations. Static methods store one long
 * timestamp in shared preferences under SENSITIVE_TAG, defaulting to 0 when unset.
 */
package com.bravevel.bravevel.base.orm.logic;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.util.SharedPrefenrenceUtil;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.bravevel.bravevel.base.orm.LiveDatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Sensitive;

import java.util.List;

/**
 * 敏感词
 */
public class SensitiveLogic {


    private LiveDatabaseHelper helper = null;

    RuntimeExceptionDao<Sensitive, String> dao;

    public SensitiveLogic(LiveDatabaseHelper helper, String suffix) {
        this.helper = helper;
        // The suffix is passed unchanged to getSensitiveDao, so every operation on this instance
        // uses whichever DAO that suffix selects.
        dao = this.helper.getSensitiveDao(suffix);
    }


    /**
     * Any exception is printed and reported as 0 rows.
     */
    public int create(Sensitive dto) {
        int res = 0;

        try {
            res = dao.create(dto);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    public List<Sensitive> selectAll() {
        return dao.queryForAll();
    }

    /**
     * Deletes row by row and returns the sum of the counts; an empty table gives 0.
     */
    public int deleteAll() {
        List<Sensitive> list = selectAll();
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            count += dao.delete(list.get(i));
        }
        return count;
    }


    public static final String SENSITIVE_TAG = "SENSITIVE_TAG";

    public static String getSaveTimeStampString() {
        long industryTimeStamp = SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).getLongValue(SENSITIVE_TAG, 0L);
        return industryTimeStamp + "";
    }

    public static long getSaveTimeStampLong() {
        return SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).getLongValue(SENSITIVE_TAG, 0L);
    }

    public static void saveTimeStamp(long timeStamp) {
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeLongValue(SENSITIVE_TAG, timeStamp);
    }

}
