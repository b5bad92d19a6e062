/*
 * Stores one sync key string per jid in the SyncKey table, with a generated id, an int type tag
 * and a table-version column that defaults to 1 in the database.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "SyncKey")
public class SyncKey {
	@DatabaseField(generatedId = true)
	private int id; // 主键ID

	@DatabaseField(canBeNull = false, defaultValue = "1")
	private int TableVer;// 表版本

	@DatabaseField
	private int type; // BUDDY GROUP DISCUSSION;

	@DatabaseField
	private String synckey;// 获取的syncKey
	
	/**
	 * Only jid is indexed, so lookups by jid are fast; nothing here keeps a jid unique.
	 */
	@DatabaseField(index = true)
	private String jid;// 获取的jid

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSynckey() {
		return this.synckey;
	}

	public void setSynckey(String snyckey) {
		this.synckey = snyckey;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

}
