/*
 * ORMLite entity extending BaseDto, so its rows carry the inherited id and table version columns
 * plus a timestamp and two icon strings; it has no @DatabaseTable, so its table name is not set
 * here.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.field.DatabaseField;

public class LogoIcon extends BaseDto {

	@DatabaseField
	private long timestamp;
	
	@DatabaseField
	private String receive_icon;
	
	@DatabaseField
	private String unreceive_icon;


	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getReceive_icon() {
		return receive_icon;
	}

	public void setReceive_icon(String receive_icon) {
		this.receive_icon = receive_icon;
	}

	public String getUnreceive_icon() {
		return unreceive_icon;
	}

	public void setUnreceive_icon(String unreceive_icon) {
		this.unreceive_icon = unreceive_icon;
	}

	
}
