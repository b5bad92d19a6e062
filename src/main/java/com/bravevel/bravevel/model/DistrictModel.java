/*
 * Carries one district record as a Serializable bean, filled either through setters or in one step
 * from an ORM District by the copy constructor. parent_code and show_level each have two accessor
 * pairs, one snake_case and one camelCase, and both pairs read and write the same field, so code
 * using either naming sees one value.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.base.orm.dto.District;

import java.io.Serializable;

public class DistrictModel implements Serializable {

    private int tableVer;
    private int code;
    private long timestamp;
    /* 地区名 */
    private String name;

    /* 上级地区代码 */
    private int parent_code;

    private int type;

    /* 地区频率 */
    private int rate;
    /* 地图展示等级 */
    private int show_level;
    /* 经纬度 */
    private String gps;

    /**
     * hot is an int copied straight from District; no range is enforced.
     */
    private int hot;

    /**
     * Leaves every field at its default: numbers 0, name and gps null.
     */
    public DistrictModel() {

    }

    /**
     * Copies all ten values from district; passing null throws NullPointerException on the first
     * getter call.
     */
    public DistrictModel(District district) {
        this.tableVer = district.getTableVer();
        this.code = district.getCode();
        this.timestamp = district.getTimestamp();
        this.name = district.getName();
        this.parent_code = district.getParentCode();
        this.type = district.getType();
        this.rate = district.getRate();
        this.show_level = district.getShowLevel();
        this.gps = district.getGps();
        this.hot = district.getHot();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Same field as getParentCode/setParentCode below; a change through one pair is seen by the
     * other.
     */
    public int getParent_code() {
        return parent_code;
    }

    public void setParent_code(int parent_code) {
        this.parent_code = parent_code;
    }

    /**
     * Alias of getShowLevel/setShowLevel; both pairs share the show_level field.
     */
    public int getShow_level() {
        return show_level;
    }

    public void setShow_level(int show_level) {
        this.show_level = show_level;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public String getGps() {
        return gps;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public int getTableVer() {
        return tableVer;
    }

    public void setTableVer(int tableVer) {
        this.tableVer = tableVer;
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
        return parent_code;
    }

    public void setParentCode(int parentCode) {
        this.parent_code = parentCode;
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
        return show_level;
    }

    public void setShowLevel(int showLevel) {
        this.show_level = showLevel;
    }

}
