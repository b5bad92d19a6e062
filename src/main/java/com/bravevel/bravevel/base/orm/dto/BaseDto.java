/*
 * Base for ORMLite entities: each subclass's rows inherit a database-generated id and a NOT NULL
 * version column whose declared default is 1.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class BaseDto implements Serializable {
	/**
	 * Fixed value keeps Java serialization of subclasses from failing on a recomputed class id
	 * after recompiling.
	 */
	private static final long serialVersionUID = -5225731786237600032L;

	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField(canBeNull = false, defaultValue = "1")
	private int tableVer;

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getTableVer() {
		return tableVer;
	}

	public void setTableVer(int tableVer) {
		this.tableVer = tableVer;
	}

}
