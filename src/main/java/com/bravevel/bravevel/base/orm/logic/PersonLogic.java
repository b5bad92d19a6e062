/*
 * Keeps the local copy of person profiles, looked up by the userId column, through an ORMLite DAO
 * from the DatabaseHelper. Incoming profiles go through createOrUpdate, which merges them field by
 * field onto the stored row, or through createOrUpdateForLive, which writes only name and photo.
 * Smaller edits use UpdateBuilder statements that change one or two columns on every row with a
 * given userId. getByUserId and getNameByUserId key their query on the value JID.getName returns
 * for the given id.
 */
package com.bravevel.bravevel.base.orm.logic;

import android.util.Log;

import com.app.yunhuoer.base.util.PinyinUtil;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.utils.AgentUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PersonLogic {
    private DatabaseHelper helper = null;
    RuntimeExceptionDao<Person, String> dao;

    public PersonLogic(DatabaseHelper helper) {
        this.helper = helper;
        dao = helper.getPersonDao();
    }

    public List<Person> selectAll() {
        return dao.queryForAll();
    }

    public int delete(Person dto) {
        Log.d("PersonORM", "orm deleted Person:" + dto.getId());
        return dao.delete(dto);
    }

    public int update(Person dto) {
        Log.d("PersonORM", "orm updated Person:" + dto.getId());
        return dao.update(dto);
    }

    /**
     * Loads all rows and deletes them one by one, returning how many were removed.
     */
    public int clear() {
        int count = 0;
        List<Person> list = dao.queryForAll();
        for (int i = 0; i < list.size(); i++) {
            count += dao.delete(list.get(i));
        }
        return count;
    }

    /**
     * Any exception from the insert is printed and 0 is returned, so createList and createOrUpdate
     * report a failure as 0 instead of throwing.
     */
    public int create(Person dto) {
        int count = 0;
        try {
            count = dao.create(dto);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * A blank userId returns an empty list without querying, which makes createOrUpdate insert
     * such a DTO instead of merging it.
     */
    public List<Person> selectByUserid(Person dto) {
        List<Person> list;
        if (AgentUtils.isBlank(dto.getUserId())) {
            list = new ArrayList<Person>();
        } else {
            List<Person> l = dao.queryForEq("userId", dto.getUserId());
            list = l;
        }
        return list;
    }

    /**
     * Unlike getByUserId, this queries with id exactly as given. Returns the first match or null.
     */
    public Person selectByUserId(String id) {
        List<Person> l = dao.queryForEq("userId", id);
        if (l != null && l.size() > 0) {
            return l.get(0);
        }
        return null;
    }

    /**
     * Counts successful inserts; a failing element adds 0 and the loop continues.
     */
    public int createList(Person[] result) {
        int count = 0;
        for (Person mdl : result) {
            count += create(mdl);
        }
        return count;
    }

    public List<Person> query(Person dto) {
        return dao.queryForMatchingArgs(dto);
    }

    /**
     * Changes only profilephoto on rows matching dto's userId. Returns the row count, which is 0
     * when none match or the statement cannot be built.
     */
    public int updateAvatar(Person dto) {
        UpdateBuilder<Person, String> updateBuilder = dao.updateBuilder();
        int i = 0;
        try {
            updateBuilder.where().eq("userId", dto.getUserId());
            updateBuilder.updateColumnValue("profilephoto", dto.getProfilephoto());
            i = updateBuilder.update();
        } catch (SQLException e) {
        }
        return i;
    }

    /**
     * Follows the same pattern as updateAvatar, for the background column.
     */
    public int updateBackground(Person dto) {
        UpdateBuilder<Person, String> updateBuilder = dao.updateBuilder();
        int i = 0;
        try {
            updateBuilder.where().eq("userId", dto.getUserId());
            updateBuilder.updateColumnValue("background", dto.getBackground());
            i = updateBuilder.update();
        } catch (SQLException e) {
        }
        return i;
    }

    /**
     * Writes remarkname and remarkpinyin together as given in dto. Unlike createOrUpdate, no
     * pinyin is derived here.
     */
    public int updateRemarkName(Person dto) {
        UpdateBuilder<Person, String> updateBuilder = dao.updateBuilder();
        int i = 0;
        try {
            updateBuilder.where().eq("userId", dto.getUserId());
            updateBuilder.updateColumnValue("remarkname", dto.getRemarkname());
            updateBuilder.updateColumnValue("remarkpinyin", dto.getRemarkpinyin());
            i = updateBuilder.update();
        } catch (SQLException e) {
        }
        return i;
    }

    /**
     * Sets only isFocus. Like the other single-column updates, it touches every row with that
     * userId.
     */
    public int updateIsFocus(Person dto) {
        UpdateBuilder<Person, String> updateBuilder = dao.updateBuilder();
        int i = 0;
        try {
            updateBuilder.where().eq("userId", dto.getUserId());
            updateBuilder.updateColumnValue("isFocus", dto.getIsFocus());
            i = updateBuilder.update();
        } catch (SQLException e) {
        }
        return i;
    }

    /**
     * Merges dto onto the first stored row with the same userId, then saves that row so its id is
     * kept. Most text fields are copied only when non-blank, so blank ones leave stored values in
     * place.
     */
    public int createOrUpdate(Person dto) {
        int count = 0;
        List<Person> list = selectByUserid(dto);
        if (list.size() > 0) {
            Person orignal = list.get(0);

            if (!AgentUtils.isBlank(dto.getCompany())) {
                orignal.setCompany(dto.getCompany());
            } else {
                // When dto leaves the field blank, company is cleared to an empty string rather
                // than kept. Position, experience, education, tag and company_name below behave
                // the same way.
                orignal.setCompany("");
            }



            if (!AgentUtils.isBlank(dto.getDegrees())) {
                orignal.setDegrees(dto.getDegrees());
            }

            if (!AgentUtils.isBlank(dto.getEmail())) {
                orignal.setEmail(dto.getEmail());
            }

            // Gender 0 is treated as unset and keeps the stored value.
            if (dto.getGender() != 0) {
                orignal.setGender(dto.getGender());
            }
            if (!AgentUtils.isBlank(dto.getName())) {
                orignal.setName(dto.getName());
                // Pinyin is recomputed from the new name so both stay in step; the remark name
                // below works the same way.
                orignal.setPinyin(PinyinUtil.getPinYin(dto.getName()));
            }

            if (!AgentUtils.isBlank(dto.getPhone())) {
                orignal.setPhone(dto.getPhone());
            }


            if (!AgentUtils.isBlank(dto.getPosition())) {
                orignal.setPosition(dto.getPosition());
            } else {
                orignal.setPosition("");
            }

            if (!AgentUtils.isBlank(dto.getProfilephoto())) {
                orignal.setProfilephoto(dto.getProfilephoto());
            }

            if (!AgentUtils.isBlank(dto.getQq())) {
                orignal.setQq(dto.getQq());
            }
            if (!AgentUtils.isBlank(dto.getRemarkname())) {
                orignal.setRemarkname(dto.getRemarkname());
                orignal.setRemarkpinyin(PinyinUtil.getPinYin(dto.getRemarkname()));
            }

            if (!AgentUtils.isBlank(dto.getSalary())) {
                orignal.setSalary(dto.getSalary());
            }

            if (!AgentUtils.isBlank(dto.getSignature())) {
                orignal.setSignature(dto.getSignature());
            }

            if (!AgentUtils.isBlank(dto.getSituation())) {
                orignal.setSituation(dto.getSituation());
            }

            if (!AgentUtils.isBlank(dto.getUserId())) {
                orignal.setUserId(dto.getUserId());
                // The QR code value is rebuilt from the user id whenever that id is present.
                orignal.setQRCode("http://www.qrhost.example/qr_code/person_" + dto.getUserId());
            }

            if (!AgentUtils.isBlank(dto.getWeixin())) {
                orignal.setWeixin(dto.getWeixin());
            }
            if (!AgentUtils.isBlank(dto.getWorkaddress())) {
                orignal.setWorkaddress(dto.getWorkaddress());
            }

            if (!AgentUtils.isBlank(dto.getWorkyear())) {
                orignal.setWorkyear(dto.getWorkyear());
            }

            if (!AgentUtils.isBlank(dto.getYuke())) {
                orignal.setYuke(dto.getYuke());
            }

            // User type, the three flags, authentication, grade score and the counters below are
            // copied unconditionally. A 0 or null in dto therefore overwrites the stored value.
            orignal.setUserType(dto.getUserType());


            if (!AgentUtils.isBlank(dto.getExperience())) {
                orignal.setExperience(dto.getExperience());
            } else {
                orignal.setExperience("");
            }
            if (!AgentUtils.isBlank(dto.getEducation())) {
                orignal.setEducation(dto.getEducation());
            } else {
                orignal.setEducation("");
            }

            if (!AgentUtils.isBlank(dto.getIntroduction())) {
                orignal.setIntroduction(dto.getIntroduction());
            }

            if (!AgentUtils.isBlank(dto.getBackground())) {
                orignal.setBackground(dto.getBackground());
            }

            orignal.setBroadcastflag(dto.getBroadcastflag());
            orignal.setMessageflag(dto.getMessageflag());
            orignal.setNoticeflag(dto.getNoticeflag());

            if (!AgentUtils.isBlank(dto.getLongitude())) {
                orignal.setLongitude(dto.getLongitude());
            }

            if (!AgentUtils.isBlank(dto.getLatitude())) {
                orignal.setLatitude(dto.getLatitude());
            }

            if (!AgentUtils.isBlank(dto.getAddress())) {
                orignal.setAddress(dto.getAddress());
            }

            orignal.setAuthentication(dto.getAuthentication());

            orignal.setVisitor_count(dto.getVisitor_count());

            if (!AgentUtils.isBlank(dto.getVisitors())) {
                orignal.setVisitors(dto.getVisitors());
            }

            orignal.setFans_count(dto.getFans_count());

            orignal.setFollow_count(dto.getFollow_count());
            orignal.setPublish_job_count(dto.getPublish_job_count());
            orignal.setRecevie_job_count(dto.getRecevie_job_count());

            orignal.setGrade_score(dto.getGrade_score());


            if (!AgentUtils.isBlank(dto.getTag())) {
                orignal.setTag(dto.getTag());
            }else {
                orignal.setTag("");
            }


            if (!AgentUtils.isBlank(dto.getFocustag())) {
                orignal.setFocustag(dto.getFocustag());
            }

            if (!AgentUtils.isBlank(dto.getEstimate_score())) {
                orignal.setEstimate_score(dto.getEstimate_score());
            }

            if (!AgentUtils.isBlank(dto.getAge())) {
                orignal.setAge(dto.getAge());
            }

            if (!AgentUtils.isBlank(dto.getCompany_name())) {
                orignal.setCompany_name(dto.getCompany_name());
            } else {
                orignal.setCompany_name("");
            }

            if (!AgentUtils.isBlank(dto.getCompany_intro())) {
                orignal.setCompany_intro(dto.getCompany_intro());
            }

            count = update(orignal);
        } else {
            // When no row is stored, dto is inserted as is, with no pinyin or QR code filled in.
            count = create(dto);
        }
        return count;
    }


    /**
     * The long id is turned into its decimal string for both lookup and insert; for example, 42
     * becomes "42".
     */
    public void createOrUpdateForLive(long userId, String userName, String profilePhoto) {
        //先查询，没有插入 有更新
        Person person = getByUserId(""+userId);

        if (person == null) {
            Person p = new Person();
            p.setUserId("" + userId);
            p.setName(userName);
            p.setProfilephoto(profilePhoto);
            p.setQRCode("http://www.qrhost.example/qr_code/person_" + userId);

            create(p);
        } else {
            // An existing row gets name and photo overwritten even with null or blank values, and
            // its pinyin is not recomputed.
            person.setName(userName);
            person.setProfilephoto(profilePhoto);
            update(person);
        }
    }

    /**
     * Returns the first row whose userId equals JID.getName(userId), or null.
     */
    public Person getByUserId(String userId) {
        String name = JID.getName(userId);
        List<Person> persons = dao.queryForEq("userId", name);

        if (persons != null && persons.size() > 0) {
            return persons.get(0);
        }

        return null;
    }

    /**
     * Prefers the remark name if non-blank, then the name if non-blank. Otherwise it returns the
     * key value from JID.getName itself, which is also the result when no row exists.
     */
    public String getNameByUserId(String userId) {
        String name = JID.getName(userId);
        List<Person> persons = dao.queryForEq("userId", name);

        if (persons != null && persons.size() > 0) {

            if (!AgentUtils.isBlank(persons.get(0).getRemarkname())) {
                name = persons.get(0).getRemarkname();
            }else if (!AgentUtils.isBlank(persons.get(0).getName())) {
                name = persons.get(0).getName();
            }
        }

        return name;
    }


    /**
     * colum is passed straight to updateColumnValue as a column name. Every row with userId gets
     * value, and the row count is returned, or 0 on SQLException.
     */
    public int updateColumValueByUserId(String colum,Object value,String userId) {
        UpdateBuilder<Person, String> updateBuilder = dao.updateBuilder();
        int i = 0;
        try {
            updateBuilder.where().eq("userId", userId);
            updateBuilder.updateColumnValue(colum, value);
            i = updateBuilder.update();
        } catch (SQLException e) {
        }
        return i;
    }
}
