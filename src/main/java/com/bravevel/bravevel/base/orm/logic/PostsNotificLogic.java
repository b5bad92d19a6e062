/*
 * Wraps an ORMLite RuntimeExceptionDao for PostsNotific rows, plus the helper's writable
 * SQLiteDatabase for a few raw SQL statements. Both are obtained in the constructor, so the helper
 * must be non-null and open. Query methods build QueryBuilder/Where filters over isRead,
 * discussType, timeStamp, noticeType and postId; most of them catch SQLException, print it, and
 * fall back to null, 0 or false. Two discussType groups recur: 0/1 and 4/5/6/7/11. Counting,
 * paging, lookup and bulk-delete methods each exist for both groups, and unread always means
 * isRead = 0.
 */
package com.bravevel.bravevel.base.orm.logic;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.PostsNotific;

import java.sql.SQLException;
import java.util.List;

public class PostsNotificLogic {

    private DatabaseHelper helper = null;
    /**
     * A RuntimeExceptionDao rethrows SQL failures as unchecked exceptions, so delete, update,
     * clear and queryAll propagate errors, unlike the QueryBuilder methods below, which catch
     * them.
     */
    RuntimeExceptionDao<PostsNotific, String> dao;
    /**
     * Used only by clearForListHuo, clearForList and updateByPosts, which run raw SQL and bypass
     * the DAO.
     */
    SQLiteDatabase sqlitedatabase;

    public PostsNotificLogic(DatabaseHelper helper) {
        this.helper = helper;
        dao = this.helper.getPostsNotifiDao();
        sqlitedatabase = helper.getWritableDatabase();
    }

    /**
     * dto must be non-null because its id is logged before the delete; returns the number of rows
     * removed.
     */
    public int delete(PostsNotific dto) {
        Log.d("PostsNotifiORM", "orm deleted PostsNotifi:" + dto.getId());
        return dao.delete(dto);
    }

    public int update(PostsNotific dto) {
        Log.d("PostsNotifiORM", "orm updated PostsNotifi:" + dto.getId());
        return dao.update(dto);
    }

