/*
 * Caches the industry tree as flat rows. Each row has a code, name, parent code and rate, plus a
 * timeStamp that the model constructor does not fill.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.bravevel.bravevel.model.IndustryModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Table Industry, one copy per download like District; rate 1 marks a parent industry.
 */
@DatabaseTable(tableName = "Industry")
public class Industry extends BaseDto {

	private static final long serialVersionUID = 1L;

	/**
	 * Indexed so an industry is found by code; parentCode carries no index.
	 */
	@DatabaseField(index = true)
	private int code;

	@DatabaseField
	private String name;

	@DatabaseField
	private int parentCode;

	@DatabaseField
	private int rate;

	@DatabaseField
	private long timeStamp;

	/**
	 * Needed by ORMLite to build the rows it reads from the table.
	 */
	public Industry() {

	}

	/**
	 * Copies the four fields that IndustryModel(Industry) reads back.
	 */
	public Industry(IndustryModel model) {
		// timeStamp is not copied here and stays 0 until setTimeStamp is called; parentCode comes
		// from the model's getParent_Code.
		this.code = model.getCode();
		this.name = model.getName();
		this.parentCode = model.getParent_Code();
		this.rate = model.getRate();
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getParentCode() {
		return parentCode;
	}

	public void setParentCode(int parentCode) {
		this.parentCode = parentCode;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

}
