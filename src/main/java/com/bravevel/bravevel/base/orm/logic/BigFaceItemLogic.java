/*
 * Inserts, lists and clears BigFaceItem rows through the helper's ORMLite DAO, with items grouped
 * by facelib_id. Single inserts print and swallow any exception and return 0, so createList
 * returns how many items went in.
 */
package com.bravevel.bravevel.base.orm.logic;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.BigFaceItem;

import java.sql.SQLException;
import java.util.List;

public class BigFaceItemLogic {
	
	RuntimeExceptionDao<BigFaceItem, String> dao;
	
	public BigFaceItemLogic(DatabaseHelper helper) {
		dao= helper.getBigFaceItemDao();
	}
	
	
	public int create(BigFaceItem dto){
		try {
			return dao.create(dto);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public List<BigFaceItem> getByLibId(String faceLibId){
		List<BigFaceItem> bigFaceItems = null;
		
		try {
			QueryBuilder<BigFaceItem, String> queryBuilder =dao.queryBuilder();
			Where<BigFaceItem, String> $where =queryBuilder.where();
			$where.eq("facelib_id", faceLibId);
			
			PreparedQuery<BigFaceItem> $pQuery = queryBuilder.prepare();
			bigFaceItems =dao.query($pQuery);
		} catch (SQLException e2) {
		}
		
		// Null if the query could not be built; an unknown faceLibId gives an empty list.
		return bigFaceItems;
	}
	
	/**
	 * Deletes the whole table row by row and returns the summed count.
	 */
	public int clear(){
		List<BigFaceItem> l=dao.queryForAll();
		int k=0;
		for(int j=0; j<l.size();j++){
			k+=dao.delete(l.get(j));
		}
		return k;
	}
	
	public int createList(BigFaceItem[]  result) {
		int k=0;
		for (BigFaceItem mdl : result) {
			k+=create(mdl);
		}
		return k;
	}
}
