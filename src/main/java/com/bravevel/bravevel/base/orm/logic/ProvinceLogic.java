package com.bravevel.bravevel.base.orm.logic;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Province;

import java.util.List;

/**
 * Read-only Province lookups. Each select uses one field of the given dto and returns every row
 * whose column equals that value.
 */
public class ProvinceLogic {
	
	private DatabaseHelper helper = null;
	
	RuntimeExceptionDao<Province, String> dao;

	public ProvinceLogic(DatabaseHelper helper){
		this.helper = helper;
		dao = this.helper.getProvinceDao();
	}
	
	public List<Province> selectById(Province dto){
		List<Province> l = dao.queryForEq("id", dto.getId());
		return l;
		
	}
	
	public List<Province> selectByCode(Province dto){
		List<Province> l = dao.queryForEq("cd", dto.getCd());
		return l;
		
	}
	public List<Province>selectAllByCountryId(Province dto) {
		List<Province> l = dao.queryForEq("idx", dto.getIdx());
		return l;
	}

	public List<Province> selectAll()
	{
		List<Province> l = dao.queryForAll();
		return l;
		
	}
	
	
}
