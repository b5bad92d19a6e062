/*
 * Stores and reads Cover rows through the helper's cover DAO. It provides an insert that turns
 * errors into a 0 result, full reads returned either as DTOs or as CoverModel objects, and a
 * delete-all.
 */
package com.bravevel.bravevel.base.orm.logic;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Cover;
import com.bravevel.bravevel.model.CoverModel;

import java.util.ArrayList;
import java.util.List;

public class CoverLogic {

    private DatabaseHelper helper = null;

    RuntimeExceptionDao<Cover, String> dao;

    public CoverLogic(DatabaseHelper helper) {
        this.helper = helper;
        dao = helper.getCoverDao();
    }

    public int create(Cover dto) {
        int result = 0;
        try {
            // Errors are printed and 0 is returned instead of throwing.
            result = dao.create(dto);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * select all cover
     * @return
     */
    public List<Cover> selectDtoAll() {
        return dao.queryForAll();
    }

    public List<CoverModel> selectModelAll() {
        // Builds one CoverModel per stored Cover, keeping the query's order.
        List<CoverModel> modelList = new ArrayList<CoverModel>();
        List<Cover> dtoList = dao.queryForAll();
        for (int i = 0; i < dtoList.size(); i++){
            CoverModel model = new CoverModel(dtoList.get(i));
            modelList.add(model);
        }
        return modelList;
    }

    /**
     * delete all cover
     * @return
     */
    public int deleteAll() {
        // Deletes row by row through selectDtoAll and returns the summed count of removed rows.
        List<Cover> list = selectDtoAll();
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            count += dao.delete(list.get(i));
        }
        return count;
    }
}
