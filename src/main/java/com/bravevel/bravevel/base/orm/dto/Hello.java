/*
 * Each request row keeps the sender and receiver ids, the greeting text, read and delete flags and
 * a timestamp. The index on fromId lets the request from one sender be found without a scan.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Table Hello: friend requests, by the sender's JID in fromId.
 */
@DatabaseTable(tableName = "Hello")
public class Hello implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Local key assigned by the database on insert.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(canBeNull = false, defaultValue = "1")
	private int TableVer;

	/**
	 * Indexed but not unique, so a second request from the same sender becomes a second row unless
	 * the caller updates the first.
	 */
	@DatabaseField(index = true)
	private String fromId;

	@DatabaseField
	private String toId;

	@DatabaseField
	private String message;

	/**
	 * Both flags default to 0 in the schema for rows inserted without them.
	 */
	@DatabaseField(defaultValue = "0")
	private int readFlg;

	@DatabaseField(defaultValue = "0")
	private int delFlg;

	/**
	 * Added in version 13; rows from before get 0.
	 */
	@DatabaseField(defaultValue = "0")
	private long timestamp;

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

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getReadFlg() {
		return readFlg;
	}

	public void setReadFlg(int readFlg) {
		this.readFlg = readFlg;
	}

	public int getDelFlg() {
		return delFlg;
	}

	public void setDelFlg(int delFlg) {
		this.delFlg = delFlg;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
