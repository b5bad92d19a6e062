/*
 * Wraps the ORMLite DAO for group member rows, which queries pick out by the pair of group id and
 * user id. Read methods first rebuild incoming ids from JID.getName plus a fixed suffix,
 * deleteMember uses JID.getBareJid, and delete, updateRemarkName, deleteByGid and queryByPK use
 * the values they are given. Most query and delete paths catch SQLException and fall back to an
 * empty list, zero or null instead of throwing. getNameById works out a display name by falling
 * back from the member's group remark name to the matching Person record, then to the bare name.
 */
package com.bravevel.bravevel.base.orm.logic;

import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.GroupMember;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.utils.AgentUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GroupMemberLogic {

	/**
	 * Kept so getNameById can build a PersonLogic on the same database.
	 */
	private DatabaseHelper helper = null;

    /**
     * RuntimeExceptionDao rethrows SQLException unchecked, so calls made on it outside a try
     * block, such as update, queryForAll and queryForMatchingArgs, pass failures to the caller as
     * runtime exceptions.
     */
    RuntimeExceptionDao<GroupMember, String> dao = null;

    public GroupMemberLogic(DatabaseHelper helper) {
        this.helper = helper;
        this.dao = helper.getGroupMemberDao();
    }

	public int delete(GroupMember dto) {
		Log.d("GroupMemberORM", "orm deleted GroupMember:" + dto.getId());
		int result = 0;

        try {
            DeleteBuilder<GroupMember, String> deleteBuilder = dao
                    .deleteBuilder();
            // Matches on the group and user pair, not on the id logged above, so every row for
            // that pair is removed; returns the deleted count, or 0 after a printed SQLException.
            deleteBuilder.where().eq("groupid", dto.getGroupid()).and().eq("userId", dto.getUserId());
            result = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

		return result;
	}

	public int update(GroupMember dto) {
		Log.d("GroupMemberORM", "orm updated GroupMember:" + dto.getId());
		return dao.update(dto);
	}

    public int updateRemarkName(GroupMember dto) {
        UpdateBuilder<GroupMember, String> ub = dao.updateBuilder();
        int ret = 0;
        try {
            ub.where().eq("userId", dto.getUserId()).and().eq("groupid", dto.getGroupid());
            // Only remark_name is written, so other columns of the matched rows keep their stored
            // values; returns rows changed, or 0 on failure.
            ub.updateColumnValue("remark_name", dto.getRemark_name());

            ret = ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

	public int clear() {
		int result = 0;

		// Deletes the loaded rows one at a time and sums the per-row counts, so a table of 3 rows
		// returns 3.
		List<GroupMember> l = dao.queryForAll();
		for (int i = 0; i < l.size(); i++) {
			result += dao.delete(l.get(i));
		}

		return result;
	}

	public int create(GroupMember dto) {
		int result = 0;
		try {
			// Any exception from the insert is logged and reported as 0 instead of being thrown.
			result = dao.create(dto);
		} catch (Exception e) {
			Log.e("GroupMemberORM", "orm create GroupMember failed", e);
		}
		return result;
	}

    public List<GroupMember> selectByGroupId(String groupId) {
        // Matches stored groupid values against the name from JID.getName with the fixed suffix
        // appended.
        groupId = JID.getName(groupId) + "@im.example";
        List<GroupMember> list;

        try {
            QueryBuilder<GroupMember, String> queryBuilder = dao
                    .queryBuilder();
            queryBuilder.where().eq("groupid", groupId);
            // Ascending id gives a repeatable member order; an SQLException yields an empty list,
            // never null.
            queryBuilder.orderBy("id", true);
            PreparedQuery<GroupMember> preparedQuery = queryBuilder.prepare();
            list = dao.query(preparedQuery);
        } catch (SQLException e) {
            list = new ArrayList<GroupMember>();
        }

        return list;
    }

    public List<GroupMember> searchGroupMember(String groupId, String keyword) {
        groupId = JID.getName(groupId) + "@im.example";
        List<GroupMember> list;

        try {
            QueryBuilder<GroupMember, String> queryBuilder = dao
                    .queryBuilder();
            // A blank keyword returns the whole group; otherwise userId must contain the keyword
            // anywhere, e.g. "ab" becomes the bound pattern "%ab%".
            if (AgentUtils.isBlank(keyword)) {
                queryBuilder.where().eq("groupid", groupId);
            } else {
                // keyword is bound as an argument, not inlined into the SQL
                queryBuilder.where().eq("groupid", groupId).and().like("userId", new SelectArg("%" + keyword + "%"));
            }
            PreparedQuery<GroupMember> preparedQuery = queryBuilder.prepare();
            list = dao.query(preparedQuery);
        } catch (SQLException e) {
            list = new ArrayList<GroupMember>();
        }

        return list;
    }


    public List<GroupMember> getMemberById(String groupId, String memberId) {
        groupId = JID.getName(groupId) + "@im.example";
        memberId = JID.getName(memberId) + "@im.example";
        // Stays null if the query throws, so callers must handle null as well as an empty list.
        List<GroupMember> list = null;

        try {
            QueryBuilder<GroupMember, String> queryBuilder = dao
                    .queryBuilder();
            queryBuilder.where().eq("groupid", groupId).and().eq("userId", memberId);
            PreparedQuery<GroupMember> preparedQuery = queryBuilder.prepare();
            list = dao.query(preparedQuery);
        } catch (SQLException e) {
        }

        return list;
    }

    public String getNameById(String groupId, String memberId) {
        groupId = JID.getName(groupId) + "@im.example";
        memberId = JID.getName(memberId) + "@im.example";
        List<GroupMember> list = null;
        String name = "";

        try {
            QueryBuilder<GroupMember, String> queryBuilder = dao
                    .queryBuilder();
            queryBuilder.where().eq("groupid", groupId).and().eq("userId", memberId);
            PreparedQuery<GroupMember> preparedQuery = queryBuilder.prepare();
            list = dao.query(preparedQuery);
            // Fallback order is group remark name, then Person remarkname, then Person name, then
            // JID.getName of the member; e.g. no member row and a Person with blank remarkname and
            // name "Team" gives "Team".
            if (list == null || list.size() <= 0 || AgentUtils.isBlank(list.get(0).getRemark_name())) {
                PersonLogic personLogic = new PersonLogic(helper);
                // The Person lookup takes the bare name from JID.getName, not the suffixed member
                // id.
                Person person = personLogic.selectByUserId(JID.getName(memberId));
                if (person != null) {
                    if (!AgentUtils.isBlank(person.getRemarkname())) {
                        name = person.getRemarkname();
                    } else if (!AgentUtils.isBlank(person.getName())) {
                        name = person.getName();
                    } else {
                        name = JID.getName(memberId);
                    }
                } else {
                    name = JID.getName(memberId);
                }
            } else {
                name = list.get(0).getRemark_name();
            }
        } catch (SQLException e) {
            // A failed query still yields a name, the one from JID.getName.
            name = JID.getName(memberId);
        }

        return name;
    }

	/**
	 * Sums the create results; each failed entry adds 0, so a total below the array length shows
	 * failures.
	 */
	public int createList(GroupMember[] result) {
		int size = 0;

		for (GroupMember mdl : result) {
			size += create(mdl);
		}

		return size;
	}

	public List<GroupMember> query(GroupMember dto) {
		// Returns rows matching every field that is set on dto.
		return dao.queryForMatchingArgs(dto);
	}

    public int deleteByGid(String gid){
        int result = 0;

        try {
            DeleteBuilder<GroupMember, String> deleteBuilder = dao
                    .deleteBuilder();
            // gid is matched as given, with no rebuilding, so callers must pass the stored form.
            deleteBuilder.where().eq("groupid", gid);
            result = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    public int deleteMember(String member, String groupId){

        int result = 0;

        try {
            DeleteBuilder<GroupMember, String> deleteBuilder = dao
                    .deleteBuilder();
            // Both ids go through JID.getBareJid here instead of the name-plus-suffix form used by
            // the read methods.
            deleteBuilder.where().eq("groupid", JID.getBareJid(groupId)).and()
                    .eq("userId", JID.getBareJid(member));
            result = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    public int deleteMembers(String[] member, String groupId){
        int result = 0;
        // Returns the total deleted over all members; a member whose delete fails adds 0.
        for(int i = 0; i < member.length; i++){
           result += deleteMember(member[i], groupId);
        }

        return result;
    }

    public int createOrUpdate(GroupMember dto) {
        // An existing row only takes the incoming remark name, and only when it is non-blank;
        // other fields of dto are ignored, and with no match dto is inserted whole.
        List<GroupMember> list = queryByPK(dto);
        if (list.size() > 0) {
            GroupMember orignal = list.get(0);
            if (!AgentUtils.isBlank(dto.getRemark_name())) {
                orignal.setRemark_name(dto.getRemark_name());
            }
            return update(orignal);
        } else {
            return create(dto);
        }
    }

    /**
     * Uses dto's groupid and userId as stored, with no rebuilding; an SQLException yields an empty
     * list.
     */
    public List<GroupMember> queryByPK(GroupMember dto){
        List<GroupMember> list;
        try {
            QueryBuilder<GroupMember, String> queryBuilder = dao
                    .queryBuilder();
            queryBuilder.where().eq("groupid", dto.getGroupid()).and().eq("userId", dto.getUserId());
            PreparedQuery<GroupMember> preparedQuery = queryBuilder.prepare();
            list = dao.query(preparedQuery);
        } catch (SQLException e) {
            list = new ArrayList<GroupMember>();
        }

        return list;
    }

    public int getMemberCount(String groupId) {
        groupId = JID.getName(groupId) + "@im.example";
        int count = 0;

        try {
            QueryBuilder<GroupMember, String> queryBuilder = dao
                    .queryBuilder();
            queryBuilder.where().eq("groupid", groupId);
            // setCountOf(true) makes the query a COUNT, which countOf(PreparedQuery) needs; the
            // long result is cast to int and stays 0 on failure.
            queryBuilder.setCountOf(true);
            PreparedQuery<GroupMember> preparedQuery = queryBuilder.prepare();

            count = (int) dao.countOf(preparedQuery);
        } catch (SQLException e) {
        }

        return count;
    }
}
