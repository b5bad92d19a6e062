package com.bravevel.bravevel.base.orm.logic;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.City;

import java.util.List;

/**
 * Every lookup returns all matching rows, not a single City. Callers must handle an empty list
 * when nothing matches.
 */
public class CityLogic {
	private DatabaseHelper helper = null;
	RuntimeExceptionDao<City, String> dao;
	
	public CityLogic(DatabaseHelper helper) {
		this.helper = helper;
		dao = helper.getCityDao();
	}
	
	public List<City> selectById(City dto){
		List<City> l = dao.queryForEq("id", dto.getId());
		return l;
	}
	
	public List<City> selectByCode(City dto){
		List<City> l = dao.queryForEq("cd", dto.getCd());
		return l;
	}
	
	public List<City> selectAllByCountryId(City dto){
		List<City> l = dao.queryForEq("idx", dto.getIdx());
		return l;
	}
	
	public List<City> selectAll(){
		List<City> l = dao.queryForAll();
		return l;
	}
}
