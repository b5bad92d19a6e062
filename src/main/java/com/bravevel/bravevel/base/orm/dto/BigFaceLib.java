/*
 * ORMLite entity for the BigFaceLib table, one row per face library with a NOT NULL library id and
 * URL, an optional description and the activited text; the accessors only read and write fields.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Table BigFaceLib
 *
 */
@DatabaseTable(tableName = "BigFaceLib")
public class BigFaceLib {
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(canBeNull = false, defaultValue = "1")
	private int TableVer;

	@DatabaseField
	private String facelib_desc;

	@DatabaseField(canBeNull = false)
	private String facelib_url;
	
	/**
	 * No unique or index flag is set, so the schema accepts duplicate library ids.
	 */
	@DatabaseField(canBeNull = false)
	private String facelib_id;
	
	/**
	 * Kept as a String rather than a boolean; whatever text is set is stored unchanged, and null
	 * is allowed.
	 */
	@DatabaseField
	private String activited;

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

	public String getFacelib_desc() {
		return facelib_desc;
	}

	public void setFacelib_desc(String facelib_desc) {
		this.facelib_desc = facelib_desc;
	}

	public String getFacelib_url() {
		return facelib_url;
	}

	public void setFacelib_url(String facelib_url) {
		this.facelib_url = facelib_url;
	}

	public String getFacelib_id() {
		return facelib_id;
	}

	public void setFacelib_id(String facelib_id) {
		this.facelib_id = facelib_id;
	}

	public String getActivited() {
		return activited;
	}

	public void setActivited(String activited) {
		this.activited = activited;
	}

}
