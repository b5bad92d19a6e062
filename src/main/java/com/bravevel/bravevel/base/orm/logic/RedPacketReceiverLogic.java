/*
 * Stores RedPacketReciver rows through an ORMLite DAO and looks them up by dpromotion_id.
 * saveRedReceiverLogic uses getRedPacketReciver(String) to insert only records whose dpromotion_id
 * is not yet stored. Static methods keep one long timestamp in shared preferences under
 * RED_PACKET_RE_TAG; it is independent of the table.
 */
package com.bravevel.bravevel.base.orm.logic;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.util.SharedPrefenrenceUtil;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.RedPacketReciver;

import java.sql.SQLException;
import java.util.List;

public class RedPacketReceiverLogic {

    RuntimeExceptionDao<RedPacketReciver, String> dao;

    public RedPacketReceiverLogic(DatabaseHelper helper) {
        dao = helper.getRedPacketReciverDao();
    }

    public int delete(RedPacketReciver dto) {
        return dao.delete(dto);
    }

    public int update(RedPacketReciver dto) {
        return dao.update(dto);
    }

    /**
     * Any exception is printed and reported as 0 rows.
     */
    public int create(RedPacketReciver dto) {
        int res = 0;

        try {
            res = dao.create(dto);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    public List<RedPacketReciver> selectAll() {
        return dao.queryForAll();
    }


    public void saveRedReceiverLogic(RedPacketReciver redPacketReciver) {

        // The numeric dpromotion_id is turned into a string for the lookup. When a row already
        // exists, the new record is dropped, not merged or updated.
        RedPacketReciver data = getRedPacketReciver("" + redPacketReciver.getDpromotion_id());
        if (data == null) {
            create(redPacketReciver);
        }
    }


    /**
     * 按 dpromotion_id 集合查询红包
     */
    @SuppressWarnings("unchecked")
    public List<RedPacketReciver> getRedPacketReciver(List<Long> ids) {
        List<RedPacketReciver> data = null;
        try {
            // Matches any row whose dpromotion_id is in ids; data stays null if the query throws.
            data = dao.queryBuilder().where().in("dpromotion_id", ids).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (data == null) {
            data = null;
        } else if (data.size() < 0) {
            data = null;
        }
        return data;
    }


    /**
     * Returns the first row with this dpromotion_id, or null when none exists or the query fails.
     */
    public RedPacketReciver getRedPacketReciver(String id) {
        RedPacketReciver reciver = null;
        List<RedPacketReciver> data = null;
        try {
            data = dao.queryBuilder().where().eq("dpromotion_id", id).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (data != null && data.size() > 0) {
            reciver = data.get(0);
        }
        return reciver;
    }

    /**
     * Deletes every row individually and returns the total removed; a null result from queryForAll
     * yields 0.
     */
    public int deleteAll() {
        List<RedPacketReciver> list = dao.queryForAll();
        int count = 0;
        if (null != list) {
            for (int i = 0; i < list.size(); i++) {
                count += dao.delete(list.get(i));
            }
        }
        return count;
    }


    public static final String RED_PACKET_RE_TAG = "RED_PACKET_RE_TAG";

    /**
     * Reads 0 when nothing was ever saved, so the string form is then "0".
     */
    public static String getSaveTimeStampString() {
        long industryTimeStamp = SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).getLongValue(RED_PACKET_RE_TAG, 0L);
        return industryTimeStamp + "";
    }

    public static long getSaveTimeStampLong() {
        return SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).getLongValue(RED_PACKET_RE_TAG, 0L);
    }

    /**
     * Overwrites any earlier value under the same key.
     */
    public static void saveTimeStamp(long timeStamp) {
        SharedPrefenrenceUtil.getSingleInstance(YHApplication.get()).storeLongValue(RED_PACKET_RE_TAG, timeStamp);
    }
}
