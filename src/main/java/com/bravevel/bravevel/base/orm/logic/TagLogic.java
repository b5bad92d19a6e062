/*
 * Looks up and deletes tag rows through DatabaseHelper's tag DAO, filtered by user id, tag type
 * and tag subtype. Each deletion first runs the matching select, then deletes every returned row
 * and sums the counts. Tag type 3 is the value both hot-tag queries filter on.
 */
package com.bravevel.bravevel.base.orm.logic;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Tag;

import java.sql.SQLException;
import java.util.List;

public class TagLogic {
	
	private DatabaseHelper helper = null;
	RuntimeExceptionDao<Tag, String> dao;
	
	public TagLogic(DatabaseHelper helper) {
		dao = helper.getTagDao();
		this.helper = helper;
	}

	/**
	 * Insert errors are printed, and the method returns 0 rows in that case.
	 */
	public int create(Tag dto) {
		int result =0;
		try {
			result = dao.create(dto);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 获取热门标签
	 * @return
	 */
	public List<Tag> selectByTagtype() {
		// queryForEq goes through the RuntimeExceptionDao, so a database error surfaces here as an
		// unchecked exception. getHotTag runs the same tagtype 3 filter but returns null instead.
		List<Tag> l = dao.queryForEq("tagtype", 3);

		return l;
	}
	
	public List<Tag> selectById(String user_id) {
		List<Tag> l = dao.queryForEq("userid", user_id);

		return l;
	}
	
	public int deleteById(String userId) {
		int count = 0;
		List<Tag> list = selectById(userId);
		for(Tag dto:list){
			count = count + dao.delete(dto);
		}
		return count;
	}
	
	public int deleteByUserIdTag(String userId,int tagType,int tagSubType) {
		int count = 0;
		List<Tag> list = selectAllTagsByUserId(userId, tagType, tagSubType);
		for(Tag dto:list){
			count = count + dao.delete(dto);
		}
		return count;
	}
	
	public int deleteHotTag() {
		int count = 0;
		List<Tag> list = selectByTagtype();
		for(Tag dto:list){
			count = count + dao.delete(dto);
		}
		return count;
	}
	
	public List<Tag> selectAllTagsByUserId(String user_id,int tagType,int tagSubType) {
		
		List<Tag> list = null;
		try {
			QueryBuilder<Tag, String> queryBuilder = dao.queryBuilder();
			// Rows come back in ascending index order; if building or running the query throws
			// SQLException, the method returns null in place of a list.
			queryBuilder.orderBy("index", true).where().eq("userid", user_id).and().eq("tagtype", tagType).and().eq("tagsubtype", tagSubType);
			PreparedQuery<Tag> preparedQuery = queryBuilder.prepare();
			list = dao.query(preparedQuery);
		} catch (SQLException e) {
		}
		return list;
	}
	
	public int getMaxIndex(String userId,int tagSubType){
		
		try {
			QueryBuilder<Tag, String> queryBuilder = dao.queryBuilder();
			// Sorting index descending puts the largest index first: stored indexes 1, 4 and 2 for
			// this user and subtype give 4. No matching row, or a SQLException, gives 0.
			queryBuilder.orderBy("index", false).where().eq("userid", userId).and().eq("tagsubtype", tagSubType);
			PreparedQuery<Tag> preparedQuery = queryBuilder.prepare();
			List<Tag> list = dao.query(preparedQuery);
			if(list.size()>0){
				return list.get(0).getIndex();
			}
		} catch (SQLException e) {
		}
		return 0;
	}
	
	public List<Tag> getHotTag(){
		List<Tag> list = null;
		try {
			QueryBuilder<Tag, String> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("tagtype", 3);
			PreparedQuery<Tag> preparedQuery = queryBuilder.prepare();
			list = dao.query(preparedQuery);
		} catch (SQLException e) {
		}
		return list;
	}
	
}
