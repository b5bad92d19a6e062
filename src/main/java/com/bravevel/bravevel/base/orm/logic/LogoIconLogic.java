/*
 * Manages logo icon rows in the DAO that LiveDatabaseHelper returns for a live id, plus a
 * timestamp kept in shared preferences under LOGOICON_TAG. The static timestamp accessors work
 * without an instance.
 */
package com.bravevel.bravevel.base.orm.logic;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.util.SharedPrefenrenceUtil;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.bravevel.bravevel.base.orm.LiveDatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.LogoIcon;

import java.util.List;

/**
 * @description LogoIcon ORM Logic
 */

public class LogoIconLogic {

	private LiveDatabaseHelper helper = null;

	RuntimeExceptionDao<LogoIcon,String> dao = null;

    public final static String LOGOICON_TAG = "LOGOICON_TAG";

	public LogoIconLogic(LiveDatabaseHelper helper,String liveId) {
		this.helper = helper;
		this.dao = helper.getLogoIconDaoDao(liveId);
	}

	public int create(LogoIcon dto){
		int result = 0;
		try {
			// A failed insert is printed and counted as 0.
			result = dao.create(dto);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  result;
	}

	public List<LogoIcon> selectAll(){
		return dao.queryForAll();
	}

	public int deleteAll(){
		int result = 0;
		// Deletes each row returned by selectAll one at a time and returns the summed count.
		List<LogoIcon> l = selectAll();
		for (int i=0; i<l.size(); i++){
			result += dao.delete(l.get(i));
		}
		return  result;
	}

	public static String getSaveTimeStampString() {
		SharedPrefenrenceUtil spu = SharedPrefenrenceUtil
				.getSingleInstance(YHApplication.get());
		// A key never stored reads as 0L, so this returns "0".
		long timeStamp = spu.getLongValue(LOGOICON_TAG, 0L);
		return timeStamp+"";
	}

	public static long getSaveTimeStampLong() {
		SharedPrefenrenceUtil spu = SharedPrefenrenceUtil
				.getSingleInstance(YHApplication.get());
		return spu.getLongValue(LOGOICON_TAG, 0L);
	}

	public static void saveTimeStamp(long timeStamp) {
		SharedPrefenrenceUtil spu = SharedPrefenrenceUtil
				.getSingleInstance(YHApplication.get());
		spu.storeLongValue(LOGOICON_TAG, timeStamp);
	}

}
