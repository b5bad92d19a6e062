/*
 * Stores notes via an ORMLite DAO and returns them newest first. selectAll sorts ascending by
 * update_time in the query, drops notes without a user id, then reverses the list.
 * getLasetUpdateNote relies on that order to return the most recently updated note.
 */
package com.bravevel.bravevel.base.orm.logic;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Note;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NoteLogic {

    private DatabaseHelper helper = null;

    RuntimeExceptionDao<Note, String> dao;

    public NoteLogic(DatabaseHelper helper) {
        dao = helper.getNoteDao();
        this.helper = helper;
    }

    /**
     * Exceptions are printed and 0 is returned.
     */
    public int create(Note dto) {
        int count = 0;
        try {
            count = dao.create(dto);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public List<Note> selectAll() {
        List<Note> list = new ArrayList<Note>();
        try {
            QueryBuilder<Note, String> queryBuilder =
                    dao.queryBuilder();
            queryBuilder.orderBy("update_time", true);
            PreparedQuery<Note> preparedQuery = queryBuilder.prepare();

            list = dao.query(preparedQuery);

            // Decrementing i after a removal re-checks the element that shifted into slot i.
            // Without it, the note after each removed one would be skipped.
            for (int i = 0; i < list.size(); i++) {
                Note note = list.get(i);
                if (note.getUserid() == null) {
                    list.remove(i);
                    i--;
                }
            }

            // Turns ascending order into descending: update times 1, 3, 2 are fetched as 1, 2, 3
            // and returned as 3, 2, 1.
            Collections.reverse(list);
        } catch (SQLException e) {
            // A SQLException while building the query yields an empty list instead of null.
            list = new ArrayList<Note>();
        }
        return list;
    }

    public List<Note> selectById(String note_id) {
        return dao.queryForEq("note_id", note_id);
    }

    public int deleteById(String note_id) {
        int count = 0;
        List<Note> list = selectById(note_id);
        for (Note dto : list) {
            count += dao.delete(dto);
        }
        return count;
    }

    /**
     * Returns null when no note has a user id.
     */
    public Note getLasetUpdateNote() {
        List<Note> list = selectAll();
        return list.size() == 0 ? null : list.get(0);
    }
}
