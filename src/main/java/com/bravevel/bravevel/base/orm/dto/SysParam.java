package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Table SysParam: server parameters by name, filled from JSON, one copy per download.
 */
@DatabaseTable(tableName = "SysParam")
public class SysParam extends BaseDto {

	private static final long serialVersionUID = 1L;

	@DatabaseField
	private String param;

	@DatabaseField
	private String value;

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
