/*
 * Lists the users of a meeting, one row per user, joined to Meeting through the indexed meetingid.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Table MeetingMember
 */
@DatabaseTable(tableName = "MeetingMember")
public class MeetingMember implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(canBeNull = false, defaultValue = "1")
	private int TableVer;

	@DatabaseField(index = true)
	private String meetingid;

	/**
	 * userid is not indexed, so finding a user's meetings scans the table.
	 */
	@DatabaseField
	private String userid;

	/**
	 * This int column has no schema default, so SQL inserts that omit it store NULL.
	 */
	@DatabaseField
	private int cid;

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

	public String getMeetingid() {
		return meetingid;
	}

	public void setMeetingid(String meetingid) {
		this.meetingid = meetingid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

}
