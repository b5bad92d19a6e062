/*
 * Holds one tag row for ORMLite: its display text, type and subtype, sort position, owning user,
 * and its own and parent tag codes. Unlike the other entities here it carries no table annotation,
 * so ORMLite derives the table name from the class.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Tag implements Serializable {

	/**
	 * ORMLite generates this on insert, so keep it 0 on new tags.
	 */
	@DatabaseField(generatedId = true)
	private int id; // 本地数据库标签主键

	@DatabaseField(canBeNull = false, defaultValue = "1")
	private int TableVer;// 表版本

	/**
	 * Sort position. It is declared non-null, while the columns below allow null even where the
	 * Java field is a primitive int.
	 */
	@DatabaseField(canBeNull = false) 
	private int index;//标签排序
	
	@DatabaseField(canBeNull = true) 
	private int tagtype;//标签类型

	@DatabaseField(canBeNull = true) 
	private int tagsubtype;//标签子类型
	
	@DatabaseField(canBeNull = true) 
	private String content;//标签

	@DatabaseField(canBeNull = true) 
	private String userid;//此标签属于谁，每个用户拥有私人标签和全局标签

	@DatabaseField(canBeNull = true) 
	private String tagcode;//标签编码

	@DatabaseField(canBeNull = true) 
	private String tagparentcode;//父类标签编码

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
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getTagtype() {
		return tagtype;
	}

	public void setTagtype(int tagtype) {
		this.tagtype = tagtype;
	}

	public int getTagsubtype() {
		return tagsubtype;
	}

	public void setTagsubtype(int tagsubtype) {
		this.tagsubtype = tagsubtype;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getTagcode() {
		return tagcode;
	}

	public void setTagcode(String tagcode) {
		this.tagcode = tagcode;
	}

	public String getTagparentcode() {
		return tagparentcode;
	}

	public void setTagparentcode(String tagparentcode) {
		this.tagparentcode = tagparentcode;
	}

	

}
