/*
 * Describes one chat message row: sender and receiver ids, text, type and status codes, a
 * timestamp and up to three media URLs. The same column set is reused for every per-chat table.
 * AbstractSQLiteOpenHelper.createTableIfNotExists creates such a table from a table config, first
 * dropping any cached DAO for this class.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Table ChatMsg. ChatMsgLogic keeps one table per chat, "ChatMsg_" plus the bare chat id, all
 * with these columns.
 */
@DatabaseTable(tableName = "ChatMsg")
public class ChatMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(canBeNull = false, defaultValue = "1")
	private int TableVer;

	/**
	 * Indexed so one message is found by msgId without scanning its chat's table; each table built
	 * from this class carries the index.
	 */
	@DatabaseField(index = true)
	private String msgId;

	@DatabaseField
	private String fromId;

	@DatabaseField
	private String toId;

	@DatabaseField
	private String message;

	/**
	 * Type and status default to 0 in the schema, the value a row gets when it is inserted by SQL
	 * that leaves them out.
	 */
	@DatabaseField(defaultValue = "0")
	private int msgType;

	@DatabaseField(defaultValue = "0")
	private int msgstatus;

	@DatabaseField
	private long timestamp;

	@DatabaseField
	private String fileUrl;

	@DatabaseField
	private String thumbnailUrl;

	@DatabaseField
	private String hdUrl;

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

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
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

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getMsgstatus() {
		return msgstatus;
	}

	public void setMsgstatus(int msgstatus) {
		this.msgstatus = msgstatus;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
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

	public String getHdUrl() {
		return hdUrl;
	}

	public void setHdUrl(String hdUrl) {
		this.hdUrl = hdUrl;
	}

}
