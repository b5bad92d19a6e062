/*
 * Stores one row per meeting: its id, topic, creator, start and end times as text, and remind and
 * status codes. MeetingMember and MeetingSession rows point back to it through the same meetingid
 * text.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Table Meeting
 */
@DatabaseTable(tableName = "Meeting")
public class Meeting implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Local key set by the database; meetingid is the id the other tables use.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(canBeNull = false, defaultValue = "1")
	private int TableVer;

	/**
	 * Indexed text id shared with MeetingMember and MeetingSession; it is not unique, so two rows
	 * may carry the same meetingid.
	 */
	@DatabaseField(index = true)
	private String meetingid;

	@DatabaseField
	private String topic;

	@DatabaseField
	private String createuser;

	/**
	 * Start and end are strings, so comparing them orders characters, not instants.
	 */
	@DatabaseField
	private String starttime;

	@DatabaseField
	private String endtime;

	/**
	 * remind and status default to 0 in the schema.
	 */
	@DatabaseField(defaultValue = "0")
	private int remind;

	@DatabaseField(defaultValue = "0")
	private int status;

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

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getCreateuser() {
		return createuser;
	}

	public void setCreateuser(String createuser) {
		this.createuser = createuser;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public int getRemind() {
		return remind;
	}

	public void setRemind(int remind) {
		this.remind = remind;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
