/*
 * Wraps the person-service DAO from the database helper so callers can insert, look up, update and
 * delete person-service rows, keyed either by user id or by the pair of service id and user id.
 * The constructor fetches the DAO once, and every method goes through that shared field. The pair
 * lookup feeds both deleteByServiceId and createOrUpdateDto, and each of them acts only on the
 * first matching row. Single and batch inserts catch every exception and count a failed row as 0.
 */
package com.bravevel.bravevel.base.orm.logic;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.PersonService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人服务的数据库操作类
 *
 */
public class PersonServiceLogic {

    private DatabaseHelper helper = null;

    /**
     * RuntimeExceptionDao rethrows SQLException as an unchecked exception, so delete, update and
     * queryForEq calls made through this field can throw at run time without a checked signature.
     */
    RuntimeExceptionDao<PersonService, String> dao;

    public PersonServiceLogic(DatabaseHelper helper) {
        this.helper = helper;
        this.dao = helper.getPersonServiceDao();
    }

    /**
     * 删除个人服务的数据
     *
     * @param dto 个人服务
     * @return 数据库操作结果
     */
    public int delete(PersonService dto) {
        return this.dao.delete(dto);
    }

    /**
     * 创建个人服务的数据，失败时返回0
     *
     * @param dto 个人服务
     * @return 数据库操作结果
     */
    public int create(PersonService dto) {
        // Any exception from the insert is printed and 0 is returned, so callers cannot tell a
        // failed insert from one that affected no rows.
        int result = 0;
        try {
            result = this.dao.create(dto);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据给定的个人服务集合，创建数据
     *
     * @param list 个人服务的数组
     * @return 数据库操作结果
     */
    public int createList(PersonService[] list) {
        // Adds up the per-row results of create. Because a failed insert counts as 0, an array of
        // three where the second insert throws yields 2.
        int result = 0;
        for (PersonService mdl : list) {
            result += create(mdl);
        }
        return result;
    }

    /**
     * 根据用户id获取个人服务数据集合
     *
     * @param userId 用户id
     * @return 个人服务数据
     */
    public List<PersonService> selectByUserId(String userId) {
        // Matches the userId column exactly, and an id with no rows gives an empty list.
        List<PersonService> list = this.dao.queryForEq("userId",
                userId);
        return list;
    }

    /**
     * 根据用户id，删除个人服务数据
     *
     * @param userId 用户id
     */
    public void deleteByUserId(String userId) {
        // Issues one delete statement per matching row rather than a single bulk delete.
        List<PersonService> ls = selectByUserId(userId);
        for (PersonService dto : ls) {
            delete(dto);
        }
    }

    /**
     * Removes only the first row that matches the service and user pair, and does nothing when
     * there is no match.
     */
    public void deleteByServiceId(String serviceId, String userId) {
        List<PersonService> ls = selectByServiceId(serviceId, userId);

        PersonService dto;
        if (ls != null && ls.size() > 0) {
            dto = ls.get(0);
            delete(dto);
        }
    }

    /**
     * 根据服务id和用户id获取个人服务数据集合
     *
     * @param serviceId 服务id
     * @param userId 用户id
     * @return 个人服务数据
     */
    public List<PersonService> selectByServiceId(String serviceId, String userId) {
        List<PersonService> list;

        try {
            QueryBuilder<PersonService, String> queryBuilder = this.dao
                    .queryBuilder();
            queryBuilder.where()
                    .eq("serviceId", serviceId)
                    .and()
                    .eq("userId", userId);

            PreparedQuery<PersonService> preparedQuery = queryBuilder.prepare();
            list = this.dao.query(preparedQuery);
        } catch (SQLException e) {
            // A query failure is not rethrown or printed: an empty list comes back instead, so
            // callers see it as no match.
            list = new ArrayList<PersonService>();
        }

        return list;
    }

    /**
     * 更新个人服务信息
     *
     * @param dto 个人服务
     */
    public void update(PersonService dto) {
        this.dao.update(dto);
    }

    /**
     * 如果数据不存在，则创建个人服务数据,如果存在，则更新个人服务数据
     *
     * @param dto 个人服务数据
     */
    public void createOrUpdateDto(PersonService dto) {

        // When a row matches, ten content fields are copied from the DTO onto that stored row,
        // which is then updated, so its id, service id and user id are kept. With no match, the
        // given DTO is inserted as it is.
        List<PersonService> list = selectByServiceId(dto.getServiceId(), dto.getUserId());
        if (list.size() > 0) {
            PersonService temp = list.get(0);
            temp.setArea_code(dto.getArea_code());
            temp.setCategory(dto.getCategory());
            temp.setContent(dto.getContent());
            temp.setCountry_code1(dto.getCountry_code1());
            temp.setCountry_code2(dto.getCountry_code2());
            temp.setPrice(dto.getPrice());
            temp.setMobilephone(dto.getMobilephone());
            temp.setTag(dto.getTag());
            temp.setTelephone(dto.getTelephone());
            temp.setUnit(dto.getUnit());

            update(temp);

        } else {
            create(dto);
        }

    }
}
