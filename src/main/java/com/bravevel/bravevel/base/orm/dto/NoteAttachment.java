/*
 * Maps one NoteAttachment row through ORMLite: a stored file's bucket, key, name, size and type,
 * plus its duration, width and height, filed under an indexed note_id string. Every value beyond
 * id and TableVer is text, so a caller must parse size, duration or dimensions before doing
 * arithmetic on them.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Table NoteAttachment
 */
@DatabaseTable(tableName = "NoteAttachment")
public class NoteAttachment implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by the database when the row is created, as in Note.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * NOT NULL in the created table, with a default of 1.
	 */
	@DatabaseField(canBeNull = false, defaultValue = "1")
	private int TableVer;

	/**
	 * Indexed so that all attachments sharing one note_id can be fetched without a full table
	 * scan.
	 */
	@DatabaseField(index = true)
	private String note_id;

	@DatabaseField
	private String bucket;

	@DatabaseField
	private String file_key;

	@DatabaseField
	private String file_name;

	@DatabaseField
	private String file_size;

	@DatabaseField
	private String file_type;

	/**
	 * Like the size and dimension columns, this is text with no default, so it stays null on a row
	 * that never set it.
	 */
	@DatabaseField
	private String duration;

	@DatabaseField
	private String width;

	@DatabaseField
	private String height;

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

	public String getNote_id() {
		return note_id;
	}

	public void setNote_id(String note_id) {
		this.note_id = note_id;
	}

	public String getBucket() {
		return bucket;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	public String getFile_key() {
		return file_key;
	}

	public void setFile_key(String file_key) {
		this.file_key = file_key;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getFile_size() {
		return file_size;
	}

	public void setFile_size(String file_size) {
		this.file_size = file_size;
	}

	public String getFile_type() {
		return file_type;
	}

	public void setFile_type(String file_type) {
		this.file_type = file_type;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

}
