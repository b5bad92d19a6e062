/*
 * Persists meeting session rows through an ORMLite runtime-exception DAO that the DatabaseHelper
 * supplies at construction. It offers delete, update, bulk clear, per-meeting lookup and insert.
 * Insert failures are printed and counted as 0, while other DAO errors reach the caller as runtime
 * exceptions.
 */
package com.bravevel.bravevel.base.orm.logic;

import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.MeetingSession;

import java.util.List;

public class MeetingSessoinLogic {

    private DatabaseHelper helper = null;

    RuntimeExceptionDao<MeetingSession, String> dao;

    public MeetingSessoinLogic(DatabaseHelper helper) {
        this.helper = helper;
        dao = helper.getMeetingSessionDao();
    }

    public int delete(MeetingSession dto) {
        Log.d("MeetingSessionORM", "orm deleted MeetingSession:" + dto.getId());
        return dao.delete(dto);
    }

    public int update(MeetingSession dto) {
        Log.d("MeetingSessionORM", "orm updated MeetingSession:" + dto.getId());
        return dao.update(dto);
    }

    /**
     * Loads all rows and deletes them one at a time. The result is the number of rows removed,
     * which is 0 for an empty table.
     */
    public int clear() {
        int count = 0;
        List<MeetingSession> list = dao.queryForAll();
        for (int i = 0; i < list.size(); i++) {
            count += dao.delete(list.get(i));
        }
        return count;
    }

    /**
     * Exceptions are printed and a failed insert returns 0. createList keeps going with the
     * rest.
     */
    public int create(MeetingSession dto) {
        int count = 0;
        try {
            count = dao.create(dto);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public List<MeetingSession> selectByMid(MeetingSession dto) {
        return dao.queryForEq("meetingid", dto.getMeetingid());
    }

    /**
     * Returns how many elements were inserted, with each failure adding 0.
     */
    public int createList(MeetingSession[] result) {
        int count = 0;
        for (MeetingSession mdl : result) {
            count += create(mdl);
        }
        return count;
    }

    /**
     * Matches rows on dto's non-default fields, joined with AND.
     */
    public List<MeetingSession> query(MeetingSession dto) {
        return dao.queryForMatchingArgs(dto);
    }
}
