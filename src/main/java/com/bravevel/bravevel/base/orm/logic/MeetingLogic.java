/*
 * Wraps the ORMLite DAO for meeting rows, where meetingid is the key used by lookups, status
 * updates, deletes and the merge in createOrUpdate. DAO calls rethrow failures unchecked, so only
 * create and the query preparation in selectAll catch errors. createOrUpdate merges incoming
 * fields into the first stored row for a meeting id instead of replacing that row.
 */
package com.bravevel.bravevel.base.orm.logic;

import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Meeting;
import com.bravevel.bravevel.utils.AgentUtils;

import java.sql.SQLException;
import java.util.List;

public class MeetingLogic {

	private DatabaseHelper helper = null;

	RuntimeExceptionDao<Meeting, String> dao = null;

	public MeetingLogic(DatabaseHelper helper) {
		this.helper = helper;
		this.dao = helper.getMeetingDao();
	}

	public int delete(Meeting dto) {
		Log.d("MeetingORM", "orm deleted Meeting:" + dto.getId());
		return dao.delete(dto);
	}

	public int update(Meeting dto) {
		Log.d("MeetingORM", "orm updated Meeting:" + dto.getId());
		return dao.update(dto);
	}

	public int updateStatusByMeetingId(String meetingId, int status) {
		int result = 0;
		// Every row sharing the meeting id takes the new status; returns rows updated, 0 when none
		// match.
		List<Meeting> l = dao.queryForEq("meetingid", meetingId);
		for (Meeting dto : l) {
			dto.setStatus(status);
			result += dao.update(dto);
		}
		return result;
	}

	public int clear() {
		int result = 0;

		List<Meeting> l = dao.queryForAll();
		for (int i = 0; i < l.size(); i++) {
			result += dao.delete(l.get(i));
		}

		return result;
	}

	public int create(Meeting dto) {
		int result = 0;
		try {
			result = dao.create(dto);
		} catch (Exception e) {
			Log.e("MeetingORM", "orm create Meeting failed", e);
		}
		return result;
	}

	public List<Meeting> selectByMid(Meeting dto) {
		return dao.queryForEq("meetingid", dto.getMeetingid());
	}

	public int deleteById(String meetingId) {
		int result = 0;
		// Removes all rows sharing the meeting id and returns the summed count.
		List<Meeting> l = dao.queryForEq("meetingid", meetingId);
		for (Meeting dto : l) {
			result += dao.delete(dto);
		}
		return result;
	}

	public int createList(Meeting[] result) {
		int size = 0;

		for (Meeting mdl : result) {
			size += create(mdl);
		}

		return size;
	}

	public List<Meeting> query(Meeting dto) {
		return dao.queryForMatchingArgs(dto);
	}

	public List<Meeting> selectAll() {
		QueryBuilder<Meeting, String> queryBuilder = dao.queryBuilder();
		// Rows come back in descending starttime order.
		queryBuilder.orderBy("starttime", false);
		PreparedQuery<Meeting> preparedQuery = null;
		try {
			preparedQuery = queryBuilder.prepare();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return dao.query(preparedQuery);
	}

	public int createOrUpdate(Meeting dto) {
		List<Meeting> list = selectByMid(dto);
		// Only the first match is merged. Text fields are copied only when non-blank, so a partial
		// update never erases them, while remind and status are copied whenever they differ; e.g.
		// stored topic "A" with incoming blank topic and status 2 keeps "A" and sets status 2.
		if (list.size() > 0) {
			Meeting orignal = list.get(0);
			dto.setId(orignal.getId());
			dto.setTableVer(orignal.getTableVer());
			if (!AgentUtils.isBlank(dto.getCreateuser())) {
				orignal.setCreateuser(dto.getCreateuser());
			}

			if (!AgentUtils.isBlank(dto.getEndtime())) {
				orignal.setEndtime(dto.getEndtime());
			}

			if (!AgentUtils.isBlank(dto.getStarttime())) {
				orignal.setStarttime(dto.getStarttime());
			}

			if (!AgentUtils.isBlank(dto.getTopic())) {
				orignal.setTopic(dto.getTopic());
			}

			if (dto.getRemind() != orignal.getRemind()) {
				orignal.setRemind(dto.getRemind());
			}

			if (dto.getStatus() != orignal.getStatus()) {
				orignal.setStatus(dto.getStatus());
			}

			return update(orignal);
		} else {
			return create(dto);
		}
	}

}
