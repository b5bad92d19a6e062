/*
 * ORMLite entity for the BigFaceItem table: each row holds a face id and a face URL, which are NOT
 * NULL, plus an optional description and a face library id, all stored as plain text.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Table BigFaceItem
 *
 */
@DatabaseTable(tableName = "BigFaceItem")
public class BigFaceItem {

	/**
	 * The database assigns this on insert, and ORMLite writes the new key back into the field
	 * after create.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * ORMLite takes the column name from the field name, so renaming TableVer also renames the
	 * column.
	 */
	@DatabaseField(canBeNull = false, defaultValue = "1")
	private int TableVer;

	@DatabaseField
	private String face_desc;

	@DatabaseField(canBeNull = false)
	private String face_id;
	
	@DatabaseField(canBeNull = false)
	private String face_url;

	@DatabaseField
	private String facelib_id;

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

	public String getFace_desc() {
		return face_desc;
	}

	public void setFace_desc(String face_desc) {
		this.face_desc = face_desc;
	}

	public String getFace_id() {
		return face_id;
	}

	public void setFace_id(String face_id) {
		this.face_id = face_id;
	}

	public String getFace_url() {
		return face_url;
	}

	public void setFace_url(String face_url) {
		this.face_url = face_url;
	}

	public String getFacelib_id() {
		return facelib_id;
	}

	public void setFacelib_id(String facelib_id) {
		this.facelib_id = facelib_id;
	}

}
