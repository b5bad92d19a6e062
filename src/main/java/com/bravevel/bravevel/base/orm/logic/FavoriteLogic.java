/*
 * Reads and writes favorite rows through an ORMLite DAO taken from the shared DatabaseHelper. The
 * list queries getInitData, searchData, getNewData and getOldData skip rows whose delete_flag is 1
 * and sort by update_time, newest first. They then hand their rows to copy, which wraps each one
 * in a FavoriteModel and fills in the sender name, avatar and attachments using PersonLogic,
 * GroupLogic and AttachmentLogic. deleteByFavoriteId only sets delete_flag, while clear removes
 * every row. Both insert paths look up favorite_id first, so a repeated id is skipped by
 * createIfNotExist and partly updated by createOrUpdate.
 */
package com.bravevel.bravevel.base.orm.logic;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Attachments;
import com.bravevel.bravevel.base.orm.dto.Favorite;
import com.bravevel.bravevel.base.orm.dto.Groups;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.model.FavoriteModel;
import com.bravevel.bravevel.utils.AgentUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FavoriteLogic {
    /**
     * Kept so that copy, getById and the insert paths can build the other logic classes on the
     * same helper.
     */
    DatabaseHelper helper;
    /**
     * A RuntimeExceptionDao wraps SQLException in an unchecked exception, so calls made straight
     * on it outside a try, as in createIfNotExist, clear and createOrUpdate, pass failures on to
     * the caller.
     */
    RuntimeExceptionDao<Favorite, String> dao;

    public FavoriteLogic(DatabaseHelper helper) {
        this.helper = helper;
        dao = helper.getFavoriteDao();
    }

    /**
     * Any exception is printed and 0 is returned, so a failed insert looks the same as one that
     * added no row. createList relies on this when it sums the results.
     */
    public int create(Favorite dto) {
        int rst = 0;
        try {
            rst = dao.create(dto);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rst;
    }

    /**
     * Returns the first row with this favorite_id as a FavoriteModel with its attachments loaded,
     * but without the sender name and avatar that copy adds. Returns null when nothing matches or
     * the query throws SQLException, and it does not filter on delete_flag.
     */
    public FavoriteModel getById(String favorite_id) {
        try {
            QueryBuilder<Favorite, String> builder = dao.queryBuilder();
            Where<Favorite, String> where = builder.where();
            where.eq("favorite_id", favorite_id);

            PreparedQuery<Favorite> pq = builder.prepare();
            List<Favorite> listData = dao.query(pq);
            if (listData != null && listData.size() > 0) {
                FavoriteModel mdl = new FavoriteModel(listData.get(0));
                AttachmentLogic attachmentLogic = new AttachmentLogic(helper);
                mdl.setAttachments(attachmentLogic.getByFavoriteId(mdl.getFavorite_id()));
                return mdl;
            }
        } catch (SQLException e) {
        }

        return null;
    }

    /**
     * Returns up to 20 rows where delete_flag is not 1, type is 1, and text or topic contains
     * searchText; and(3) joins the delete_flag test, the type test and the OR clause. On
     * SQLException the partly built list is replaced by an empty one.
     */
    public List<FavoriteModel> searchData(String searchText) {
        List<FavoriteModel> listModel = new ArrayList<FavoriteModel>();
        try {
            QueryBuilder<Favorite, String> qb = dao.queryBuilder();
            qb.limit(20L);
            qb.offset(0L);

            // the last two clauses (text match, topic match) are combined with OR
            qb.where().ne("delete_flag", 1).eq("type", 1)
                    .like("text", "%" + searchText + "%")
                    .like("topic", "%" + searchText + "%")
                    .or(2).and(3);

            qb.orderBy("update_time", false);

            PreparedQuery<Favorite> pq = qb.prepare();
            List<Favorite> listData = dao.query(pq);

            copy(listData, listModel);
        } catch (SQLException e) {
            listModel = new ArrayList<FavoriteModel>();
        }

        return listModel;
    }

    /**
     * First page of the list: the 20 most recently updated rows whose delete_flag is not 1.
     */
    public List<FavoriteModel> getInitData() {
        List<FavoriteModel> listModel = new ArrayList<FavoriteModel>();
        try {
            QueryBuilder<Favorite, String> qb = dao.queryBuilder();
            qb.limit(20L);
            qb.offset(0L);

            qb.where().ne("delete_flag", 1);

            qb.orderBy("update_time", false);

            PreparedQuery<Favorite> pq = qb.prepare();
            List<Favorite> listData = dao.query(pq);

            copy(listData, listModel);
        } catch (SQLException e) {
            listModel = new ArrayList<FavoriteModel>();
        }

        return listModel;
    }

    /**
     * Returns every row updated strictly after mdl's update_time, with no limit, so a caller can
     * merge in newer rows. If mdl's update_time is blank, all rows whose delete_flag is not 1 come
     * back instead.
     */
    public List<FavoriteModel> getNewData(FavoriteModel mdl) {
        List<FavoriteModel> listModel = new ArrayList<FavoriteModel>();
        try {
            QueryBuilder<Favorite, String> qb = dao.queryBuilder();
            if (!AgentUtils.isBlank(mdl.getUpdate_time())) {
                qb.where().ne("delete_flag", 1).and().gt("update_time", mdl.getUpdate_time());
            } else {
                qb.where().ne("delete_flag", 1);
            }

            qb.orderBy("update_time", false);

            PreparedQuery<Favorite> pq = qb.prepare();
            List<Favorite> listData = dao.query(pq);

            copy(listData, listModel);

        } catch (SQLException e) {
            listModel = new ArrayList<FavoriteModel>();
        }
        return listModel;
    }

    /**
     * Next page below mdl: up to limit rows whose update_time is strictly less than mdl's. Rows
     * that share mdl's exact update_time are therefore not returned.
     */
    public List<FavoriteModel> getOldData(FavoriteModel mdl, long limit) {
        List<FavoriteModel> listModel = new ArrayList<FavoriteModel>();
        try {
            QueryBuilder<Favorite, String> qb = dao.queryBuilder();
            qb.limit(limit);
            qb.offset(0L);

            qb.where().lt("update_time", mdl.getUpdate_time()).and().ne("delete_flag", 1);

            qb.orderBy("update_time", false);

            PreparedQuery<Favorite> pq = qb.prepare();
            List<Favorite> listData = dao.query(pq);
            copy(listData, listModel);

        } catch (SQLException e) {
            listModel = new ArrayList<FavoriteModel>();
        }
        return listModel;
    }

    /**
     * Appends one enriched model to listModel for each row, keeping the query order; null or empty
     * input leaves listModel untouched.
     */
    private void copy(List<Favorite> listData, List<FavoriteModel> listModel) {
        if (listData != null && listData.size() > 0) {
            AttachmentLogic attachmentLogic = new AttachmentLogic(helper);
            PersonLogic personLogic = new PersonLogic(helper);
            GroupLogic groupLogic = new GroupLogic(helper);
            for (int i = 0; i < listData.size(); i++) {
                FavoriteModel mdl = new FavoriteModel(listData.get(i));
                // logo is used as the user id for the Person lookup; a blank logo is passed as an
                // empty string.
                Person person = personLogic.getByUserId(AgentUtils.isBlank(mdl.getLogo()) ? "" : mdl.getLogo());

                if (person != null) {
                    mdl.setFromUserAvatar(person.getProfilephoto());
                }
                // Entries with a blank from, or of type 7 or 8, take their name from the person:
                // the remark name if it is set, otherwise the plain name.
                if (AgentUtils.isBlank(mdl.getFrom()) || mdl.getType() == 7 || mdl.getType() == 8) {
                    if (person != null) {
                        if (!AgentUtils.isBlank(person.getRemarkname())) {
                            mdl.setFromUserName(person.getRemarkname());
                        } else {
                            mdl.setFromUserName(person.getName());
                        }
                    }
                } else {
                    // Otherwise from is treated as a group jid. A matching group replaces both the
                    // name and the avatar set above, even if the group's photo is null; with no
                    // group, the person fallback is used.
                    Groups group = groupLogic.selectByJid(mdl.getFrom());
                    if (group != null) {
                        mdl.setFromUserName(group.getName());
                        mdl.setFromUserAvatar(group.getProfilephoto());
                    } else {
                        if (person != null) {
                            if (!AgentUtils.isBlank(person.getRemarkname())) {
                                mdl.setFromUserName(person.getRemarkname());
                            } else {
                                mdl.setFromUserName(person.getName());
                            }
                        }
                    }
                }
                // Each row issues its own person, group and attachment queries, so the cost grows
                // with the page size.
                mdl.setAttachments(attachmentLogic.getByFavoriteId(mdl.getFavorite_id()));
                listModel.add(mdl);
            }
        }
    }

    /**
     * Returns 0 without writing anything if the id is already stored. Otherwise it inserts a
     * Favorite built from a subset of the model's fields, so category, source, delete_flag,
     * sender, money, date, units and ext keep their defaults.
     */
    public int createIfNotExist(FavoriteModel model) {
        FavoriteModel obj = getById(model.getFavorite_id());
        if (obj == null) {
            Favorite dto = new Favorite();
            dto.setTableVer(1);
            dto.setCreate_time(model.getCreate_time());
            dto.setFavorite_id(model.getFavorite_id());
            dto.setFrom(model.getFrom());
            dto.setLogo(model.getLogo());
            dto.setRemark(model.getRemark());
            dto.setText(model.getText());
            dto.setTopic(model.getTopic());
            dto.setType(model.getType());
            dto.setUpdate_time(model.getUpdate_time());

            if (model.getAttachments() != null && model.getAttachments().size() > 0) {
                AttachmentLogic attachmentLogic = new AttachmentLogic(helper);
                Attachments[] mdl = new Attachments[model.getAttachments().size()];

                // Attachments are written before the favorite row and linked to it by favorite_id.
                attachmentLogic.createList(model.getAttachments().toArray(mdl), dto.getFavorite_id());
            }
            return dao.create(dto);
        }
        return 0;
    }

    /**
     * Loads every row and deletes each one separately; the result is the sum of the delete counts.
     */
    public int clear() {
        List<Favorite> dtos = dao.queryForAll();
        int rst = 0;
        for (int i = 0; i < dtos.size(); i++) {
            rst = rst + dao.delete(dtos.get(i));
        }
        return rst;
    }

    /**
     * marks the favorite with the given favorite_id as deleted
     */
    public int deleteByFavoriteId(String favorite_id) {
        int rst = 0;
        try {
            UpdateBuilder<Favorite, String> ub = dao.updateBuilder();
            ub.where().eq("favorite_id", favorite_id);
            ub.updateColumnValue("delete_flag", 1);

            PreparedUpdate<Favorite> unpdate = ub.prepare();

            // The result is the number of rows marked, which is 0 when no row matches or on
            // SQLException. The row stays readable through getByFavoriteId and getLatestData,
            // which do not check delete_flag.
            rst = dao.update(unpdate);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return rst;
    }

    public int createList(Favorite[] list) {

        int rst = 0;
        for (Favorite mdl : list) {
            rst = rst + this.create(mdl);
        }
        return rst;
    }

    /**
     * Returns the row with the greatest update_time, including rows marked deleted, or null if the
     * table is empty or on SQLException.
     */
    public Favorite getLatestData() {
        try {
            QueryBuilder<Favorite, String> builder = dao.queryBuilder();
            builder.orderBy("update_time", false);

            PreparedQuery<Favorite> pq = builder.prepare();
            List<Favorite> listData = dao.query(pq);
            if (listData != null && listData.size() > 0) {
                return listData.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Like getById, but it returns the stored Favorite itself without attachments; createOrUpdate
     * uses it so that it can update that same object.
     */
    public Favorite getByFavoriteId(String favorite_id) {
        try {
            QueryBuilder<Favorite, String> builder = dao.queryBuilder();
            Where<Favorite, String> where = builder.where();
            where.eq("favorite_id", favorite_id);

            PreparedQuery<Favorite> pq = builder.prepare();
            List<Favorite> listData = dao.query(pq);

            if (listData != null && listData.size() > 0) {
                return listData.get(0);
            }
        } catch (SQLException e) {
        }

        return null;
    }

    /**
     * Processes the array in order and discards the per-item counts.
     */
    public void createOrUpdate(FavoriteModel[] favorites) {
        for (int i = 0; i < favorites.length; i++) {
            createOrUpdate(favorites[i]);
        }
    }

    /**
     * For a new id, all the listed fields are copied, delete_flag included, and the attachments
     * are stored. For an existing id, only update_time, remark and delete_flag are overwritten,
     * and the stored attachments are left alone. For example, an incoming delete_flag of 1 on a
     * known id hides that row from the list queries.
     */
    private int createOrUpdate(FavoriteModel mdl) {
        int rst = 0;
        Favorite dto = getByFavoriteId(mdl.getFavorite_id());
        if (dto == null) {
            dto = new Favorite();
            dto.setCategory(mdl.getCategory());
            dto.setCreate_time(mdl.getCreate_time());
            dto.setFavorite_id(mdl.getFavorite_id());
            dto.setFrom(mdl.getFrom());
            dto.setLogo(mdl.getLogo());
            dto.setRemark(mdl.getRemark());
            dto.setSource(mdl.getSource());
            dto.setTableVer(1);
            dto.setText(mdl.getText());
            dto.setTopic(mdl.getTopic());
            dto.setType(mdl.getType());
            dto.setUpdate_time(mdl.getUpdate_time());
            dto.setDelete_flag(mdl.getDelete_flag());

            dto.setSender(mdl.getSender());
            dto.setMoney(mdl.getMoney());
            dto.setDate(mdl.getDate());
            dto.setUnits(mdl.getUnits());
            dto.setExt(mdl.getExt());

            if (mdl.getAttachments() != null && mdl.getAttachments().size() > 0) {
                AttachmentLogic attachmentLogic = new AttachmentLogic(helper);
                Attachments[] pic = new Attachments[mdl.getAttachments().size()];

                attachmentLogic.createList(mdl.getAttachments().toArray(pic), mdl.getFavorite_id());
            }

            rst = dao.create(dto);
        } else {
            dto.setUpdate_time(mdl.getUpdate_time());
            dto.setRemark(mdl.getRemark());
            dto.setDelete_flag(mdl.getDelete_flag());
            rst = dao.update(dto);
        }

        return rst;
    }
}
