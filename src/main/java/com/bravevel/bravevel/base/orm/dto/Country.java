package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Table Country, filled on first create from the raw seed SQL. Its columns are in RegionRow.
 */
@DatabaseTable(tableName = "Country")
public class Country extends RegionRow {

	private static final long serialVersionUID = 1L;
}
