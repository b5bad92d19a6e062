/*
 * Caches the region tree as flat rows. Each row names a region by code, points to its parent
 * through parentCode, and carries display data such as showLevel, gps and hot. The model
 * constructor copies every column, including TableVer through the setter inherited from BaseDto,
 * so a model converts to a row field for field.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.bravevel.bravevel.model.DistrictModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Table District. LiveDatabaseHelper keeps one copy per download, "District_" plus its
 * timestamp; rate 1 marks a province, other rates a city under parentCode.
 */
@DatabaseTable(tableName = "District")
public class District extends BaseDto {

	private static final long serialVersionUID = 1L;

	/**
	 * Indexed because regions are looked up by code; codes are ints here, while District2 keeps
	 * its codes as text.
	 */
	@DatabaseField(index = true)
	private int code;

	@DatabaseField
	private long timestamp;

	@DatabaseField
	private String name;

	@DatabaseField
	private int parentCode;

	@DatabaseField
	private int type;

	@DatabaseField
	private int rate;

	@DatabaseField
	private int showLevel;

	@DatabaseField
	private String gps;

	@DatabaseField
	private int hot;

	/**
	 * ORMLite needs this no-argument constructor to build the rows it reads from the table.
	 */
	public District() {

	}

	/**
	 * Copies every field of the model, the reverse of DistrictModel(District).
	 */
	public District(DistrictModel model) {
		// TableVer is set through the setter inherited from BaseDto, since District does not
		// declare that field itself.
		setTableVer(model.getTableVer());
		this.code = model.getCode();
		this.timestamp = model.getTimestamp();
		this.name = model.getName();
		this.parentCode = model.getParentCode();
		this.type = model.getType();
		this.rate = model.getRate();
		this.showLevel = model.getShowLevel();
		this.gps = model.getGps();
		this.hot = model.getHot();
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public int getShowLevel() {
		return showLevel;
	}

	public void setShowLevel(int showLevel) {
		this.showLevel = showLevel;
	}

	public String getGps() {
		return gps;
	}

	public void setGps(String gps) {
		this.gps = gps;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

}
