/*
 * Read-only lookups of Province rows through an ORMLite DAO taken from the helper; each selector
 * filters with queryForEq on one column, read from a Province passed in as a probe.
 */
package com.bravevel.bravevel.base.orm.logic;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Province;

import java.util.List;

public class ProvinceLogic {
	
	private DatabaseHelper helper = null;
	
	RuntimeExceptionDao<Province, String> dao;

	public ProvinceLogic(DatabaseHelper helper){
		this.helper = helper;
		dao = this.helper.getProvinceDao();
	}
	
	public List<Province> selectById(Province dto){
		return dao.queryForEq("id", dto.getId());
		
	}
	
	public List<Province> selectByCode(Province dto){
		return dao.queryForEq("cd", dto.getCd());
		
	}
	/**
	 * Filters only on idx, so the probe needs no other field set.
	 */
	public List<Province>selectAllByCountryId(Province dto) {
		return dao.queryForEq("idx", dto.getIdx());
	}

	public List<Province> selectAll()
	{
		return dao.queryForAll();
		
	}
	
	
}
