/*
 * Wraps the group DAO from DatabaseHelper to insert, read, update and delete group rows, which are
 * mostly found by their groupid column. selectByJid rebuilds the given jid with one fixed domain
 * before the lookup, and deleteById and createOrUpdate both depend on it. createOrUpdate then
 * chooses between create and updateNullIsNoChange, which writes only the non-null string fields.
 * The single-column updates for mute, showNickname, background and name match groupid exactly as
 * it is passed, without that rewrite.
 */
package com.bravevel.bravevel.base.orm.logic;

import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Groups;

import java.sql.SQLException;
import java.util.List;

public class GroupLogic {

    private DatabaseHelper helper = null;

    /**
     * A RuntimeExceptionDao, so methods that call it outside a try, such as delete, update and
     * clear, pass failures on as unchecked exceptions.
     */
    RuntimeExceptionDao<Groups, String> dao;

    public GroupLogic(DatabaseHelper helper) {
        this.helper = helper;
        dao = helper.getGroupDao();
    }

    /**
     * delete groups by primary key
     */
    public int delete(Groups dto) {
        Log.d("GroupsORM", "orm deleted Groups:" + dto.getId());

        int rst = 0;

        rst = dao.delete(dto);
        return rst;
    }

    /**
     * delete the group with the given jid
     */
    public int deleteById(String id) {
        Log.d("GroupsORM", "orm deleted Groups:" + id);

        int rst = 0;

        // The id goes through selectByJid, so it is rewritten to the fixed domain before the row
        // is found.
        Groups dto = this.selectByJid(id);

        rst = dao.delete(dto);
        return rst;
    }

    /**
     * update groups
     */
    public int update(Groups dto) {
        Log.d("GroupsORM", "orm updated Groups:" + dto.getId());

        int rst = 0;

        rst = dao.update(dto);
        return rst;
    }

    /**
     * delete all data
     *
     * @return int
     */
    public int clear() {
        List<Groups> dtos = dao.queryForAll();
        int rst = 0;
        for (int i = 0; i < dtos.size(); i++) {
            rst = rst + dao.delete(dtos.get(i));
        }
        return rst;
    }

    /**
     * Any exception is printed and 0 is returned.
     */
    public int create(Groups dto) {

        int rst = 0;
        try {
            rst = dao.create(dto);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rst;
    }

    /**
     * select groups by jid, normalized to the default domain
     */
    public Groups selectByJid(String groupid) {
        // JID.getName's result is joined to one fixed domain, so jids that share that part but
        // carry different domains resolve to the same stored groupid.
        groupid = JID.getName(groupid) + "@" + "im.example";
        List<Groups> l = dao.queryForEq("groupid", groupid);

        if (l != null && l.size() > 0) {
            return l.get(0);
        }

        return null;
    }

    public int createList(Groups[] list) {

        int rst = 0;
        for (Groups mdl : list) {
            rst = rst + this.create(mdl);
        }
        return rst;
    }

    /**
     * Delegates to ORMLite's match-by-example query, which builds its WHERE clause from the fields
     * set on dto.
     */
    public List<Groups> query(Groups dto) {
        return dao.queryForMatchingArgs(dto);
    }

    public List<Groups> selectAll() {
        return dao.queryForAll();
    }

    /**
     * For a known group, the stored id, TableVer and membercount are copied into dto first;
     * updateNullIsNoChange always writes these, so this keeps their stored values. mute is still
     * taken from dto. A new group gets showNickname 1 before it is inserted.
     */
    public int createOrUpdate(Groups dto) {

        Groups g = this.selectByJid(dto.getGroupid());

        int rst = 0;
        if (g != null) {
            dto.setId(g.getId());
            dto.setTableVer(g.getTableVer());
            dto.setMembercount(g.getMembercount());
            rst = this.updateNullIsNoChange(dto);
        } else {
            dto.setShowNickname(1);
            rst = this.create(dto);
        }
        return rst;
    }

    /**
     * Updates the row with poco's id. Columns whose value is null keep their stored values, while
     * TableVer, membercount and mute are always written. For example, a poco with name null and
     * mute 0 leaves the name as it is but sets mute to 0.
     */
    public int updateNullIsNoChange(Groups poco) {
        UpdateBuilder<Groups, String> ub = dao.updateBuilder();
        int rst = 0;

        try {
            ub.where().eq("id", poco.getId()); // WHERE id = ...

            ub.updateColumnValue("TableVer", poco.getTableVer());

            if (poco.getGroupid() != null) {
                ub.updateColumnValue("groupid", poco.getGroupid());
            }

            if (poco.getName() != null) {
                ub.updateColumnValue("name", poco.getName());
            }

            if (poco.getType() != null) {
                ub.updateColumnValue("type", poco.getType());
            }

            if (poco.getSignature() != null) {
                ub.updateColumnValue("signature", poco.getSignature());
            }

            if (poco.getDescrition() != null) {
                ub.updateColumnValue("descrition", poco.getDescrition());
            }

            if (poco.getCreatetime() != null) {
                ub.updateColumnValue("createtime", poco.getCreatetime());
            }

            if (poco.getCreator() != null) {
                ub.updateColumnValue("creator", poco.getCreator());
            }

            ub.updateColumnValue("membercount", poco.getMembercount());

            if (poco.getProfilephoto() != null) {
                ub.updateColumnValue("profilephoto", poco.getProfilephoto());
            }

            if (poco.getAdmin() != null) {
                ub.updateColumnValue("admin", poco.getAdmin());
            }

            ub.updateColumnValue("mute", poco.getMute());

            rst = ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return rst;
    }

    /**
     * Matches groupid exactly as given, so fromJid must be in the same form as the stored groupid;
     * the result is the number of rows changed.
     */
    public int updateMute(String fromJid, int mute) {
        UpdateBuilder<Groups, String> ub = dao.updateBuilder();
        int rst = 0;

        try {
            ub.where().eq("groupid", fromJid);
            ub.updateColumnValue("mute", mute);
            rst = ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return rst;
    }

    public int updateShowNickname(String fromJid, int showNickname) {
        UpdateBuilder<Groups, String> ub = dao.updateBuilder();
        int rst = 0;

        try {
            ub.where().eq("groupid", fromJid);
            ub.updateColumnValue("showNickname", showNickname);
            rst = ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return rst;
    }

    /**
     * Returns 0 both when no groupid matches and when an SQLException occurs, because that
     * exception is swallowed without being printed.
     */
    public int updateBackgroudImage(Groups dto) {
        UpdateBuilder<Groups, String> ub = dao.updateBuilder();
        int rst = 0;

        try {
            ub.where().eq("groupid", dto.getGroupid());
            ub.updateColumnValue("background", dto.getBackground());
            rst = ub.update();
        } catch (SQLException e) {
        }
        return rst;
    }

    public int updateGroupName(String fromJid, String name) {
        UpdateBuilder<Groups, String> ub = dao.updateBuilder();
        int rst = 0;

        try {
            ub.where().eq("groupid", fromJid);
            ub.updateColumnValue("name", name);
            rst = ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return rst;
    }

}
