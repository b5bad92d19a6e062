/*
 * Gives read access to Country rows through the helper's country DAO, by the id column or as the
 * whole table.
 */
package com.bravevel.bravevel.base.orm.logic;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Country;

import java.util.List;

public class CountryLogic {

    private DatabaseHelper helper = null;

    RuntimeExceptionDao<Country, String> dao;

    public CountryLogic(DatabaseHelper helper) {
        this.helper = helper;
        dao = helper.getCountryDao();
    }

    public List<Country> selectByUserid(Country dto) {
        // Matches on the id column and returns a list, which is empty when nothing matches.
        return dao.queryForEq("id", dto.getId());
    }

    public List<Country> selectall() {
        return dao.queryForAll();
    }

}
