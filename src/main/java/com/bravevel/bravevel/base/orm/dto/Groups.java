/*
 * Stores one row per group. The row holds the group's id, name and pinyin, description, creator
 * and creation time, member count, admin, avatar and background. The mute and show-nickname
 * switches are kept as ints. Lookups go through the indexed groupid; id is only a local key.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Table Groups
 */
@DatabaseTable(tableName = "Groups")
public class Groups implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled by the database on insert and written back into the object by ORMLite.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(canBeNull = false, defaultValue = "1")
	private int TableVer;

	/**
	 * Indexed but not unique, so saving a group twice without checking first leaves two rows.
	 */
	@DatabaseField(index = true)
	private String groupid;

	@DatabaseField
	private String name;

	@DatabaseField
	private String pinyin;

	@DatabaseField
	private String type;

	@DatabaseField
	private String signature;

	/**
	 * The column takes the field's spelling, descrition; renaming the field would give new
	 * databases a different column than existing ones hold.
	 */
	@DatabaseField
	private String descrition;

	/**
	 * Creation time is text, not a number, so sort or compare it only as far as the stored format
	 * allows.
	 */
	@DatabaseField
	private String createtime;

	@DatabaseField
	private String creator;

	/**
	 * membercount, mute and showNickname default to 0 in the schema, which is what a row inserted
	 * without them holds.
	 */
	@DatabaseField(defaultValue = "0")
	private int membercount;

	@DatabaseField
	private String profilephoto;

	@DatabaseField
	private String admin;

	@DatabaseField(defaultValue = "0")
	private int mute;

	@DatabaseField(defaultValue = "0")
	private int showNickname;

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

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getDescrition() {
		return descrition;
	}

	public void setDescrition(String descrition) {
		this.descrition = descrition;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public int getMembercount() {
		return membercount;
	}

	public void setMembercount(int membercount) {
		this.membercount = membercount;
	}

	public String getProfilephoto() {
		return profilephoto;
	}

	public void setProfilephoto(String profilephoto) {
		this.profilephoto = profilephoto;
	}

	public String getAdmin() {
		return admin;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}

	public int getMute() {
		return mute;
	}

	public void setMute(int mute) {
		this.mute = mute;
	}

	public int getShowNickname() {
		return showNickname;
	}

	public void setShowNickname(int showNickname) {
		this.showNickname = showNickname;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

}
