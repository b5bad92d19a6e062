/*
 * Stores PostsInfo rows through an ORMLite runtime-exception DAO and answers the list queries a
 * post feed needs. Single-row writes and the upsert find rows by the postId column rather than by
 * the DAO key. Each list query follows one recipe: cap the row count, sort on a column the caller
 * names, add its own status or user filters, and exclude any row whose deleted, canceled or
 * reported flag equals 1. The selectByLe variants add a strict less-than bound on the sort column,
 * so a caller can fetch the next page by passing the sort value of the last row it already holds.
 * A query that throws SQLException prints the error and returns an empty list, so callers get the
 * same result from a failed query as from one that found nothing.
 */
package com.bravevel.bravevel.base.orm.logic;

import android.database.sqlite.SQLiteDatabase;

import com.app.yunhuoer.base.YHApplication;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.PostsInfo;
import com.bravevel.bravevel.utils.AgentSharedPreferences;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Each instance works only through the DAO that its constructor fetched for the given suffix.
 */
public class PostsInfoLogic {
    /**
     * The runtime-exception DAO wraps SQL failures from its own methods (create, update, delete,
     * queryForEq) in unchecked exceptions. QueryBuilder.query and Where.query still declare
     * SQLException, which is why only the list queries carry try/catch blocks.
     */
    private RuntimeExceptionDao<PostsInfo, String> dao;

    private DatabaseHelper helper = null;

    SQLiteDatabase sqlitedatabase;

    /**
     * The DAO is fetched once here, so the suffix stays fixed for the object's life. The writable
     * database is also requested during construction.
     */
    public PostsInfoLogic(DatabaseHelper helper, String suffix) {
        this.helper = helper;
        this.dao = helper.getPostInfoDao(suffix);
        sqlitedatabase = helper.getWritableDatabase();
    }

    /**
     * Stamps table version 1 on the object before inserting it, and returns the DAO's count of
     * rows created.
     */
    public int create(PostsInfo postsInfo) {
        postsInfo.setTableVer(1);
        return dao.create(postsInfo);
    }

    /**
     * ORMLite matches the row by the object's DAO id field, not by postId, writes every column and
     * returns the number of rows changed.
     */
    public int update(PostsInfo postsInfo) {
        return dao.update(postsInfo);
    }

    /**
     * Read-modify-write keyed on postId. If no row has that postId, nothing is written and no
     * error is raised. Otherwise the status is changed on the loaded object and the whole row is
     * written back.
     */
    public void updatePostInfoStatus(long postId, int postStatus) {
        PostsInfo p = selectByPostId(postId);
        if (p != null) {
            p.setPostStatus(postStatus);
            dao.update(p);
        }
    }

    /**
     * Passes false, so announceTime2 is carried over only to the extent that copyPostInfo itself
     * copies it.
     */
    public void createOrUpdate(PostsInfo postsInfo) {
        createOrUpdate(postsInfo, false);
    }

    /**
     * Upsert keyed on postId. When no row matches, the passed object is inserted as it is. When a
     * row exists, the incoming values are copied onto the loaded object and that object is
     * updated, so the stored row's own DAO id drives the update. announceTime2 is set before
     * copyPostInfo runs, so if copyPostInfo also writes that field, its value wins.
     */
    public void createOrUpdate(PostsInfo postsInfo, boolean copyAnnounceTime2) {
        PostsInfo p = selectByPostId(postsInfo.getPostId());
        if (p == null) {
            dao.create(postsInfo);
        } else {
            if (copyAnnounceTime2) {
                p.setAnnounceTime2(postsInfo.getAnnounceTime2());
            }
            p.copyPostInfo(postsInfo);
            dao.update(p);
        }
    }

    /**
     * ORMLite matches by the object's DAO id and returns the count of rows removed.
     */
    public int delete(PostsInfo postsInfo) {
        return dao.delete(postsInfo);
    }

    public PostsInfo selectByPostId(long postId) {
        // queryForEq builds an equality query on the postId column with no sort. If several rows
        // share a postId, the first one the database returns is used, and which one that is, is
        // not fixed here. An empty result yields null, which the write helpers above use to choose
        // between doing nothing, inserting and updating.
        List<PostsInfo> list = dao.queryForEq("postId", postId);
        return (list == null || list.size() == 0) ? null : list.get(0);
    }

