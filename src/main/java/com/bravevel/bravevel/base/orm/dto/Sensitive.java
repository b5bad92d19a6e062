package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Table Sensitive: the words a post may not contain, one copy per download.
 */
@DatabaseTable(tableName = "Sensitive")
public class Sensitive extends BaseDto {

	private static final long serialVersionUID = 1L;

	@DatabaseField
	private String name;

	@DatabaseField
	private long timeStamp;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

}
