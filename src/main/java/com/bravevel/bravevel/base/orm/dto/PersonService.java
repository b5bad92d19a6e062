/*
 * Maps one PersonService row through ORMLite: a service a user lists, found by its indexed
 * serviceId or by its owner's indexed userId, with a category number, description, tag, price and
 * unit, and phone numbers with an area code and two country codes. Prices and phone numbers are
 * text, so a leading zero or plus sign is kept, but nothing here checks them as numbers.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Table PersonService
 */
@DatabaseTable(tableName = "PersonService")
public class PersonService implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by the database on create, and separate from the text serviceId.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(canBeNull = false, defaultValue = "1")
	private int TableVer;

	/**
	 * Both ids are indexed, so listing one user's services and fetching one service avoid full
	 * scans; neither id is marked unique.
	 */
	@DatabaseField(index = true)
	private String serviceId;

	@DatabaseField(index = true)
	private String userId;

	/**
	 * No default value is declared, yet an unset Java int still writes 0.
	 */
	@DatabaseField
	private int category;

	@DatabaseField
	private String content;

	@DatabaseField
	private String tag;

	/**
	 * The price text and the unit go together; nothing here parses or checks either of them.
	 */
	@DatabaseField
	private String price;

	@DatabaseField
	private String unit;

	@DatabaseField
	private String area_code;

	/**
	 * The two country codes sit side by side; nothing here fixes which one belongs with telephone
	 * and which with mobilephone.
	 */
	@DatabaseField
	private String country_code1;

	@DatabaseField
	private String country_code2;

	@DatabaseField
	private String telephone;

	@DatabaseField
	private String mobilephone;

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

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getArea_code() {
		return area_code;
	}

	public void setArea_code(String area_code) {
		this.area_code = area_code;
	}

	public String getCountry_code1() {
		return country_code1;
	}

	public void setCountry_code1(String country_code1) {
		this.country_code1 = country_code1;
	}

	public String getCountry_code2() {
		return country_code2;
	}

	public void setCountry_code2(String country_code2) {
		this.country_code2 = country_code2;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

}
