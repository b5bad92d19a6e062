/*
 * Manages BigFaceLib rows through the helper's ORMLite DAO. It handles inserts, lookup of one
 * library by facelib_id, listing libraries whose activited column is "1", setting that flag by
 * library id, and clearing the table. Errors in queries and updates are swallowed and show up as
 * null or 0.
 */
package com.bravevel.bravevel.base.orm.logic;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.BigFaceLib;

import java.sql.SQLException;
import java.util.List;

public class BigFaceLibLogic {
	RuntimeExceptionDao<BigFaceLib, String> dao;
	
	public BigFaceLibLogic(DatabaseHelper helper) {
		dao= helper.getBigFaceLibDao();
	}
	
	
	public int create(BigFaceLib dto){
		try {
			return dao.create(dto);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public BigFaceLib getByLibId(String faceLibId){

		try {
			QueryBuilder<BigFaceLib, String> queryBuilder =dao.queryBuilder();
			Where<BigFaceLib, String> $where =queryBuilder.where();
			$where.eq("facelib_id", faceLibId);
			
			PreparedQuery<BigFaceLib> $pQuery = queryBuilder.prepare();
			List<BigFaceLib> bigFaceLibs =dao.query($pQuery);
			// Several rows may share a facelib_id; the first one returned wins, and none gives
			// null.
			if(bigFaceLibs!=null && bigFaceLibs.size()>0){
				return bigFaceLibs.get(0);
			}
		} catch (SQLException e2) {
		}
		
		return null;
	}
	
	public List<BigFaceLib> getActivitedFaceLibList(){
		List<BigFaceLib> bigFaceLibs = null;
		
		try {
			QueryBuilder<BigFaceLib, String> queryBuilder =dao.queryBuilder();
			Where<BigFaceLib, String> $where =queryBuilder.where();
			// Matched as the string "1", so a library is listed only if an insert or
			// updateActivedByLibId stored exactly that text.
			$where.eq("activited", "1");
			
			PreparedQuery<BigFaceLib> $pQuery = queryBuilder.prepare();
			bigFaceLibs =dao.query($pQuery);
		} catch (SQLException e2) {
		}
		
		return bigFaceLibs;		
		
	}

	public int updateActivedByLibId(String faceLibId, String activited) {
		int k = 0;
		UpdateBuilder<BigFaceLib, String> updateBuilder= dao.updateBuilder();
		try {
			// Every row with this facelib_id gets the new activited value. The returned count is
			// how many rows changed: 0 on no match or on a swallowed SQLException.
			updateBuilder.where().eq("facelib_id", faceLibId);
			updateBuilder.updateColumnValue("activited", activited);
			PreparedUpdate<BigFaceLib> $pUpdate = updateBuilder.prepare();
			k=dao.update($pUpdate);
		} catch (SQLException e) {
		}
		return k;
	}
	
	//清空表情库
	public int clear(){
		List<BigFaceLib> l=dao.queryForAll();
		int k=0;
		for(int j=0; j<l.size();j++){
			k+=dao.delete(l.get(j));
		}
		return k;
	}
	
	public int createList(BigFaceLib[] result) {
		int k=0;
		for (BigFaceLib mdl : result) {
			k+= create(mdl);
		}
		return k;
	}
}
