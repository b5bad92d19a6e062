/*
 * Maps users to groups, one row per membership, with an optional per-group remark name for that
 * member.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Table GroupMember
 */
@DatabaseTable(tableName = "GroupMember")
public class GroupMember implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(canBeNull = false, defaultValue = "1")
	private int TableVer;

	/**
	 * groupid and userId are both indexed, so the members of a group and the groups of a user are
	 * each found without a scan. No unique constraint stops the same pair from being stored twice.
	 */
	@DatabaseField(index = true)
	private String groupid;

	@DatabaseField(index = true)
	private String userId;

	@DatabaseField
	private String remark_name;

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

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRemark_name() {
		return remark_name;
	}

	public void setRemark_name(String remark_name) {
		this.remark_name = remark_name;
	}

}