    /**
     * Loads every row and deletes them one at a time, summing the per-row counts; an empty table
     * returns 0.
     */
    public int clear() {
        List<PostsNotific> list = dao.queryForAll();
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            count += dao.delete(list.get(i));
        }
        return count;
    }

    /**
     * Any exception from the insert is printed and reported as 0 rows, so callers cannot tell a
     * failure from a no-op.
     */
    public int create(PostsNotific dto) {
        int res = 0;

        try {
            res = dao.create(dto);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * A null array throws. A failed insert adds 0, so for 3 rows with one failure the result is 2.
     */
    public int createList(PostsNotific[] result) {
        int count = 0;
        for (PostsNotific mdl : result) {
            count += this.create(mdl);
        }
        return count;
    }

    public List<PostsNotific> queryAll() {
        return dao.queryForAll();
    }

    /**
     * Returns the single unread discussType 3 row with the largest non-zero timeStamp, or null
     * when none matches or the query fails.
     */
    public PostsNotific selectPhotoNotific() {

        QueryBuilder<PostsNotific, String> qb = null;

        PostsNotific data = null;
        try {
            qb = dao.queryBuilder();
            // limit 1 with a descending order on timeStamp keeps only the newest match.
            qb.limit(1L);
            qb.orderBy("timeStamp", false);
            Where<PostsNotific, String> whereB = qb.where();

            List<PostsNotific> list = whereB.eq("discussType", 3).and().eq("isRead", 0).and().ne("timeStamp", 0).query();
            if (list != null && list.size() > 0) {
                data = list.get(0);
            }
        } catch (SQLException e) {
            Log.e("test", String.valueOf(e.getSQLState()));
            e.printStackTrace();
        }
        return data;
    }


    /**
     * Marks every unread discussType 3 row as read. Rows go through update() one by one, so each
     * is logged; the ordering has no effect on the outcome.
     */
    public void resetHeadNotificToReaded() {
        QueryBuilder<PostsNotific, String> qb = null;
        try {

            qb = dao.queryBuilder();
            qb.orderBy("timeStamp", false);
            Where<PostsNotific, String> whereB = qb.where();
            List<PostsNotific> list = whereB.eq("discussType", 3).and().eq("isRead", 0).query();
            for (int i = 0; i < list.size(); i++) {
                PostsNotific notific = list.get(i);
                notific.setIsRead(1);
                update(notific);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts unread discussType 0 or 1 rows whose timeStamp is non-zero by loading them all and
     * taking the list size; returns 0 on error.
     */
    public int selectRedDotNotific() {
        QueryBuilder<PostsNotific, String> qb = null;
        try {
            qb = dao.queryBuilder();
            Where<PostsNotific, String> whereB = qb.where();
            // Two AND groups joined by OR, identical except for discussType; this is equivalent to
            // isRead = 0 AND timeStamp <> 0 AND discussType IN (0, 1).
            List<PostsNotific> list = whereB.or(whereB.and(whereB.eq("isRead", 0), whereB.eq("discussType", 0), whereB.ne("timeStamp", 0)), whereB.and(whereB.eq("isRead", 0), whereB.eq("discussType", 1), whereB.ne("timeStamp", 0))).query();
            if (list != null && list.size() > 0) {
                return list.size();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Returns the userId of the newest unread discussType 0/1 row. Unlike the count, this does not
     * exclude timeStamp 0. It returns 0 when nothing matches, so 0 is also the "none" value.
     */
    public long selectRedDotNotificUserId() {
        QueryBuilder<PostsNotific, String> qb = null;
        try {
            qb = dao.queryBuilder();
            qb.limit(1L).orderBy("timeStamp", false);

            Where<PostsNotific, String> whereB = qb.where();
            List<PostsNotific> list = whereB.or(whereB.and(whereB.eq("isRead", 0), whereB.eq("discussType", 0)), whereB.and(whereB.eq("isRead", 0), whereB.eq("discussType", 1))).query();
            if (list != null && list.size() > 0) {
                return list.get(0).getUserId();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Sum of the two unread counts, for example 2 from the 4/5/6/7/11 group plus 3 from the 0/1
     * group gives 5; each call re-runs both queries.
     */
    public int selectRedDoCount() {
        Log.e("test", "" + (selectMyHuoDotNotific() + selectRedDotNotific()));
        return selectMyHuoDotNotific() + selectRedDotNotific();
    }

    /**
     * Returns up to countSum discussType 0/1 rows, read or unread, whose timeStamp is non-zero and
     * strictly below StartTime, ordered by asc. With asc false, passing the timeStamp of the last
     * row already returned gives the next older page. Returns null on error.
     */
    public List<PostsNotific> queryByCreateTime(long StartTime, long countSum, boolean asc) {
        List<PostsNotific> list = null;
        try {
            QueryBuilder<PostsNotific, String> qb = dao.queryBuilder();
            qb.limit(countSum).orderBy("timeStamp", asc);
            Where<PostsNotific, String> whereB = qb.where();
            list = whereB.or(whereB.and(whereB.lt("timeStamp", StartTime), whereB.eq("discussType", 0), whereB.ne("timeStamp", 0)), whereB.and(whereB.lt("timeStamp", StartTime), whereB.eq("discussType", 1), whereB.ne("timeStamp", 0))).query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 查询动态可读固定数目数据
     */
    public List<PostsNotific> queryByCreateLimit(long countSum, boolean asc) {
        // Returns up to countSum unread discussType 0/1 rows with non-zero timeStamp, ordered by
        // timeStamp; null on error.
        List<PostsNotific> list = null;
        try {
            QueryBuilder<PostsNotific, String> qb = dao.queryBuilder();
            qb.limit(countSum).orderBy("timeStamp", asc);
            Where<PostsNotific, String> whereB = qb.where();
            whereB.or(whereB.and(whereB.eq("isRead", 0), whereB.eq("discussType", 0), whereB.ne("timeStamp", 0)), whereB.and(whereB.eq("isRead", 0), whereB.eq("discussType", 1), whereB.ne("timeStamp", 0))).query();
            // The where clause built above belongs to qb, so running qb itself returns the same
            // filtered, limited and ordered rows.
            list = qb.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Group 4/5/6/7/11 counterpart of queryByCreateLimit: up to countSum unread rows with non-zero
     * timeStamp, ordered by asc.
     */
    public List<PostsNotific> queryByCreateLimitHuo(long countSum, boolean asc) {
        List<PostsNotific> list = null;
        try {
            QueryBuilder<PostsNotific, String> qb = dao.queryBuilder();
            qb.limit(countSum).orderBy("timeStamp", asc);
            Where<PostsNotific, String> whereB = qb.where();
            list = whereB.or(whereB.and(whereB.eq("isRead", 0), whereB.eq("discussType", 4), whereB.ne("timeStamp", 0)), whereB.and(whereB.eq("isRead", 0), whereB.eq("discussType", 5), whereB.ne("timeStamp", 0))
                    , whereB.and(whereB.eq("isRead", 0), whereB.eq("discussType", 6), whereB.ne("timeStamp", 0)), whereB.and(whereB.eq("isRead", 0), whereB.eq("discussType", 7), whereB.ne("timeStamp", 0))
                    , whereB.and(whereB.eq("isRead", 0), whereB.eq("discussType", 11), whereB.ne("timeStamp", 0))
            ).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Group 4/5/6/7/11 counterpart of queryByCreateTime. For example, StartTime 5000, countSum 10
     * and asc false give the ten newest matching rows with 0 < timeStamp < 5000.
     */
    public List<PostsNotific> queryByCreateTimeHUO(long StartTime, long countSum, boolean asc) {
        Log.e("starttime", "" + StartTime);
        List<PostsNotific> list = null;
        try {
            QueryBuilder<PostsNotific, String> qb = dao.queryBuilder();
            qb.limit(countSum).orderBy("timeStamp", asc);
            Where<PostsNotific, String> whereB = qb.where();
            list = whereB.or(whereB.and(whereB.lt("timeStamp", StartTime), whereB.eq("discussType", 4), whereB.ne("timeStamp", 0)), whereB.and(whereB.lt("timeStamp", StartTime), whereB.eq("discussType", 5), whereB.ne("timeStamp", 0))
                    , whereB.and(whereB.lt("timeStamp", StartTime), whereB.eq("discussType", 6), whereB.ne("timeStamp", 0)), whereB.and(whereB.lt("timeStamp", StartTime), whereB.eq("discussType", 7), whereB.ne("timeStamp", 0))
                    , whereB.and(whereB.lt("timeStamp", StartTime), whereB.eq("discussType", 11), whereB.ne("timeStamp", 0))
            ).query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * True when at least one unread noticeType 1 row exists; all matching rows are loaded just to
     * test emptiness. Returns false on error.
     */
    public boolean queryHasReceiveNotify() {
        boolean ishas = false;
        try {
            QueryBuilder<PostsNotific, String> qb = dao.queryBuilder();
            Where<PostsNotific, String> whereB = qb.where();

            List<PostsNotific> list = whereB.and(whereB.eq("noticeType", 1), whereB.eq("isRead", 0)).query();

            if (list != null && list.size() > 0) {
                ishas = true;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ishas;
    }

    /**
     * 查询发出通知
     */
    public boolean queryHasPublishNotify() {
        // True when an unread noticeType 2 row exists whose discussType is anything but 10.
        boolean ishas = false;
        try {
            QueryBuilder<PostsNotific, String> qb = dao.queryBuilder();
            Where<PostsNotific, String> whereB = qb.where();

            List<PostsNotific> list = whereB.and(whereB.eq("noticeType", 2), whereB.eq("isRead", 0), whereB.ne("discussType", 10)).query();

            if (list != null && list.size() > 0) {
                ishas = true;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ishas;
    }


    /**
     * Counts unread rows in discussType 4, 5, 6, 7 or 11 with non-zero timeStamp; returns 0 when
     * none match or on error.
     */
    public int selectMyHuoDotNotific() {
        QueryBuilder<PostsNotific, String> qb = null;
        try {
            qb = dao.queryBuilder();
            Where<PostsNotific, String> whereB = qb.where();
            List<PostsNotific> list = whereB.or(whereB.and(whereB.eq("isRead", 0), whereB.eq("discussType", 4), whereB.ne("timeStamp", 0)), whereB.and(whereB.eq("isRead", 0), whereB.eq("discussType", 5), whereB.ne("timeStamp", 0))
                    , whereB.and(whereB.eq("isRead", 0), whereB.eq("discussType", 6), whereB.ne("timeStamp", 0)), whereB.and(whereB.eq("isRead", 0), whereB.eq("discussType", 7), whereB.ne("timeStamp", 0))
                    , whereB.and(whereB.eq("isRead", 0), whereB.eq("discussType", 11), whereB.ne("timeStamp", 0))
            ).query();
            if (list != null && list.size() > 0) {
                return list.size();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Same filter as selectMyHuoDotNotific but returns the rows themselves, unordered and
     * unlimited; null on error.
     */
    public List<PostsNotific> selectUnReadMyHuoPost() {

        QueryBuilder<PostsNotific, String> qb = null;
        List<PostsNotific> list = null;
        try {
            qb = dao.queryBuilder();

            Where<PostsNotific, String> whereB = qb.where();
            list = whereB.or(whereB.and(whereB.eq("isRead", 0), whereB.eq("discussType", 4), whereB.ne("timeStamp", 0)), whereB.and(whereB.eq("isRead", 0), whereB.eq("discussType", 5), whereB.ne("timeStamp", 0))
                    , whereB.and(whereB.eq("isRead", 0), whereB.eq("discussType", 6), whereB.ne("timeStamp", 0)), whereB.and(whereB.eq("isRead", 0), whereB.eq("discussType", 7), whereB.ne("timeStamp", 0))
                    , whereB.and(whereB.eq("isRead", 0), whereB.eq("discussType", 11), whereB.ne("timeStamp", 0))
            ).query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;

    }


    /**
     * Returns the userId of the newest unread row in the 4/5/6/7/11 group. timeStamp 0 rows are
     * not excluded; returns 0 when none match.
     */
    public long selectMyHuoDotNotificUserId() {
        QueryBuilder<PostsNotific, String> qb = null;
        try {
            qb = dao.queryBuilder();
            qb.limit(1L).orderBy("timeStamp", false);

            Where<PostsNotific, String> whereB = qb.where();
            List<PostsNotific> list = whereB.or(whereB.and(whereB.eq("isRead", 0), whereB.eq("discussType", 4)), whereB.and(whereB.eq("isRead", 0), whereB.eq("discussType", 5))
                    , whereB.and(whereB.eq("isRead", 0), whereB.eq("discussType", 6)), whereB.and(whereB.eq("isRead", 0), whereB.eq("discussType", 7))
                    , whereB.and(whereB.eq("isRead", 0), whereB.eq("discussType", 11))
            ).query();
            if (list != null && list.size() > 0) {
                return list.get(0).getUserId();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * 清理动态列表
     */
    public int clearForList(List<PostsNotific> list) {

        // Deletes each given row through the DAO and sums the counts; a row already gone adds 0,
        // and a null list throws.
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            count += dao.delete(list.get(i));
        }
        return count;
    }

    /**
     * Removes every row in the 4/5/6/7/11 group regardless of isRead, in one statement that
     * returns no count.
     */
    public void clearForListHuo() {
        sqlitedatabase.execSQL(" delete from PostsNotific where (DISCUSSTYPE = '4' OR DISCUSSTYPE = '5' OR DISCUSSTYPE = '6' OR DISCUSSTYPE = '7' OR DISCUSSTYPE = '11') ");
    }


    /**
     * Removes every discussType 0 or 1 row, read or not, in one raw statement.
     */
    public void clearForList() {
        sqlitedatabase.execSQL(" delete from PostsNotific where (DISCUSSTYPE = '0' OR DISCUSSTYPE = '1' ) ");
    }

    /**
     * Writes status into DISCUSSTYPE for every row with the given postid; both values are passed
     * as bound parameters rather than spliced into the SQL.
     */
    public void updateByPosts(long id, String status) {
        sqlitedatabase.execSQL(" update PostsNotific set DISCUSSTYPE=?  where postid=? ", new Object[]{status, String.valueOf(id)});
    }

    /**
     * Sets discussType on every row for the post through the DAO, one update per row. If the
     * lookup fails, list stays null and nothing changes.
     */
    public void updatePostStatus(long id, int status) {

        List<PostsNotific> list = null;
        try {
            QueryBuilder<PostsNotific, String> qb = dao.queryBuilder();
            Where<PostsNotific, String> whereB = qb.where();
            list = whereB.eq("postId", id).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (list != null && list.size() > 0) {
            for (PostsNotific postsNotific : list) {
                postsNotific.setDiscussType(status);
                update(postsNotific);
            }
        }

    }


    /**
     * 通过动态id返回通知
     */
    public PostsNotific queryByPostId(long post_id) {

        // When several rows share the postId, only the first returned is used; null when none
        // match.
        List<PostsNotific> list = null;
        try {
            QueryBuilder<PostsNotific, String> qb = dao.queryBuilder();
            Where<PostsNotific, String> whereB = qb.where();
            list = whereB.eq("postId", post_id).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list != null && list.size() > 0 ? list.get(0) : null;
    }


}
