/*
 * Holds one selectable post card as plain fields with getters and setters. No method derives one
 * value from another, so the two date fields, the checked flag and hideCreater are each set
 * independently by whoever builds the card.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;

/**
 * A post card that can be selected (staff selection, search results). mCreate_date is the post time in
 * milliseconds; create_date is the text shown.
 */
public class CardSelectModel extends RecyclerDataModel {

    private String id;
    private String title;
    private String name;
    private String createUserId;
    private String head;
    /**
     * Both price and units are strings, so no arithmetic or currency formatting happens in this
     * class.
     */
    private String price;
    private String units;
    /**
     * Two forms of the post time are kept side by side and nothing keeps them in step:
     * setmCreate_date does not update create_date, so a caller that sorts by one and shows the
     * other must set both.
     */
    private String create_date;
    private long mCreate_date;
    private String location_address;
    private String type;
    private boolean checked;
    /**
     * Defaults to false, and only setHideCreater changes it.
     */
    private boolean hideCreater;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public long getmCreate_date() {
        return mCreate_date;
    }

    public void setmCreate_date(long mCreate_date) {
        this.mCreate_date = mCreate_date;
    }

    public String getLocation_address() {
        return location_address;
    }

    public void setLocation_address(String location_address) {
        this.location_address = location_address;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Pairs with isChecked. Callers toggling selection use this name, and the flag stays false
     * until it is first set.
     */
    public void setIsChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isHideCreater() {
        return hideCreater;
    }

    public void setHideCreater(boolean hideCreater) {
        this.hideCreater = hideCreater;
    }
}
