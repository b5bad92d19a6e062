/*
 * Holds per-user mute, sound, vibration and position settings, looked up by userId, through an
 * ORMLite DAO from the DatabaseHelper. createOrUpdate copies those four values onto an existing
 * row or inserts a new one. updateSound, updateVibration and updatePosition each change columns
 * with a single UPDATE for one user, and changing sound or vibration also writes mute as 0.
 */
package com.bravevel.bravevel.base.orm.logic;

import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.PersonParam;
import com.bravevel.bravevel.utils.AgentUtils;

import java.sql.SQLException;
import java.util.List;

public class PersonParamLogic {
    private DatabaseHelper helper = null;
    RuntimeExceptionDao<PersonParam, String> dao;

    public PersonParamLogic(DatabaseHelper helper) {
        this.helper = helper;
        dao = helper.getPersonParamDao();
    }


    public int delete(PersonParam dto) {
        Log.d("PersonORM", "orm deleted Person:" + dto.getId());
        return dao.delete(dto);
    }

    public int update(PersonParam dto) {
        Log.d("PersonORM", "orm updated Person:" + dto.getId());
        return dao.update(dto);
    }

    /**
     * Deletes the whole table row by row, returning how many rows were removed.
     */
    public int clear() {
        int count = 0;
        List<PersonParam> list = dao.queryForAll();
        for (int i = 0; i < list.size(); i++) {
            count += dao.delete(list.get(i));
        }
        return count;
    }

    /**
     * Failures are printed and counted as 0.
     */
    public int create(PersonParam dto) {
        int count = 0;
        try {
            count = dao.create(dto);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Queries by dto's userId as given, without a blank check.
     */
    public List<PersonParam> selectByUserid(PersonParam dto) {
        return dao.queryForEq("userId", dto.getUserId());
    }

    /**
     * A blank id returns null without querying; otherwise the result is the first match or null.
     */
    public PersonParam selectByUserId(String id) {
        PersonParam param = null;
        if (!AgentUtils.isBlank(id)) {
            List<PersonParam> l = dao.queryForEq("userId", id);
            if (l != null && l.size() > 0) {
                param = l.get(0);
            }
        }
        return param;
    }

    /**
     * Updates the first stored row for dto's userId, so its id is kept. Only the four settings are
     * taken from dto, and after the checks the row holds dto's value for each of them; other
     * columns stay as stored.
     */
    public int createOrUpdate(PersonParam dto) {
        int count = 0;
        List<PersonParam> list = selectByUserid(dto);
        if (list.size() > 0) {
            PersonParam orignal = list.get(0);

            if (orignal.getMute() != dto.getMute()) {
                orignal.setMute(dto.getMute());
            }
            if (orignal.getSound() != dto.getSound()) {
                orignal.setSound(dto.getSound());
            }
            if (orignal.getVibration() != dto.getVibration()) {
                orignal.setVibration(dto.getVibration());
            }

            if (orignal.getPosition() != dto.getPosition()) {
                orignal.setPosition(dto.getPosition());
            }
            count = update(orignal);
        } else {
            count = create(dto);
        }
        return count;
    }

    /**
     * Writes mute as 0 together with the new sound value on every row of that user. Returns the
     * number of rows changed, which is 0 when the user has no row or the statement cannot be
     * built.
     */
    public int updateSound(PersonParam dto) {
        int i = 0;
        UpdateBuilder<PersonParam, String> updateBuilder = dao.updateBuilder();
        try {
            updateBuilder.where().eq("userId", dto.getUserId());
            updateBuilder.updateColumnValue("mute", 0);
            updateBuilder.updateColumnValue("sound", dto.getSound());
            i = updateBuilder.update();
        } catch (SQLException e) {
        }
        return i;
    }

    /**
     * Works like updateSound for the vibration column and also resets mute to 0.
     */
    public int updateVibration(PersonParam dto) {
        int i = 0;
        UpdateBuilder<PersonParam, String> updateBuilder = dao.updateBuilder();
        try {
            updateBuilder.where().eq("userId", dto.getUserId());
            updateBuilder.updateColumnValue("mute", 0);
            updateBuilder.updateColumnValue("vibration", dto.getVibration());
            i = updateBuilder.update();
        } catch (SQLException e) {
        }
        return i;
    }

    /**
     * Changes only position and leaves mute alone.
     */
    public int updatePosition(PersonParam dto) {
        UpdateBuilder<PersonParam, String> updateBuilder = dao.updateBuilder();
        int i = 0;
        try {
            updateBuilder.where().eq("userId", dto.getUserId());
            updateBuilder.updateColumnValue("position", dto.getPosition());
            i = updateBuilder.update();
        } catch (SQLException e) {
        }
        return i;
    }
}
