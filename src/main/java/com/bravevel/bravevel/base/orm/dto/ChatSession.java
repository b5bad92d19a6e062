/*
 * ORMLite entity for the ChatSession table, one row per chat with its id, title, type, a count, a
 * top flag and a mention flag. It holds data only and applies no rules between columns.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Table ChatSession
 *
 */
@DatabaseTable(tableName = "ChatSession")
public class ChatSession {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(canBeNull = false, defaultValue = "1")
	private int TableVer;

	/**
	 * Indexed for lookups by chat id, but nullable and not unique, so several rows may share an id
	 * or have none.
	 */
	@DatabaseField(canBeNull = true, index = true)
	private String chatid;

	/**
	 * Declared default is 0, like topflg and mentionMe, while type declares none; a Java int field
	 * still starts at 0 on a new object.
	 */
	@DatabaseField(defaultValue = "0")
	private int count;

	@DatabaseField(defaultValue = "0")
	private int topflg;

	@DatabaseField
	private int type;

	@DatabaseField
	private String title;
	
    @DatabaseField(defaultValue = "0")
	private int mentionMe;

    
	public int getMentionMe() {
		return mentionMe;
	}

	public void setMentionMe(int metionMe) {
		this.mentionMe = metionMe;
	}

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

	public String getChatid() {
		return chatid;
	}

	public void setChatid(String chatid) {
		this.chatid = chatid;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getTopflg() {
		return topflg;
	}

	public void setTopflg(int topflg) {
		this.topflg = topflg;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
