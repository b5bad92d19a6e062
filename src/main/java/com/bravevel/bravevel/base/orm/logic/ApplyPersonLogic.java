/*
 * Wraps the ORMLite DAO for ApplyPerson rows, obtained from the DatabaseHelper. It offers insert,
 * update, an upsert keyed on post and user, bulk insert and delete, and a family of lookups that
 * filter by postId plus one more column. Single-row lookups build an AND query, run it and return
 * the first match, and list lookups return the whole match. Failures are swallowed: SQLException
 * yields null, and create failures print a trace and count as 0, so callers must treat null and 0
 * as nothing found or done.
 */
package com.bravevel.bravevel.base.orm.logic;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.ApplyPerson;

import java.sql.SQLException;
import java.util.List;

public class ApplyPersonLogic {
	/**
	 * Every method shares this DAO. RuntimeExceptionDao rethrows database errors unchecked, so
	 * calls outside a try block, such as update and queryForEq, can still throw.
	 */
	RuntimeExceptionDao<ApplyPerson, String> dao;

	public ApplyPersonLogic(DatabaseHelper helper) {
		dao = helper.getApplyPersonDao();
	}

	public int create(ApplyPerson dto) {
		try {
			return dao.create(dto);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when the insert threw; the exception is printed, and 0 tells the caller no
		// row was added.
		return 0;
	}

	public int update(ApplyPerson dto) {

		return dao.update(dto);
	}

	public int createOrUpdate(ApplyPerson dto) {
		int result=0;
		// Looks up an existing application for the same post and user. If one is found, its id,
		// table version and estimate are copied onto the incoming dto, so dao.update overwrites
		// that stored row and keeps its stored estimate instead of the caller's.
		ApplyPerson applyPerson=selectByUserId(dto.getPostId(), dto.getUserId());
		if(applyPerson!=null){
			dto.setId(applyPerson.getId());
			dto.setTableVer(applyPerson.getTableVer());
			dto.setEstimate(applyPerson.getEstimate());
			result=update(dto);
		}else{
			// With no match the dto is inserted as new, and the result is the count from create,
			// or 0 if it failed.
			result=create(dto);
		}
		return result;
	}

	/**
	 * 根据postId查找该项目中审核通过的申请人
	 * 
	 * @param postId
	 * @return
	 */
	public ApplyPerson selectCompleterByUserId(String postId) {

		try {
			QueryBuilder<ApplyPerson, String> $qb = dao.queryBuilder();
			Where<ApplyPerson, String> $where = $qb.where();
			$where.eq("postId", postId);
			$where.and().eq("status", 1);
			
			
			
			
			PreparedQuery<ApplyPerson> $pQuery = $qb.prepare();
			List<ApplyPerson> l = dao.query($pQuery);
			// The query may match several rows; only the first is returned, and an empty result
			// becomes null.
			return l != null && l.size() != 0 ? l.get(0) : null;
		} catch (SQLException e) {
			return null;
		}
	}
	
	/**
	 * 根据postId和userId判断此人申请了该项目没？
	 * 
	 * @param postId
	 * @param useId
	 * @return
	 */
	public ApplyPerson selectByUserId(String postId, String useId) {

		try {
			QueryBuilder<ApplyPerson, String> $qb = dao.queryBuilder();
			Where<ApplyPerson, String> $where = $qb.where();
			$where.eq("postId", postId);

			$where.and();
			$where.eq("userId", useId);
			
			
			// prepare turns the where clause into a statement for dao.query; building the where
			// and preparing it are the steps that raise the SQLException caught below.
			PreparedQuery<ApplyPerson> $pQuery = $qb.prepare();
			List<ApplyPerson> l = dao.query($pQuery);
			return l != null && l.size() != 0 ? l.get(0) : null;
		} catch (SQLException e) {
			return null;
		}
	}
	
	
	/**
	 * 根据postId和applyId判断此人申请了该项目没？
	 * 
	 * @param postId
	 * @param applyId
	 * @return
	 */
	public ApplyPerson selectByApplyId(String postId, String applyId) {

		try {
			QueryBuilder<ApplyPerson, String> $qb = dao.queryBuilder();
			Where<ApplyPerson, String> $where = $qb.where();
			$where.eq("postId", postId);

			$where.and();
			$where.eq("applyId", applyId);
			
			
			PreparedQuery<ApplyPerson> $pQuery = $qb.prepare();
			List<ApplyPerson> l = dao.query($pQuery);
			return l != null && l.size() != 0 ? l.get(0) : null;
		} catch (SQLException e) {
			return null;
		}
	}


	/**
	 * 根据postId和userId判断此人申请了该项目并且是审核通过的
	 * 
	 * @param postId
	 * @param useId
	 * @return
	 */
	public ApplyPerson selectByUserIdComplete(String postId, String useId) {

		try {
			QueryBuilder<ApplyPerson, String> $qb = dao.queryBuilder();
			Where<ApplyPerson, String> $where = $qb.where();
			$where.eq("postId", postId);

			$where.and();
			$where.eq("userId", useId);
			$where.and();
			// Each and() joins the next eq, so postId, userId and status = 1 must all match.
			$where.eq("status", 1);
			PreparedQuery<ApplyPerson> $pQuery = $qb.prepare();
			List<ApplyPerson> l = dao.query($pQuery);
			return l != null && l.size() != 0 ? l.get(0) : null;
		} catch (SQLException e) {
			return null;
		}
	}
	


	/**
	 * 根据postId和userId判断此人申请了该项目并且是审核通过的并且已经通知结束的
	 * 
	 * @param postId
	 * @param useId
	 * @return
	 */
	public ApplyPerson selectByUserIdHadApplyComplete(String postId, String useId) {

		try {
			QueryBuilder<ApplyPerson, String> $qb = dao.queryBuilder();
			Where<ApplyPerson, String> $where = $qb.where();
			$where.eq("postId", postId);

			$where.and();
			$where.eq("userId", useId);

			$where.and();
			$where.eq("applyEndStatus", 1);
			PreparedQuery<ApplyPerson> $pQuery = $qb.prepare();
			List<ApplyPerson> l = dao.query($pQuery);
			return l != null && l.size() != 0 ? l.get(0) : null;
		} catch (SQLException e) {
			return null;
		}
	}

	/**
	 * 根据postId和userId判断此人申请了该项目并且是审核通过的并且已经结束的
	 * 
	 * @param postId
	 * @param useId
	 * @return
	 */
	public ApplyPerson selectByUserIdHadEnd(String postId, String useId) {

		try {
			QueryBuilder<ApplyPerson, String> $qb = dao.queryBuilder();
			Where<ApplyPerson, String> $where = $qb.where();
			$where.eq("postId", postId);

			$where.and();
			$where.eq("userId", useId);

			$where.and();
			$where.eq("endStatus", 1);

			PreparedQuery<ApplyPerson> $pQuery = $qb.prepare();
			List<ApplyPerson> l = dao.query($pQuery);
			return l != null && l.size() != 0 ? l.get(0) : null;
		} catch (SQLException e) {
			return null;
		}
	}

	/**
	 * 根据postId和userId判断此人申请了该项目并且结束了有评价的
	 * 
	 * @param postId
	 * @param useId
	 * @return
	 */
	public ApplyPerson selectEstimateByUserIdHadEnd(String postId,
			String useId) {

		try {
			QueryBuilder<ApplyPerson, String> $qb = dao.queryBuilder();
			Where<ApplyPerson, String> $where = $qb.where();
			$where.eq("postId", postId);

			$where.and();
			$where.eq("userId", useId);

			$where.and();
			$where.eq("estimate", 1);

			PreparedQuery<ApplyPerson> $pQuery = $qb.prepare();
			List<ApplyPerson> l = dao.query($pQuery);
			return l != null && l.size() != 0 ? l.get(0) : null;
		} catch (SQLException e) {
			return null;
		}
	}

	/**
	 * 根据postId返回申请该项目的人
	 * 
	 * @param postId
	 * @return
	 */
	public List<ApplyPerson> selectByPostId(String postId) {
		// Unlike the other lookups, this returns the DAO list as is: no match gives an empty list
		// instead of null, and a database error is thrown unchecked.
		return dao.queryForEq("postId", postId);
	}

	/**
	 * 根据postId返回参与该项目的申请人
	 * 
	 * @param postId
	 * @return
	 */
	public List<ApplyPerson> selectWorkingByPostId(String postId) {

		try {
			QueryBuilder<ApplyPerson, String> $qb = dao.queryBuilder();
			Where<ApplyPerson, String> $where = $qb.where();
			$where.eq("postId", postId);
			$where.and().eq("status", 1);

			PreparedQuery<ApplyPerson> $pQuery = $qb.prepare();
			List<ApplyPerson> l = dao.query($pQuery);
			// An empty result is turned into null, so callers need a null check rather than an
			// isEmpty check.
			return l != null && l.size() != 0 ? l : null;
		} catch (SQLException e) {
			return null;
		}
	}

	/**
	 * 根据postId返回已经完成该项目的申请人
	 * 
	 * @param postId
	 * @return
	 */
	public List<ApplyPerson> selectEndByPostId(String postId) {

		try {
			QueryBuilder<ApplyPerson, String> $qb = dao.queryBuilder();
			Where<ApplyPerson, String> $where = $qb.where();
			$where.eq("postId", postId);
			$where.and().eq("endStatus", 1);

			PreparedQuery<ApplyPerson> $pQuery = $qb.prepare();
			List<ApplyPerson> l = dao.query($pQuery);
			return l != null && l.size() != 0 ? l : null;
		} catch (SQLException e) {
			return null;
		}
	}

	/**
	 * 根据postId在已经完成的申请人中找到被评价过任务的人
	 * 
	 * @param postId
	 * @return
	 */
	public List<ApplyPerson> selectEstimateByPostId(String postId) {

		try {
			QueryBuilder<ApplyPerson, String> $qb = dao.queryBuilder();
			Where<ApplyPerson, String> $where = $qb.where();
			$where.eq("postId", postId);
			$where.and().eq("estimate", 1);

			PreparedQuery<ApplyPerson> $pQuery = $qb.prepare();
			List<ApplyPerson> l = dao.query($pQuery);
			return l != null && l.size() != 0 ? l : null;
		} catch (SQLException e) {
			return null;
		}
	}

	/**
	 * 清空数据表
	 * @return
	 */
    public int clear(){
    	// Loads every row into memory, then deletes them one by one and sums each delete's count;
    	// an empty table returns 0.
    	List<ApplyPerson> l = dao.queryForAll();
		int k=0;
    	for(int j=0;j<l.size();j++){
			k+= dao.delete(l.get(j));
		}
    	return k;
    }
	public int createList(List<ApplyPerson> result) {
		int k=0;
		// Each create adds 1 or 0, so the sum counts the rows inserted; for example, 3 items with
		// one failed insert return 2. A null list throws here.
		for (ApplyPerson mdl : result) {
			k+= create(mdl);
		}
		return k;
	}
}
