/*
 * Keeps industry rows in the DAO that LiveDatabaseHelper returns for a live id, and stores a
 * separate timestamp in shared preferences under INDUSTRY_TAG. The static timestamp methods need
 * no instance or table.
 */
package com.bravevel.bravevel.base.orm.logic;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.util.SharedPrefenrenceUtil;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.bravevel.bravevel.base.orm.LiveDatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Industry;

import android.util.Log;

import java.util.List;

public class IndustryLogic {

	private LiveDatabaseHelper helper = null;

	RuntimeExceptionDao<Industry, String> dao = null;

	/**
	 * Preference key for the timestamp; a key never stored reads as 0L, so getSaveTimeStampString
	 * then returns "0".
	 */
	public final static String INDUSTRY_TAG = "INDUSTRY_TAG";

	public IndustryLogic(LiveDatabaseHelper helper,String liveId) {
		this.helper = helper;
		this.dao = helper.getIndustryDao(liveId);
	}

	public int create(Industry dto) {
		int result = 0;
		try {
			result = dao.create(dto);
		} catch (Exception e) {
			Log.e("IndustryLogic", "create industry failed", e);
		}

		return result;
	}

	public List<Industry> selectAll() {
		return dao.queryForAll();
	}

	public int deleteAll() {
		int result = 0;
		List<Industry> l = dao.queryForAll();

		if(l != null) {
			for (int i = 0; i < l.size(); i++) {
				result += dao.delete(l.get(i));
			}
		}

		return result;
	}

	public Industry selectByCode(int code) {
		Industry dto = null;
		QueryBuilder<Industry, String> queryBuilder;
		try {
			queryBuilder = dao.queryBuilder();
			List<Industry> list = queryBuilder.where().eq("code", code).query();
			// With no match, get(0) throws and the catch turns that into null, as it does any
			// other query error.
			dto = list==null?null:list.get(0);
		} catch (Exception e) {
		}
		return dto;
	}

	public Industry selectByParentCode(int parentCode) {
		List<Industry> l;
		Industry industry;
		try {
			l = dao.queryForEq("parentCode", parentCode);
			// Checks for an empty result itself and returns only the first row with that
			// parentCode, or null.
			industry = l==null?null:l.size()==0?null:l.get(0);
		} catch (Exception e) {
			return null;
		}
		return  industry;
	}


	public static String getSaveTimeStampString() {
		SharedPrefenrenceUtil spu = SharedPrefenrenceUtil
				.getSingleInstance(YHApplication.get());
		long timeStamp = spu.getLongValue(INDUSTRY_TAG, 0L);
		return timeStamp+"";
	}

	public static long getSaveTimeStampLong() {
		SharedPrefenrenceUtil spu = SharedPrefenrenceUtil
				.getSingleInstance(YHApplication.get());
		return spu.getLongValue(INDUSTRY_TAG, 0L);
	}

	public static void saveTimeStamp(long timeStamp) {
		SharedPrefenrenceUtil spu = SharedPrefenrenceUtil
				.getSingleInstance(YHApplication.get());
		spu.storeLongValue(INDUSTRY_TAG, timeStamp);
	}

}
