/*
 * Wraps the helper's Evaluate DAO with insert, update, delete, full read and delete-all, logging
 * the post id on each update and delete.
 */
package com.bravevel.bravevel.base.orm.logic;

import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Evaluate;

import java.util.List;

public class EvaluateLogic {

    private DatabaseHelper helper = null;

    RuntimeExceptionDao<Evaluate, String> dao;

    public EvaluateLogic(DatabaseHelper helper) {
        this.helper = helper;

        dao = helper.getEvaluateDao();
    }

    public int create(Evaluate dto) {
        int result = 0;
        // Insert errors are printed and reported as 0 rather than thrown.
        try {
            result = dao.create(dto);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public int delete(Evaluate dto) {
        Log.d("Evaluate", "orm deleted Evaluate:" + dto.getPost_id());
        return dao.delete(dto);
    }

    public int update(Evaluate dto) {
        Log.d("Evaluate", "orm updated Evaluate:" + dto.getPost_id());
        return dao.update(dto);
    }

    public List<Evaluate> selectAll() {
        return dao.queryForAll();
    }

    public int deleteAll() {
        // Loads all rows, deletes them one at a time, and returns the summed count of removed
        // rows.
        List<Evaluate> list = dao.queryForAll();
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            count += dao.delete(list.get(i));
        }
        return count;
    }
}
