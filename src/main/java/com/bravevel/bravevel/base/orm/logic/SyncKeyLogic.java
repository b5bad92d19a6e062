/*
 * Wraps the sync-key DAO from DatabaseHelper with logged delete and update, bulk clear and create,
 * and an upsert keyed on type plus jid. createOrUpdate first runs queryByJid, then either inserts,
 * or overwrites the stored row when the incoming key is newer. Insert failures are swallowed and
 * count as 0 rows, so the summed counts report only rows actually written.
 */
package com.bravevel.bravevel.base.orm.logic;

import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.SyncKey;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SyncKeyLogic{

	private DatabaseHelper helper = null;
	RuntimeExceptionDao<SyncKey, String> dao;
	public static final int TYPE_PERSION = 0;
	public static final int TYPE_GROUPS = 1;
	public static final int TYPE_SIGNAL = 2;
	public static final int TYPE_GSIGNAL = 3;
	public static final int TYPE_CONTACT = 4;
	
	public SyncKeyLogic(DatabaseHelper helper) {
		this.helper = helper;
		dao = this.helper.getSyncKeyDao();
	}

	public int delete(SyncKey dto) {
		Log.d("SyncKeyORM", "orm deleted SyncKey:" + dto.getId());
		return dao.delete(dto);
	}

	public int update(SyncKey dto) {
		Log.d("SyncKeyORM", "orm updated SyncKey:" + dto.getId());
		return dao.update(dto);
	}

	/**
	 * Loads every row and deletes them one at a time, summing each delete's row count; an empty
	 * table returns 0.
	 */
	public int clear(){
		int count =0;
		List<SyncKey> list = dao.queryForAll();
		for(int i=0;i<list.size();i++){
			count = count + dao.delete(list.get(i));
		}
		return count;
	}
	
	/**
	 * Any exception, such as a duplicate id, is printed, and the method returns 0 instead of
	 * throwing.
	 */
	public int create(SyncKey dto) {
		int count = 0;
		try {
			count = dao.create(dto);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return count;
	}

	/**
	 * Sums the create counts, so an item that fails to insert adds 0 and the loop carries on.
	 */
	public int createList(SyncKey[] result) {

		int count = 0;
		for (SyncKey mdl : result) {
			count += create(mdl);
		}
		return count;
	}
	

	public List<SyncKey> query(SyncKey dto) {
		return dao.queryForMatchingArgs(dto);
	}

	public int createOrUpdate(SyncKey dto){
		int count = 0;
		
		List<SyncKey> list = queryByJid(dto);
		if(list.size()>0){
			SyncKey orignal = list.get(0);
			// Copying the stored id makes the update hit the existing row, and the stored table
			// version is kept in place of the caller's.
			dto.setId(orignal.getId());
			dto.setTableVer(orignal.getTableVer());
			// Both sync keys must be decimal integer strings, or parseInt throws
			// NumberFormatException. A stored "12" with an incoming "15" updates; an incoming "9"
			// or "12" leaves count at 0 and writes nothing.
			int dtoKey = Integer.parseInt(dto.getSynckey());
			int origniKey = Integer.parseInt(orignal.getSynckey());
			if(dtoKey > origniKey){
				count = update(dto);
			}
		}else{
			count = create(dto);
		}
		
		return count;
	}
	
	public List<SyncKey> queryByJid(SyncKey dto) {
		List<SyncKey> list = null;
		try {
			QueryBuilder<SyncKey, String> queryBuilder = dao.queryBuilder();
			// Matches on both type and jid; a SQLException while building or running the query
			// yields an empty list, never null.
			queryBuilder.where().eq("type", dto.getType()).and().eq("jid", dto.getJid());
			PreparedQuery<SyncKey> preparedQuery = queryBuilder.prepare();
			list = dao.query(preparedQuery);
		} catch (SQLException e) {
			list = new ArrayList<SyncKey>();
		}
		return list;
	}
}
