package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * The columns of the region tables Country, Province and City, filled on first create from the raw
 * seed SQL. idx holds the cd of the parent level (0 for a country), value the short name, full the
 * full name, acd the dialling or area code.
 */
public abstract class RegionRow implements Serializable {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(canBeNull = false, defaultValue = "1")
	private int TableVer;

	@DatabaseField(index = true)
	private long idx;

	@DatabaseField(index = true)
	private long cd;

	@DatabaseField
	private String value;

	@DatabaseField
	private String full;

	@DatabaseField
	private String acd;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTableVer() {
		return TableVer;
	}

	public void setTableVer(int tableVer) {
		TableVer = tableVer;
	}

	public long getIdx() {
		return idx;
	}

	public void setIdx(long idx) {
		this.idx = idx;
	}

	public long getCd() {
		return cd;
	}

	public void setCd(long cd) {
		this.cd = cd;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getFull() {
		return full;
	}

	public void setFull(String full) {
		this.full = full;
	}

	public String getAcd() {
		return acd;
	}

	public void setAcd(String acd) {
		this.acd = acd;
	}

}
