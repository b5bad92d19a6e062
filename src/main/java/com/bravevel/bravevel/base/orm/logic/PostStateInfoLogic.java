/*
 * Stores per-post state rows through a DAO from the database helper, with delete, update, clear,
 * insert, batch insert and lookups by post id. createOrUpdate ties the lookup to the writes: the
 * first row with the same post id lends its id and table version to the incoming DTO, which is
 * then updated. Otherwise the DTO is inserted.
 */
package com.bravevel.bravevel.base.orm.logic;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.PostStateInfo;

import java.util.List;

public class PostStateInfoLogic {

    private DatabaseHelper helper = null;

    private RuntimeExceptionDao<PostStateInfo, String> dao = null;

    public PostStateInfoLogic(DatabaseHelper helper) {
        this.helper = helper;
        this.dao = helper.getPostStateInfosDao();
    }

    /**
     * 删除帖子状态信息
     *
     * @param dto 帖子状态信息DTO
     * @return 返回数据库处理状态
     */
    public int delete(PostStateInfo dto) {
        return this.dao.delete(dto);
    }

    /**
     * 更新帖子状态信息
     *
     * @param dto 帖子状态信息DTO
     * @return 返回数据库处理状态
     */
    public int update(PostStateInfo dto) {
        return this.dao.update(dto);
    }

    /**
     * 清除所有帖子状态信息
     *
     * @return 返回删除的条数
     */
    public int clear() {
        // Deletes row by row after loading the whole table, returning the summed delete counts, or
        // 0 when the table is empty.
        List<PostStateInfo> list = this.dao.queryForAll();
        int result = 0;
        for (int i = 0; i < list.size(); i++) {
            result += this.dao.delete(list.get(i));
        }
        return result;
    }

    /**
     * 创建帖子状态信息，失败时返回0
     *
     * @param dto 帖子状态信息DTO
     * @return 返回数据库处理状态
     */
    public int create(PostStateInfo dto) {
        // Any exception is printed and 0 is returned, the same value createList adds for a row
        // that was not inserted.
        int result = 0;
        try {
            result = this.dao.create(dto);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Returns every row with this post id, or an empty list when there are none.
     */
    public List<PostStateInfo> selectByPostId(String postId) {
        List<PostStateInfo> l = this.dao.queryForEq("postId",
                postId);
        return l;
    }

    /**
     * Differs from selectByPostId only in letter case. It returns the first match, or null when
     * nothing matches, so callers must check for null.
     */
    public PostStateInfo selectBypostId(String postId) {
        List<PostStateInfo> l = this.dao.queryForEq("postId",
                postId);
        if (l != null && l.size() > 0) {
            return l.get(0);
        } else {
            return null;
        }
    }

    /**
     * 根据提供的数据列表，逐条创建数据
     *
     * @param result 待创建的数据列表
     * @return 数据处理受影响的行数
     */
    public int createList(PostStateInfo[] result) {
        // Each element goes through create, so a row whose insert threw adds 0 to the count.
        int count = 0;
        for (PostStateInfo mdl : result) {
            count += create(mdl);
        }
        return count;
    }

    /**
     * 按帖子ID创建或更新帖子状态信息
     *
     * @param dto 帖子状态信息DTO
     * @return 返回数据库处理状态
     */
    public int createOrUpdate(PostStateInfo dto) {
        List<PostStateInfo> list = this.selectByPostId(dto.getPostId());

        int result;
        // When several rows share the post id, only the first is treated as the row to update.
        if (list.size() > 0) {
            PostStateInfo orignal = list.get(0);
            dto.setId(orignal.getId());
            dto.setTableVer(orignal.getTableVer());
            result = update(dto);
        } else {
            result = create(dto);
        }

        return result;
    }
}