    /**
     * Filters on postStatus equal to status plus the three exclusion flags. Example:
     * ("createTime", 20, false, 1) returns at most 20 rows with postStatus 1, largest createTime
     * first. Overloads of this name are told apart only by parameter order and types.
     */
    public List<PostsInfo> selectByCreateTime(String orderCol, long count, boolean asc, int status) {
        // This empty list is what the caller gets back when the query throws SQLException.
        // Unchecked exceptions are not caught and propagate.
        List<PostsInfo> data = new ArrayList<PostsInfo>();
        try {
            QueryBuilder<PostsInfo, String> qb = dao.queryBuilder();
            // The limit and sort are set on the builder and the where clause is added afterwards.
            // In SQL the cap applies after filtering and sorting: with 35 matching rows and count
            // 20, the first 20 in sort order come back.
            qb.limit(count);
            qb.orderBy(orderCol, asc);
            data = qb.where().eq("postStatus", status).and().ne("deleted", 1).
                    and().ne("canceled", 1).and().ne("reported", 1).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * No status or user filter, so every row not flagged deleted, canceled or reported is
     * eligible.
     */
    public List<PostsInfo> selectByCreateTime(String orderCol, long count, boolean asc) {
        List<PostsInfo> data = new ArrayList<PostsInfo>();
        try {
            QueryBuilder<PostsInfo, String> qb = dao.queryBuilder();
            qb.limit(count);
            qb.orderBy(orderCol, asc);
            data = qb.where().ne("deleted", 1).
                    and().ne("canceled", 1).and().ne("reported", 1).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Keeps only rows whose relationType and subType are both 2, plus the exclusion flags.
     */
    public List<PostsInfo> selectByCreateTimeForLiveRelation(String orderCol, long count, boolean asc) {
        List<PostsInfo> data = new ArrayList<PostsInfo>();
        try {
            QueryBuilder<PostsInfo, String> qb = dao.queryBuilder();
            qb.limit(count);
            qb.orderBy(orderCol, asc);
            data = qb.where().eq("relationType", 2).and().eq("subType", 2).
                    and().ne("deleted", 1).
                    and().ne("canceled", 1).and().ne("reported", 1).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * Same as the unfiltered list, with postType equal to the given value.
     */
    public List<PostsInfo> selectByCreateTimeByPostType(String orderCol, int postType, long count, boolean asc) {
        List<PostsInfo> data = new ArrayList<PostsInfo>();
        try {
            QueryBuilder<PostsInfo, String> qb = dao.queryBuilder();
            qb.limit(count);
            qb.orderBy(orderCol, asc);
            data = qb.where().eq("postType", postType).
                    and().ne("deleted", 1).
                    and().ne("canceled", 1).and().ne("reported", 1).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    public List<PostsInfo> selectByCreateTimeForHuoReceive(String orderCol,
                                                           long userId, long count, boolean asc) {
        List<PostsInfo> data = new ArrayList<PostsInfo>();
        try {
            QueryBuilder<PostsInfo, String> qb = dao.queryBuilder();
            qb.limit(count);
            qb.orderBy(orderCol, asc);
            // ORMLite's Where works as a stack. Each eq pushes a clause, each and(...) pops the
            // clauses passed to it and pushes their conjunction, and or(...) pops the three groups
            // and pushes their disjunction. The chained and().ne calls then join the exclusion
            // flags to the whole disjunction: (A OR B OR C) AND deleted<>1 AND canceled<>1 AND
            // reported<>1. Every group needs invited 1 and applyed 0. Status 1 suffices on its
            // own, while status 3 or 6 also needs contracted 0. Example: a row with invited 1,
            // applyed 0, status 3 and contracted 1 is left out.
            Where<PostsInfo, String> where = qb.where();
            where.or(
                    where.and(
                            where.eq("invited", 1),
                            where.eq("applyed", 0),
                            where.eq("postStatus", 1)
                    ),
                    where.and(
                            where.eq("invited", 1),
                            where.eq("applyed", 0),
                            where.eq("postStatus", 3),
                            where.eq("contracted", 0)
                    ),
                    where.and(
                            where.eq("invited", 1),
                            where.eq("applyed", 0),
                            where.eq("postStatus", 6),
                            where.eq("contracted", 0)
                    )
            );
            where.and().ne("deleted", 1).
                    and().ne("canceled", 1).
                    and().ne("reported", 1);
            // Where.query runs the builder's full statement, so the limit and sort set on qb still
            // apply.
            data = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    public List<PostsInfo> selectByCreateTimeForHuoBeApply(String orderCol,
                                                           long userId, long count, boolean asc) {
        List<PostsInfo> data = new ArrayList<PostsInfo>();
        try {
            QueryBuilder<PostsInfo, String> qb = dao.queryBuilder();
            qb.limit(count);
            qb.orderBy(orderCol, asc);
            // One flat AND chain: rows created by userId with postStatus 1 and applyed 1, minus
            // the flagged ones. No grouping is needed because no OR is involved.
            data = qb.where().
                    eq("createUserId", userId)
                    .and().eq("postStatus", 1).
                    and().eq("applyed", 1).
                    and().ne("deleted", 1).
                    and().ne("canceled", 1).
                    and().ne("reported", 1).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    public List<PostsInfo> selectByCreateTimeForHuoPublish(String orderCol,
                                                           long userId, long count, boolean asc) {
        List<PostsInfo> data = new ArrayList<PostsInfo>();
        try {
            QueryBuilder<PostsInfo, String> qb = dao.queryBuilder();
            qb.limit(count);
            qb.orderBy(orderCol, asc);

            // Rows created by userId that are in postStatus 1 and not flagged.
            Where<PostsInfo, String> where = qb.where();
            where.eq("postStatus", 1).
                    and().eq("createUserId", userId).
                    and().ne("deleted", 1).
                    and().ne("canceled", 1).
                    and().ne("reported", 1);
            data = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    public List<PostsInfo> selectByCreateTimeForHuoApply(String orderCol,
                                                         long userId, long count, boolean asc) {
        List<PostsInfo> data = new ArrayList<PostsInfo>();
        try {
            QueryBuilder<PostsInfo, String> qb = dao.queryBuilder();
            qb.limit(count);
            qb.orderBy(orderCol, asc);

            // Same grouped shape as the invited query above, but keyed on applyed 1. Status 1
            // suffices; status 3 or 6 also needs contracted 0. The top-level ne on createUserId
            // drops the caller's own posts, so a row created by userId never appears, even when it
            // matches a group.
            Where<PostsInfo, String> where = qb.where();
            where.or(
                    where.and(
                            where.eq("applyed", 1),
                            where.eq("postStatus", 1)
                    ),
                    where.and(
                            where.eq("applyed", 1),
                            where.eq("postStatus", 3),
                            where.eq("applyed", 1),
                            where.eq("contracted", 0)
                    ),
                    where.and(
                            where.eq("applyed", 1),
                            where.eq("postStatus", 6),
                            where.eq("applyed", 1),
                            where.eq("contracted", 0)
                    )
            );
            where.and().
                    ne("createUserId", userId).
                    and().ne("deleted", 1).
                    and().ne("canceled", 1).
                    and().ne("reported", 1);
            data = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }


    // posts created by the current user, or contracted and ended posts of others, in the given status
    public List<PostsInfo> selectByCreateTime(String orderCol, int postStatus, long count, boolean asc) {
        List<PostsInfo> data = new ArrayList<PostsInfo>();
        try {
            QueryBuilder<PostsInfo, String> qb = dao.queryBuilder();
            qb.limit(count);
            qb.orderBy(orderCol, asc);

            // The current user's id is read from stored user info on every call and compared as a
            // String against createUserId. Example for the second group: with postStatus 4
            // requested, another user's row with status 4, contracted 1 and ended 0 is excluded,
            // and it is included once ended is 1.
            String userId = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();
            Where<PostsInfo, String> where = qb.where();
            where.or(
                    where.and(
                            where.eq("createUserId", userId),
                            where.eq("postStatus", postStatus)
                    ),
                    where.and(
                            where.ne("createUserId", userId),
                            where.eq("contracted", 1),
                            where.eq("ended", 1),
                            where.eq("postStatus", postStatus)
                    )
            );

            where.and().
                    ne("deleted", 1).
                    and().ne("canceled", 1).
                    and().ne("reported", 1);
            data = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Matches the overload above except that the creator id comes from the caller as a long, and
     * other users' rows need only contracted 1, not ended 1. Example: another user's row with
     * status 2, contracted 1 and ended 0 passes here but not in the stored-user overload.
     */
    public List<PostsInfo> selectByCreateTime(String orderCol,
                                              long userId, int postStatus, long count, boolean asc) {
        List<PostsInfo> data = new ArrayList<PostsInfo>();
        try {
            QueryBuilder<PostsInfo, String> qb = dao.queryBuilder();
            qb.limit(count);
            qb.orderBy(orderCol, asc);

            Where<PostsInfo, String> where = qb.where();
            where.or(
                    where.and(
                            where.eq("createUserId", userId),
                            where.eq("postStatus", postStatus)
                    ),
                    where.and(
                            where.ne("createUserId", userId),
                            where.eq("contracted", 1),
                            where.eq("postStatus", postStatus)
                    )
            );

            where.and().
                    ne("deleted", 1).
                    and().ne("canceled", 1).
                    and().ne("reported", 1);
            data = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * Drafts are rows with postStatus 0.
     */
    public List<PostsInfo> selectByCreateTimeForDraft(String orderCol, long count, boolean asc) {
        List<PostsInfo> data = new ArrayList<PostsInfo>();
        try {
            QueryBuilder<PostsInfo, String> qb = dao.queryBuilder();
            qb.limit(count);
            qb.orderBy(orderCol, asc);
            data = qb.where().eq("postStatus", 0).
                    and().ne("deleted", 1).
                    and().ne("canceled", 1).
                    and().ne("reported", 1).
                    query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * The complement of the draft query: any postStatus other than 0.
     */
    public List<PostsInfo> selectByCreateTimeForPublish(String orderCol, long count, boolean asc) {
        List<PostsInfo> data = new ArrayList<PostsInfo>();
        try {
            QueryBuilder<PostsInfo, String> qb = dao.queryBuilder();
            qb.limit(count);
            qb.orderBy(orderCol, asc);
            data = qb.where().ne("postStatus", 0).
                    and().ne("deleted", 1).
                    and().ne("canceled", 1).
                    and().ne("reported", 1).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    // lt = less than: only rows before the given value of the order column
    public List<PostsInfo> selectByLeCreateTime(String orderCol, long time, long count, boolean asc) {
        List<PostsInfo> data = new ArrayList();
        try {
            QueryBuilder<PostsInfo, String> qb = dao.queryBuilder();
            qb.limit(count);
            qb.orderBy(orderCol, asc);
            data = qb.where().ne("deleted", 1).and().ne("canceled", 1).and().ne("reported", 1).
                    and().lt(orderCol, time).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    public List<PostsInfo> selectByLeCreateTimeForHuoApply(String orderCol,
                                                           long userId, long time, long count, boolean asc) {
        List<PostsInfo> data = new ArrayList<PostsInfo>();
        try {
            QueryBuilder<PostsInfo, String> qb = dao.queryBuilder();
            qb.limit(count);
            qb.orderBy(orderCol, asc);

            // Same applyed groups as the unpaged applyed query. The strict bound and the
            // createUserId exclusion are ANDed at the top level, so they constrain all three
            // groups.
            Where<PostsInfo, String> where = qb.where();
            where.or(
                    where.and(
                            where.eq("applyed", 1),
                            where.eq("postStatus", 1)
                    ),
                    where.and(
                            where.eq("applyed", 1),
                            where.eq("postStatus", 3),
                            where.eq("applyed", 1),
                            where.eq("contracted", 0)
                    ),
                    where.and(
                            where.eq("applyed", 1),
                            where.eq("postStatus", 6),
                            where.eq("applyed", 1),
                            where.eq("contracted", 0)
                    )
            );
            where.and().lt(orderCol, time).
                    and().ne("createUserId", userId).
                    and().ne("deleted", 1).
                    and().ne("canceled", 1).
                    and().ne("reported", 1);
            data = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    public List<PostsInfo> selectByLeCreateTimeForHuoPublish(String orderCol,
                                                             long userId, long time, long count, boolean asc) {
        List<PostsInfo> data = new ArrayList<PostsInfo>();
        try {
            QueryBuilder<PostsInfo, String> qb = dao.queryBuilder();
            qb.limit(count);
            qb.orderBy(orderCol, asc);

            // Rows created by userId in postStatus 1 whose sort value is strictly below time.
            Where<PostsInfo, String> where = qb.where();
            where.eq("postStatus", 1).
                    and().eq("createUserId", userId).
                    and().lt(orderCol, time).
                    and().ne("deleted", 1).
                    and().ne("canceled", 1).
                    and().ne("reported", 1);
            data = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    public List<PostsInfo> selectByLeCreateTimeForHuoReceive(String orderCol,
                                                             long userId, long time, long count, boolean asc) {
        List<PostsInfo> data = new ArrayList<PostsInfo>();
        try {
            QueryBuilder<PostsInfo, String> qb = dao.queryBuilder();
            qb.limit(count);
            qb.orderBy(orderCol, asc);
            // Same invited groups as the unpaged invited query. The bound comes after the
            // exclusion flags, but since all of these are joined by AND, the order has no effect
            // on the result.
            Where<PostsInfo, String> where = qb.where();
            where.or(
                    where.and(
                            where.eq("invited", 1),
                            where.eq("applyed", 0),
                            where.eq("postStatus", 1)
                    ),
                    where.and(
                            where.eq("invited", 1),
                            where.eq("applyed", 0),
                            where.eq("postStatus", 3),
                            where.eq("contracted", 0)
                    ),
                    where.and(
                            where.eq("invited", 1),
                            where.eq("applyed", 0),
                            where.eq("postStatus", 6),
                            where.eq("contracted", 0)
                    )
            );
            where.and().ne("deleted", 1).and().ne("canceled", 1).and().ne("reported", 1)
                    .and().lt(orderCol, time);
            data = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    public List<PostsInfo> selectByLeCreateTimeForHuoBeApply(String orderCol,
                                                             long userId, long time, long count, boolean asc) {
        List<PostsInfo> data = new ArrayList<PostsInfo>();
        try {
            QueryBuilder<PostsInfo, String> qb = dao.queryBuilder();
            qb.limit(count);
            qb.orderBy(orderCol, asc);
            // Paged form of the applyed-by-creator query: postStatus 1, applyed 1, created by
            // userId and strictly below time.
            data = qb.where().lt(orderCol, time)
                    .and().eq("createUserId", userId)
                    .and().eq("postStatus", 1).
                    and().eq("applyed", 1).
                    and().ne("deleted", 1).
                    and().ne("canceled", 1).
                    and().ne("reported", 1).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Paged form of the postType query, with a strict bound on the sort column.
     */
    public List<PostsInfo> selectByLeCreateTimeByPostType(String orderCol, int postType, long time, long count, boolean asc) {
        List<PostsInfo> data = new ArrayList();
        try {
            QueryBuilder<PostsInfo, String> qb = dao.queryBuilder();
            qb.limit(count);
            qb.orderBy(orderCol, asc);
            data = qb.where().lt(orderCol, time).
                    and().eq("postType", postType).
                    and().ne("deleted", 1).
                    and().ne("canceled", 1).and().ne("reported", 1).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Paged form of the relationType/subType 2 query.
     */
    public List<PostsInfo> selectByLeCreateTimeForLiveRelation(String orderCol, long time, long count, boolean asc) {
        List<PostsInfo> data = new ArrayList();
        try {
            QueryBuilder<PostsInfo, String> qb = dao.queryBuilder();
            qb.limit(count);
            qb.orderBy(orderCol, asc);
            data = qb.where().lt(orderCol, time).
                    and().eq("relationType", 2).and().eq("subType", 2).
                    and().ne("deleted", 1).
                    and().ne("canceled", 1).and().ne("reported", 1).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Paged drafts: postStatus 0 and strictly below time.
     */
    public List<PostsInfo> selectByLeCreateTimeForDraft(String orderCol, long time, long count, boolean asc) {
        List<PostsInfo> data = new ArrayList();
        try {
            QueryBuilder<PostsInfo, String> qb = dao.queryBuilder();
            qb.limit(count);
            qb.orderBy(orderCol, asc);
            data = qb.where().lt(orderCol, time).and().eq("postStatus", 0).
                    and().ne("deleted", 1).
                    and().ne("canceled", 1).and().ne("reported", 1).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Paged non-drafts: any postStatus except 0 and strictly below time.
     */
    public List<PostsInfo> selectByLeCreateTimeForPublish(String orderCol, long time, long count, boolean asc) {
        List<PostsInfo> data = new ArrayList();
        try {
            QueryBuilder<PostsInfo, String> qb = dao.queryBuilder();
            qb.limit(count);
            qb.orderBy(orderCol, asc);
            data = qb.where().lt(orderCol, time).and().ne("postStatus", 0).
                    and().ne("deleted", 1).
                    and().ne("canceled", 1).and().ne("reported", 1).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    public List<PostsInfo> selectByLeCreateTime(String orderCol, int postStatus, long time, long count, boolean asc) {
        List<PostsInfo> data = new ArrayList();
        try {
            QueryBuilder<PostsInfo, String> qb = dao.queryBuilder();
            qb.limit(count);
            qb.orderBy(orderCol, asc);


            // Paged form of the stored-user overload: the same two groups, other users' rows still
            // need ended 1, and the strict bound applies to both groups through the top-level AND.
            String userId = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();
            Where<PostsInfo, String> where = qb.where();
            where.or(
                    where.and(
                            where.eq("createUserId", userId),
                            where.eq("postStatus", postStatus)
                    ),
                    where.and(
                            where.ne("createUserId", userId),
                            where.eq("contracted", 1),
                            where.eq("ended", 1),
                            where.eq("postStatus", postStatus)
                    )
            );
            where.and().ne("deleted", 1).and().ne("canceled", 1).and().ne("reported", 1)
                    .and().lt(orderCol, time);
            data = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;

    }

    /**
     * Paged form of the caller-id overload, with useId as the creator id and no ended requirement
     * on other users' rows.
     */
    public List<PostsInfo> selectByLeCreateTime(String orderCol, long useId, int postStatus, long time, long count, boolean asc) {
        List<PostsInfo> data = new ArrayList<PostsInfo>();
        try {
            QueryBuilder<PostsInfo, String> qb = dao.queryBuilder();
            qb.limit(count);
            qb.orderBy(orderCol, asc);

            Where<PostsInfo, String> where = qb.where();
            where.or(
                    where.and(
                            where.eq("createUserId", useId),
                            where.eq("postStatus", postStatus)
                    ),
                    where.and(
                            where.ne("createUserId", useId),
                            where.eq("contracted", 1),
                            where.eq("postStatus", postStatus)
                    )
            );
            where.and().ne("deleted", 1).and().ne("canceled", 1).and().ne("reported", 1)
                    .and().lt(orderCol, time);
            data = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;

    }


    /**
     * Rows created by userId with postType 2, applyedEnd 1 and a positive applyedEndTime,
     * excluding status 0 and 6, and strictly below time on orderCol, which need not be
     * applyedEndTime. Example: a row in status 3 passes, while the same row in status 6 does not.
     */
    public List<PostsInfo> selectByLeApplyedEndTimeForApplyEnd(String orderCol, long userId,
                                                            long time, long count, boolean asc) {
        List<PostsInfo> data = new ArrayList();
        try {
            QueryBuilder<PostsInfo, String> qb = dao.queryBuilder();
            qb.limit(count);
            qb.orderBy(orderCol, asc);
            data = qb.where().lt(orderCol, time)
                    .and().eq("createUserId", userId).and().eq("postType", 2)
                    .and().ne("postStatus", 6)
                    .and().ne("postStatus", 0)
                    .and().eq("applyedEnd", 1)
                    .and().gt("applyedEndTime", 0)
                    .and().ne("deleted", 1).
                    and().ne("canceled", 1).and().ne("reported", 1).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * First-page form of the query above, with no bound on the sort column.
     */
    public List<PostsInfo> selectByApplyedEndTimeForApplyEnd(String orderCol, long userId,
                                                             long count, boolean asc) {
        List<PostsInfo> data = new ArrayList();
        try {
            QueryBuilder<PostsInfo, String> qb = dao.queryBuilder();
            qb.limit(count);
            qb.orderBy(orderCol, asc);
            data = qb.where().
                    eq("createUserId", userId).and().eq("postType", 2)
                    .and().ne("postStatus", 6)
                    .and().ne("postStatus", 0)
                    .and().eq("applyedEnd", 1)
                    .and().gt("applyedEndTime", 0)
                    .and().ne("deleted", 1)
                    .and().ne("canceled", 1).and().ne("reported", 1).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

}
