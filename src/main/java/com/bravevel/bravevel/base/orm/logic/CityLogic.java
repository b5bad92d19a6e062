/*
 * Thin ORMLite wrapper over the City table from the shared DatabaseHelper: each lookup takes a
 * City probe and returns every row whose id, cd or idx column equals the probe's field, or returns
 * all rows.
 */
package com.bravevel.bravevel.base.orm.logic;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.City;

import java.util.List;

public class CityLogic {
	private DatabaseHelper helper = null;
	RuntimeExceptionDao<City, String> dao;
	
	public CityLogic(DatabaseHelper helper) {
		this.helper = helper;
		dao = helper.getCityDao();
	}
	
	public List<City> selectById(City dto){
		return dao.queryForEq("id", dto.getId());
	}
	
	public List<City> selectByCode(City dto){
		return dao.queryForEq("cd", dto.getCd());
	}
	
	public List<City> selectAllByCountryId(City dto){
		return dao.queryForEq("idx", dto.getIdx());
	}
	
	public List<City> selectAll(){
		return dao.queryForAll();
	}
}
