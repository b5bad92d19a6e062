/*
 * Holds each saved favorite as one row. The row carries display fields such as source, topic, text
 * and remark, times kept as text, and optional money, date and units values. Attachment files live
 * in Attachments rows that share favorite_id. Columns added by upgrades carry a schema default or
 * are filled by the upgrade, so older rows get a value.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Table Favorite: the saved favorites, keyed by favorite_id; delete_flag 1 hides a row from the
 * lists. FavoriteModel adds the attachments and the sender's name and avatar.
 */
@DatabaseTable(tableName = "Favorite")
public class Favorite implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Local auto-increment key; favorite_id, not this, is the id shared with Attachments.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * NOT NULL with DEFAULT 1, like the same column in Attachments and ChatMsg.
	 */
	@DatabaseField(canBeNull = false, defaultValue = "1")
	private int TableVer;

	/**
	 * Indexed text id that groups a favorite with its Attachments rows; it is not declared unique,
	 * so two rows with the same id can coexist.
	 */
	@DatabaseField(index = true)
	private String favorite_id;

	@DatabaseField(defaultValue = "0")
	private int type;

	@DatabaseField
	private int category;

	/**
	 * The column is named from, an SQL keyword; ORMLite quotes it in the SQL it builds, but any
	 * hand-written query or upgrade statement must quote it too.
	 */
	@DatabaseField
	private String from;

	@DatabaseField
	private String logo;

	@DatabaseField
	private String source;

	@DatabaseField
	private String topic;

	@DatabaseField
	private String text;

	@DatabaseField
	private String remark;

	/**
	 * Both times are stored as text, so ordering by them sorts by characters, which matches time
	 * order only if every value uses the same fixed-width format.
	 */
	@DatabaseField
	private String create_time;

	@DatabaseField
	private String update_time;

	/**
	 * Schema default 0, so a row inserted without the flag stays visible in the lists.
	 */
	@DatabaseField(defaultValue = "0")
	private int delete_flag;

	@DatabaseField
	private String sender;

	/**
	 * Kept as text, so any arithmetic on it needs a parse first.
	 */
	@DatabaseField
	private String money;

	@DatabaseField
	private String date;

	/**
	 * Added in version 10; rows from before get "".
	 */
	@DatabaseField(defaultValue = "")
	private String units;

	/**
	 * Added in version 15 (the upgrade gives older rows ""); a favorite without a link card has
	 * none, which the favorites list reads as plain text.
	 */
	@DatabaseField
	private String ext;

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

	public String getFavorite_id() {
		return favorite_id;
	}

	public void setFavorite_id(String favorite_id) {
		this.favorite_id = favorite_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public int getDelete_flag() {
		return delete_flag;
	}

	public void setDelete_flag(int delete_flag) {
		this.delete_flag = delete_flag;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

}
