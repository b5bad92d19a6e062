/*
 * Maps one Note row through ORMLite: a note's own id string, its user, topic, text and its create
 * and update times, all held as text. Each field's name is its column name, so renaming a field
 * points it at a different column.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Table Note
 */
@DatabaseTable(tableName = "Note")
public class Note implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by the database when the row is created.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Declared NOT NULL with a default of 1 in the created table.
	 */
	@DatabaseField(canBeNull = false, defaultValue = "1")
	private int TableVer;

	/**
	 * Indexed, as the column of the same name in NoteAttachment is.
	 */
	@DatabaseField(index = true)
	private String note_id;

	@DatabaseField
	private String userid;

	@DatabaseField
	private String topic;

	@DatabaseField
	private String text;

	/**
	 * Both times are strings, so any ordering the database does on them compares text.
	 */
	@DatabaseField
	private String create_time;

	@DatabaseField
	private String update_time;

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

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

}
