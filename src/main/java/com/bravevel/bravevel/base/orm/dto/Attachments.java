/*
 * Stores the files attached to a saved favorite, one row per file. Each row is tied to its
 * Favorite row by the shared favorite_id text, not by a foreign key. Size, duration and dimensions
 * are kept as text, so numeric comparisons need a cast in SQL or a parse in Java.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Table Attachments
 */
@DatabaseTable(tableName = "Attachments")
public class Attachments implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The database assigns this key on insert, and ORMLite writes it back into the object after
	 * create.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Declared NOT NULL with DEFAULT 1, so rows inserted by raw SQL that omit the column still
	 * read back as 1.
	 */
	@DatabaseField(canBeNull = false, defaultValue = "1")
	private int TableVer;

	/**
	 * Indexed so all attachments of one favorite can be fetched or deleted by favorite_id in one
	 * query.
	 */
	@DatabaseField(index = true)
	private String favorite_id;

	@DatabaseField
	private String file_key;

	@DatabaseField
	private String file_name;

	@DatabaseField
	private String file_size;

	@DatabaseField
	private String duration;

	@DatabaseField
	private String width;

	@DatabaseField
	private String height;

	@DatabaseField
	private String fileUrl;

	@DatabaseField
	private String thumbnailUrl;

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

	public String getFavorite_id() {
		return favorite_id;
	}

	public void setFavorite_id(String favorite_id) {
		this.favorite_id = favorite_id;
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

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

}
