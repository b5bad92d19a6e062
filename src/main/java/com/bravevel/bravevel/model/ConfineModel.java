/*
 * Bean of two expiry descriptions and a promotion count with its text form.
 */
package com.bravevel.bravevel.model;

public class ConfineModel {
	/**
	 * These fields are package-private, so classes in this package can read and write them without
	 * the accessors.
	 */
	String expire_time_desc;

	String expire_desc;
	/**
	 * The count and its description are set independently, and updating one does not change the
	 * other.
	 */
	int promotion_count;
	String promotion_count_desc;

	public String getExpire_time_desc() {
		return expire_time_desc;
	}

	public void setExpire_time_desc(String expire_time_desc) {
		this.expire_time_desc = expire_time_desc;
	}

	public String getExpire_desc() {
		return expire_desc;
	}

	public void setExpire_desc(String expire_desc) {
		this.expire_desc = expire_desc;
	}

	public int getPromotion_count() {
		return promotion_count;
	}

	public void setPromotion_count(int promotion_count) {
		this.promotion_count = promotion_count;
	}

	public String getPromotion_count_desc() {
		return promotion_count_desc;
	}

	public void setPromotion_count_desc(String promotion_count_desc) {
		this.promotion_count_desc = promotion_count_desc;
	}

}
