/*
 * Holds one industry entry (code, name, parent code, rate) as a BaseModel, copied field by field
 * from a stored Industry record.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.base.orm.dto.Industry;

/**
 * @功能: 行业识别
 */
public class IndustryModel extends BaseModel {
    private int    code;
    private String name;
    private int    parent_code;
    private int    rate;

    public IndustryModel() {
    }

    /**
     * Copies all four values; a null record throws NullPointerException.
     */
    public IndustryModel(Industry industry) {
    	code = industry.getCode();
    	name = industry.getName();
    	parent_code = industry.getParentCode();
    	rate = industry.getRate();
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

    /**
     * The accessor is spelled Parent_Code, while the field is parent_code and Industry exposes
     * getParentCode.
     */
    public int getParent_Code() {
        return parent_code;
    }

    public void setParent_Code(int parent_code) {
        this.parent_code = parent_code;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }
}
