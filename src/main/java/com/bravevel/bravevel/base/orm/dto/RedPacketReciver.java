package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.field.DatabaseField;

public class RedPacketReciver extends BaseDto {
	/**
	 * Defaults to 0 until set; a value of 0 here means no dpromotion_id was given.
	 */
	@DatabaseField
	private long dpromotion_id;
	/**
	 * Stored as a plain long; nothing in this class fixes its unit.
	 */
	@DatabaseField
	private long receive_time;
	/**
	 * @return the dpromotion_id
	 */
	public long getDpromotion_id() {
		return dpromotion_id;
	}
	/**
	 * @param dpromotion_id the dpromotion_id to set
	 */
	public void setDpromotion_id(long dpromotion_id) {
		this.dpromotion_id = dpromotion_id;
	}
	/**
	 * @return the receive_time
	 */
	public long getReceive_time() {
		return receive_time;
	}
	/**
	 * @param receive_time the receive_time to set
	 */
	public void setReceive_time(long receive_time) {
		this.receive_time = receive_time;
	}
}
