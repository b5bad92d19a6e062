/*
 * Stores and reads Attachments rows through the helper's ORMLite DAO. It covers single and batch
 * inserts, lookups by favorite_id or id, a full listing, a full clear, and two single-column
 * updates by id. Query methods swallow SQLException and return null, so null means either an error
 * or, for getById, no row.
 */
package com.bravevel.bravevel.base.orm.logic;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Attachments;

import java.sql.SQLException;
import java.util.List;

public class AttachmentLogic {
	RuntimeExceptionDao<Attachments, String> dao;

	public AttachmentLogic(DatabaseHelper helper) {
		dao = helper.getAttachmentsDao();
	}
	
	public int create(Attachments dto) {
		try {
			return dao.create(dto);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 根据文件偏好表id，查询附件文件
	 * @param favoriteId
	 */
	public List<Attachments> getByFavoriteId(String favoriteId){
		List<Attachments> attachments = null;
		
		try {
			QueryBuilder<Attachments, String> queryBuilder =dao.queryBuilder();
			Where<Attachments, String> $where =queryBuilder.where();
			$where.eq("favorite_id", favoriteId);
			
			PreparedQuery<Attachments> $pQuery = queryBuilder.prepare();
			attachments =dao.query($pQuery);
		} catch (SQLException e2) {
		}
		
		// This is null only if building or preparing the query failed; no match yields the DAO's
		// empty list.
		return attachments;
	}
	
	/**
	 * 根据ID获取附件对象 
	 * @param itemId
	 * @return
	 */
	public Attachments getById(int itemId){
	
		List<Attachments> l=dao.queryForEq("id",itemId);
		if(l!=null && l.size()>0){
			return l.get(0);
		}
		
		return null;
	}
	
	/**
	 * 获取附件列表
	 * @return
	 */
	public List<Attachments> getAttachmentsList(){
		List<Attachments> attachments = null;
		
		try {
			QueryBuilder<Attachments, String> queryBuilder =dao.queryBuilder();
			
			PreparedQuery<Attachments> $pQuery = queryBuilder.prepare();
			attachments =dao.query($pQuery);
		} catch (SQLException e2) {
		}
		
		return attachments;
		
	}
	
	//清空附件列表
	public int clear(){
		List<Attachments> l=dao.queryForAll();
		int k=0;
		for(int j=0; j<l.size();j++){
			k+=dao.delete(l.get(j));
		}
		return k;
	}
	
	public int createList(Attachments[] result,String favoriteId) {
		int k=0;
		for (Attachments mdl : result) {
			// Every attachment is stamped with the given favoriteId before insert, which changes
			// the caller's objects; rows that fail to insert still keep the new value.
			mdl.setFavorite_id(favoriteId);
			k+=create(mdl);
		}
		return k;
	}

	public int updateThumbnailUrl(Attachments attachment) {
		int k = 0;
		UpdateBuilder<Attachments, String> updateBuilder= dao.updateBuilder();
		try {
			// The where clause limits the update to the row with this id, and only thumbnailUrl
			// changes. The result is the number of rows changed: 0 if none matched or the update
			// failed.
			updateBuilder.where().eq("id", attachment.getId());
			updateBuilder.updateColumnValue("thumbnailUrl", attachment.getThumbnailUrl());
			
			k = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return k;
	}
	
	public int updateFileUrl(Attachments attachment) {
		int k = 0;
		UpdateBuilder<Attachments, String> updateBuilder= dao.updateBuilder();
		try {
			updateBuilder.where().eq("id", attachment.getId());
			updateBuilder.updateColumnValue("fileUrl", attachment.getFileUrl());
			
			k = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return k;
	}	
}
