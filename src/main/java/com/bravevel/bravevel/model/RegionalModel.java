/*
 * Plain mutable holder for one region picker entry, whose own fields are only primitives and
 * Strings.
 */
package com.bravevel.bravevel.model;

import java.io.Serializable;

/**
 * A country, province or city in the region picker. type is the level; selectedVlaue the levels chosen
 * above it, which prefix the address.
 */
public class RegionalModel implements Serializable {

    /**
     * id is an int while idx and cd are longs; all three default to 0.
     */
    private int id;
    private long idx;
    private long cd;
    private String acd;
    private String full;
    private String value;
    /**
     * type is a String, so a level test must compare with equals rather than ==.
     */
    private String type;
    /**
     * Null until set; nothing here joins it with value or full, so any combined text is built by
     * the caller.
     */
    private String selectedVlaue;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getIdx() {
        return idx;
    }

    public void setIdx(long idx) {
        this.idx = idx;
    }

    public long getCd() {
        return cd;
    }

    public void setCd(long cd) {
        this.cd = cd;
    }

    public String getAcd() {
        return acd;
    }

    public void setAcd(String acd) {
        this.acd = acd;
    }

    public String getFull() {
        return full;
    }

    public void setFull(String full) {
        this.full = full;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSelectedVlaue() {
        return selectedVlaue;
    }

    public void setSelectedVlaue(String selectedVlaue) {
        this.selectedVlaue = selectedVlaue;
    }
}
