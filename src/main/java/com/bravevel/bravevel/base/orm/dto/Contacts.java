/*
 * ORMLite entity for the Contacts table, one row per contact id with int flags for status, mute,
 * starred and black plus a background string; fields map straight to columns with no logic.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Table Contacts
 * 
 */
@DatabaseTable(tableName = "Contacts")
public class Contacts {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(canBeNull = false, defaultValue = "1")
	private int TableVer;

	/**
	 * NOT NULL and indexed but not unique, so the schema allows two rows with the same contact id.
	 */
	@DatabaseField(canBeNull = false, index = true)
	private String contactid;

	/**
	 * The four int flags declare a column default of 0. ORMLite stores them as integers, so any
	 * int value is kept, not only 0 or 1.
	 */
	@DatabaseField(defaultValue = "0")
	private int status;

	@DatabaseField(defaultValue = "0")
	private int mute;

	@DatabaseField(defaultValue = "0")
	private int starred;

	@DatabaseField(defaultValue = "0")
	private int black;

	@DatabaseField
	private String background;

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

	public String getContactid() {
		return contactid;
	}

	public void setContactid(String contactid) {
		this.contactid = contactid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getMute() {
		return mute;
	}

	public void setMute(int mute) {
		this.mute = mute;
	}

	public int getStarred() {
		return starred;
	}

	public void setStarred(int starred) {
		this.starred = starred;
	}

	public int getBlack() {
		return black;
	}

	public void setBlack(int black) {
		this.black = black;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

}
