/*
 * Reads and writes system parameter rows through a DAO chosen by login id from LiveDatabaseHelper.
 * It also keeps a single timestamp in shared preferences under SYS_PARAM_TAG. The database rows
 * and that preference value are independent: the static timestamp methods never touch the DAO.
 */
package com.bravevel.bravevel.base.orm.logic;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.util.SharedPrefenrenceUtil;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.bravevel.bravevel.base.orm.LiveDatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.SysParam;

import java.sql.SQLException;
import java.util.List;

public class SysParamLogic {
	
	private LiveDatabaseHelper helper = null;
	RuntimeExceptionDao<SysParam, String> dao;
	public static final String SYS_PARAM_TAG = "SYS_PARAM_TAG";

	
	public SysParamLogic(LiveDatabaseHelper helper,String LoginId) {
		this.helper = helper;
		dao = this.helper.getSysParamDao(LoginId);
	}

	public int create(SysParam dto) {
		int result = 0;
		try {
			result = dao.create(dto);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public List<SysParam> selectAll() {
		return dao.queryForAll();
	}

	/**
	 * LIKE is used with the name as the whole pattern, so % or _ in it act as wildcards. The first
	 * match is returned, or null when nothing matches or the query throws.
	 */
	public SysParam getSysParamByName(String param) {
		List<SysParam> data = null;
		try {
			data = dao.queryBuilder().where().like("param", param).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (data != null && data.size() > 0) {
			return data.get(0);
		}
		return null;
	}

	public int deleteAll() {
		List<SysParam> list = selectAll();
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			count = count + dao.delete(list.get(i));
		}
		return count;
	}

	/**
	 * Both getters default to 0 when no timestamp has been saved, so the string form is then "0".
	 */
	public static String getSaveTimeStampString() {
		long industryTimeStamp = SharedPrefenrenceUtil.getSingleInstance(YHApplication.get())
				.getLongValue(SYS_PARAM_TAG, 0);
		return industryTimeStamp + "";
	}

	public static long getSaveTimeStampLong() {
		return SharedPrefenrenceUtil.getSingleInstance(YHApplication.get())
				.getLongValue(SYS_PARAM_TAG, 0);

	}

	public static void saveTimeStamp(long timeStamp) {
		SharedPrefenrenceUtil.getSingleInstance(YHApplication.get())
				.storeLongValue(SYS_PARAM_TAG, timeStamp);
	}
}
