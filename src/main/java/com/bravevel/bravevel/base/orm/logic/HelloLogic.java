package com.bravevel.bravevel.base.orm.logic;

import android.content.Context;
import android.util.Log;

import com.app.yunhuoer.base.YHApplication;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Hello;
import com.bravevel.bravevel.utils.AgentSharedPreferences;

import java.sql.SQLException;
import java.util.List;

/**
 * Hello table access; most lookups and flag updates key on fromId.
 */
public class HelloLogic {

	private DatabaseHelper helper = null;

	RuntimeExceptionDao<Hello, String> dao = null;

	public HelloLogic(DatabaseHelper helper) {
		this.helper = helper;
		this.dao = helper.getHelloDao();
	}

	public int delete(Hello dto) {
		Log.d("HelloORM", "orm deleted Hello:" + dto.getId());
		return dao.delete(dto);
	}

	public int update(Hello dto) {
		Log.d("HelloORM", "orm updated Hello:" + dto.getId());
		return dao.update(dto);
	}

	public int clear() {
		int result = 0;

		List<Hello> l = dao.queryForAll();
		for (int i = 0; i < l.size(); i++) {
			result += dao.delete(l.get(i));
		}

		return result;
	}

	public int create(Hello dto) {
		int result = 0;
		try {
			result = dao.create(dto);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

    /**
     * 按 fromId 查询
     * @param dto
     * @return
     */
	public List<Hello> selectByFromId(Hello dto) {
		return dao.queryForEq("fromId", dto.getFromId());
	}

    /**
     * 按 toId 查询第一条记录
     * @param HelloId
     * @return
     */
    public Hello selectByToId(String HelloId) {
        // First row with that toId, or null when there is none.
        List<Hello> l = dao.queryForEq("toId", HelloId);
        if (l != null && l.size() > 0) {
            return l.get(0);
        }
        return null;
    }

	public int createList(Hello[] result) {
		int size = 0;

		for (Hello mdl : result) {
			size += create(mdl);
		}

		return size;
	}

    public List<Hello> queryAll() {
        return dao.queryForAll();
    }

    /**
     * Ascending by id; returns null if preparing or running the query throws.
     */
    public List<Hello> queryAllWithOrder() {
        List<Hello> list = null;
        QueryBuilder<Hello, String> queryBuilder = dao.queryBuilder();
        queryBuilder.orderBy("id", true);
        try {
            PreparedQuery<Hello> preparedQuery = queryBuilder.prepare();
            list = dao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public Hello getLastHelloMessage() {
        List<Hello> list = null;
        try {
			QueryBuilder<Hello, String> queryBuilder = dao.queryBuilder();
            // Excludes rows sent by the signed-in user (their user_id plus "@im.example"); newest
            // timestamp first, so the first row is the latest received one.
            queryBuilder.where().notIn("fromId", AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id() + "@im.example");
            queryBuilder.orderBy("timestamp", false);
			PreparedQuery<Hello> preparedQuery = queryBuilder.prepare();
			list = dao.query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		int size = list == null ? 0 : list.size();
        if (size > 0) {
            return list.get(0);
        }else{
            return null;
        }
    }

    /**
     * Replaces rather than merges: the first row with the same fromId is deleted before dto is
     * inserted, so if create fails the old row is already gone. Other rows with that fromId are
     * left.
     */
    public int createOrUpdate(Hello dto) {
        List<Hello> list = selectByFromId(dto);
        if (list.size() > 0) {
            Hello orignal = list.get(0);
            delete(orignal);
            return create(dto);
        } else {
            return create(dto);
        }
    }

    /**
     * Counts rows with readFlg 0 not sent by this user by loading them all; 0 if the query throws.
     */
    public int countUnread(Context context){
        int count = 0;
        QueryBuilder<Hello, String> queryBuilder;
        queryBuilder = dao.queryBuilder();
        List<Hello> list;
        try {
            queryBuilder.where().eq("readFlg",0).and().notIn("fromId", AgentSharedPreferences.getUserInfo(context).getUser_id() + "@im.example");
            PreparedQuery<Hello> preparedQuery = queryBuilder.prepare();
            list = dao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
            return count;
        }

        count = list.size();
        return count;
    }

    /**
     * Sets readFlg to 1 on every row whose fromId is in the list.
     */
    public int updateRead(List<String> fromIds) {
        UpdateBuilder<Hello, String> ub = dao.updateBuilder();
        int ret = 0;
        try {
            ub.where().in("fromId", fromIds);
            ub.updateColumnValue("readFlg", 1);
            ret = ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public int updateRead(String fromId, int read) {
        UpdateBuilder<Hello, String> ub = dao.updateBuilder();
        int ret = 0;
        try {
            ub.where().eq("fromId", fromId);
            ub.updateColumnValue("readFlg", read);
            ret = ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public int updateDeleteFlag(String fromId, int delete) {
        UpdateBuilder<Hello, String> ub = dao.updateBuilder();
        int ret = 0;
        try {
            ub.where().eq("fromId", fromId);
            ub.updateColumnValue("delFlg", delete);
            ret = ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * No where clause, so readFlg is set on every row in the table.
     */
    public int updateReadyFlag(int ready) {
        UpdateBuilder<Hello, String> ub = dao.updateBuilder();
        int ret = 0;
        try {
            ub.updateColumnValue("readFlg", ready);
            ret = ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Narrower than the two-argument form: only rows matching both fromId and toId.
     */
    public int updateDeleteFlag(String fromId, String toId, int delete) {
        UpdateBuilder<Hello, String> ub = dao.updateBuilder();
        int ret = 0;
        try {
            ub.where().eq("fromId", fromId).and().eq("toId", toId);
            ub.updateColumnValue("delFlg", delete);
            ret = ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
