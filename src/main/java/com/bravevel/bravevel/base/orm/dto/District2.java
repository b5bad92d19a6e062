package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Table District2, one copy per download like District. Filled from JSON, so the fields carry
 * the JSON keys.
 */
@DatabaseTable(tableName = "District2")
public class District2 extends BaseDto {

	private static final long serialVersionUID = 1L;

	@DatabaseField(index = true)
	private String code;

	@DatabaseField
	private String name;

	@DatabaseField
	private String parent_code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParent_code() {
		return parent_code;
	}

	public void setParent_code(String parent_code) {
		this.parent_code = parent_code;
	}

}
