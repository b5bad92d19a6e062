/*
 * ORMLite entity for the PersonParam table, one row of per-user settings (mute, sound, vibration,
 * position) keyed by a user id string; the fields map straight to columns.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Table PersonParam
 *
 */
@DatabaseTable(tableName = "PersonParam")
public class PersonParam {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(canBeNull = false, defaultValue = "1")
	private int TableVer;

	/**
	 * NOT NULL and indexed but not unique, so the schema does not stop two settings rows for the
	 * same user.
	 */
	@DatabaseField(canBeNull = false, index = true)
	private String userId;

	@DatabaseField(defaultValue = "0")
	private int mute;

	/**
	 * Declared column default is 0, like mute, vibration and position; as ints, these can hold any
	 * value, not just on or off.
	 */
	@DatabaseField(defaultValue = "0")
	private int sound;
	
	@DatabaseField(defaultValue = "0")
	private int vibration;

	@DatabaseField(defaultValue = "0")
	private int position;
	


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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getMute() {
		return mute;
	}

	public void setMute(int mute) {
		this.mute = mute;
	}

	public int getSound() {
		return sound;
	}

	public void setSound(int sound) {
		this.sound = sound;
	}

	public int getVibration() {
		return vibration;
	}

	public void setVibration(int vibration) {
		this.vibration = vibration;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
