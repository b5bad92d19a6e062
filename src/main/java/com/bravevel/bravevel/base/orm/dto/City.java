package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Table City, filled on first create from the raw seed SQL. Its columns are in RegionRow.
 */
@DatabaseTable(tableName = "City")
public class City extends RegionRow {

	private static final long serialVersionUID = 1L;
}
