/*
 * Reads and writes post social-info rows through a DAO from the database helper, filtering by post
 * id, type, comment id, user id, uuid and a needRequest flag. Query methods catch SQLException,
 * print it and return an empty list, so query failures never reach callers as exceptions. The two
 * deleteByPostId overloads bypass the DAO and run raw SQL on the helper's writable database, which
 * is why the helper is kept as a field. createOrUpdate picks its lookup by type, then either
 * updates over the first match or inserts.
 */
package com.bravevel.bravevel.base.orm.logic;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.PostSocialInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PostSocialInfoLogic {
    private DatabaseHelper helper = null;

    private RuntimeExceptionDao<PostSocialInfo, String> dao = null;

    public PostSocialInfoLogic(DatabaseHelper helper) {
        this.helper = helper;
        this.dao = helper.getPostSocialInfoDao();
    }

    /**
     * 删除帖子社交信息
     *
     * @param dto 帖子社交信息DTO
     * @return 返回数据库处理状态
     */
    public int delete(PostSocialInfo dto) {
        return this.dao.delete(dto);
    }

    /**
     * 更新帖子社交信息
     *
     * @param dto 帖子社交信息DTO
     * @return 返回数据库处理状态
     */
    public int update(PostSocialInfo dto) {
        return this.dao.update(dto);
    }

    /**
     * 清除所有帖子社交信息
     *
     * @return 返回删除的条数
     */
    public int clear() {
        // Loads every row into memory and deletes each one separately. The return is the sum of
        // the per-row delete counts, so an empty table gives 0.
        List<PostSocialInfo> list = this.dao.queryForAll();
        int result = 0;
        for (int i = 0; i < list.size(); i++) {
            result += this.dao.delete(list.get(i));
        }
        return result;
    }

    /**
     * 创建帖子社交信息，失败时返回-1
     *
     * @param dto 帖子社交信息DTO
     * @return 返回数据库处理状态
     */
    public int create(PostSocialInfo dto) {
        // Starts at -1, so an insert that threw returns -1 and can be told apart from one that
        // inserted no rows.
        int result = -1;
        try {
            result = this.dao.create(dto);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断数据表是否存在
     *
     * @return 返回数据表是否存在
     */
    public boolean isTableExist() {
        return this.dao.isTableExists();
    }

    /**
     * 根据帖子ID和类型获取社交信息，按创建时间倒序
     *
     * @param postId 帖子ID
     * @param type 类型
     * @return 返回社交信息列表
     */
    public List<PostSocialInfo> selectByPostId(String postId, int type) {
        QueryBuilder<PostSocialInfo, String> queryBuilder = this.dao
                .queryBuilder();

        List<PostSocialInfo> list;

        try {
            // Orders by createTime with ascending set to false, so the newest rows come first.
            // Both postId and type must match.
            list = queryBuilder
                    .orderBy("createTime", false)
                    .where()
                    .eq("postId", postId)
                    .and()
                    .eq("type", type)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
            list = new ArrayList<PostSocialInfo>();
        }
        return list;
    }

    /**
     * 根据帖子ID、评论ID和类型获取社交信息
     *
     * @param postId 帖子ID
     * @param commentId 评论ID
     * @param type 类型
     * @return 返回社交信息列表
     */
    public List<PostSocialInfo> selectByPostIdAndCommentId(String postId, String commentId, int type) {
        QueryBuilder<PostSocialInfo, String> queryBuilder = this.dao
                .queryBuilder();

        List<PostSocialInfo> list;

        try {
            // All three columns must match. createOrUpdate uses this lookup for type 1.
            list = queryBuilder
                    .where().
                            eq("postId", postId)
                    .and()
                    .eq("type", type)
                    .and()
                    .eq("commentId", commentId)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
            list = new ArrayList<PostSocialInfo>();
        }
        return list;
    }

    /**
     * 根据帖子ID、用户ID和类型获取社交信息
     *
     * @param postId 帖子ID
     * @param userId 用户ID
     * @param type 类型
     * @return 返回社交信息列表
     */
    public List<PostSocialInfo> selectByPostIdAndUserId(String postId, String userId, int type) {
        QueryBuilder<PostSocialInfo, String> queryBuilder = this.dao
                .queryBuilder();

        List<PostSocialInfo> list;

        try {
            // Same shape as the comment lookup, but keyed by user id. createOrUpdate uses it for
            // type 0.
            list = queryBuilder
                    .where().
                            eq("postId", postId)
                    .and()
                    .eq("type", type)
                    .and()
                    .eq("userId", userId)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
            list = new ArrayList<PostSocialInfo>();
        }
        return list;
    }

    /**
     * 获取所有需要请求的社交信息
     *
     * @return 返回社交信息列表
     */
    public List<PostSocialInfo> selectByNeedRequest() {
        QueryBuilder<PostSocialInfo, String> queryBuilder = this.dao
                .queryBuilder();

        List<PostSocialInfo> list;

        try {
            // Returns every row whose needRequest equals 1, whatever its post or type.
            list = queryBuilder
                    .where()
                    .eq("needRequest", 1)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
            list = new ArrayList<PostSocialInfo>();
        }
        return list;
    }

    /**
     * Returns pending rows, those with needRequest equal to 1, whose type is 11.
     */
    public List<PostSocialInfo> selectLikeListByNeedRequest() {
        QueryBuilder<PostSocialInfo, String> queryBuilder = this.dao
                .queryBuilder();

        List<PostSocialInfo> list;

        try {
            list = queryBuilder
                    .where()
                    .eq("needRequest", 1)
                    .and()
                    .eq("type", 11)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
            list = new ArrayList<PostSocialInfo>();
        }
        return list;
    }

    /**
     * 根据uuid获取需要请求的社交信息
     *
     * @param uuid uuid
     * @return 返回社交信息列表
     */
    public List<PostSocialInfo> selectByNeedRequest(String uuid) {
        // Overload that narrows the pending rows to a single uuid.
        QueryBuilder<PostSocialInfo, String> queryBuilder = this.dao
                .queryBuilder();

        List<PostSocialInfo> list;

        try {
            list = queryBuilder
                    .where()
                    .eq("needRequest", 1)
                    .and()
                    .eq("uuid", uuid)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
            list = new ArrayList<PostSocialInfo>();
        }

        return list;
    }

    /**
     * 根据uuid删除第一条匹配的社交信息
     *
     * @param UUID uuid
     */
    public void deleteByUUid(String UUID) {
        // Only the first row with this uuid is deleted, and a uuid with no rows leaves the table
        // unchanged.
        List<PostSocialInfo> list = this.dao.queryForEq("uuid", UUID);

        if (list != null && list.size() > 0) {
            this.dao.delete(list.get(0));
        }

    }

    /**
     * Deletes the rows of one post and type whose needRequest is '0', leaving rows that are still
     * flagged for a request. The type is bound as its decimal string, for example 11 as "11".
     * Because this runs through execSQL, no deleted-row count is returned.
     */
    public void deleteByPostId(String postId, int type) {
        String sqlString = " delete from PostSocialInfo where (type = ? AND postId = ? AND needRequest = '0') ";

        SQLiteDatabase sqlitedatabase = this.helper.getWritableDatabase();
        sqlitedatabase.execSQL(sqlString, new Object[]{String.valueOf(type), postId});

    }

    /**
     * Removes every row for the post, whatever its type or needRequest flag.
     */
    public void deleteByPostId(String postId) {
        String sqlString = " delete from PostSocialInfo where postId = ?";

        SQLiteDatabase sqlitedatabase = this.helper.getWritableDatabase();
        sqlitedatabase.execSQL(sqlString, new Object[]{postId});

    }

    /**
     * 创建或者更新帖子社交信息
     *
     * @param dto 帖子社交信息DTO
     */

    public int createOrUpdate(PostSocialInfo dto) {
        List<PostSocialInfo> list = null;

        // Types other than 0 and 1 leave the list null, so the method always inserts for them.
        if (dto.getType() == 1) {
            list = this.selectByPostIdAndCommentId(dto.getPostId(), dto
                    .getCommentId(), dto.getType());
        } else if (dto.getType() == 0) {
            list = this.selectByPostIdAndUserId(dto.getPostId(), dto
                    .getUserId(), dto.getType());
        }

        int result;
        if (list != null && list.size() > 0) {
            PostSocialInfo orignal = list.get(0);
            // Copies the matched row's id and table version onto the incoming DTO so that update
            // targets the stored row. The caller's DTO object is changed as a side effect.
            dto.setId(orignal.getId());
            dto.setTableVer(orignal.getTableVer());
            result = update(dto);
        } else {
            // create returns -1 when the insert throws, so a caller can receive -1 here rather
            // than a row count.
            result = create(dto);
        }

        return result;
    }
}
