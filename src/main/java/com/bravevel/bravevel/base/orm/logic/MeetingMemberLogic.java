/*
 * Stores and looks up meeting membership rows through an ORMLite runtime-exception DAO that the
 * constructor takes once from the DatabaseHelper. Lookups are keyed by the meetingid and userid
 * columns, not by the DAO id. queryByPK finds a member by that pair, and createOrUpdate uses the
 * result to choose between update and insert. Inserts catch any exception and report 0, while
 * other DAO calls may throw runtime exceptions to the caller.
 */
package com.bravevel.bravevel.base.orm.logic;

import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.MeetingMember;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MeetingMemberLogic {
    private DatabaseHelper helper = null;
    /**
     * Shared by every method and set once in the constructor.
     */
    RuntimeExceptionDao<MeetingMember, String> dao;

    public MeetingMemberLogic(DatabaseHelper helper) {
        this.helper = helper;
        dao = helper.getMeetingMemberDao();
    }

    public int delete(MeetingMember dto) {
        Log.d("MeetingMemberORM", "orm deleted MeetingMember:" + dto.getId());
        return dao.delete(dto);
    }

    public int update(MeetingMember dto) {
        Log.d("MeetingMemberORM", "orm updated MeetingMember:" + dto.getId());
        return dao.update(dto);
    }

    /**
     * Loads every row, then deletes each one separately. Returns the sum of the per-row delete
     * counts, which is 0 for an empty table.
     */
    public int clear() {
        int count = 0;
        List<MeetingMember> list = dao.queryForAll();
        for (int i = 0; i < list.size(); i++) {
            count += dao.delete(list.get(i));
        }
        return count;
    }

    /**
     * Any exception is printed and counted as 0 rows, so createList carries on past failures.
     */
    public int create(MeetingMember dto) {
        int count = 0;
        try {
            count = dao.create(dto);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public List<MeetingMember> selectByMid(MeetingMember dto) {
        return dao.queryForEq("meetingid", dto.getMeetingid());
    }

    /**
     * Sums the per-element results, and an element whose insert fails adds 0. For example, 3
     * members with one failure yield 2.
     */
    public int createList(MeetingMember[] result) {
        int count = 0;
        for (MeetingMember mdl : result) {
            count += create(mdl);
        }
        return count;
    }

    public List<MeetingMember> query(MeetingMember dto) {
        // ORMLite matches on the fields of dto that are not at their default value, combined with
        // AND.
        return dao.queryForMatchingArgs(dto);
    }

    /**
     * Removes all rows of the meeting with one DELETE statement. A SQLException while building or
     * running it is printed and 0 is returned.
     */
    public int deleteByMid(String mid) {
        int count = 0;
        try {
            DeleteBuilder<MeetingMember, String> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("meetingid", mid);
            count = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * When a row with the same meeting and user exists, dto takes that row's id and tableVer, so
     * the update targets that row and keeps its version. All other columns are overwritten from
     * dto, and only the first match is used.
     */
    public int createOrUpdate(MeetingMember dto) {
        int count = 0;
        List<MeetingMember> list = queryByPK(dto);
        if (list.size() > 0) {
            MeetingMember orignal = list.get(0);

            dto.setId(orignal.getId());
            dto.setTableVer(orignal.getTableVer());

            count = update(dto);
        } else {
            count = create(dto);
        }
        return count;
    }

    /**
     * Returns an empty list, not null, when building the query throws SQLException, so callers can
     * test size() directly.
     */
    public List<MeetingMember> queryByPK(MeetingMember dto) {
        List<MeetingMember> list;
        try {
            QueryBuilder<MeetingMember, String> queryBuilder =
                    dao.queryBuilder();
            queryBuilder.where().eq("meetingid", dto.getMeetingid()).and().eq("userid", dto.getUserid());
            PreparedQuery<MeetingMember> preparedQuery = queryBuilder.prepare();
            list = dao.query(preparedQuery);
        } catch (SQLException e) {
            list = new ArrayList<MeetingMember>();
        }
        return list;
    }
}
