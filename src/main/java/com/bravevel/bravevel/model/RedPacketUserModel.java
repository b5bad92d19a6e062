/*
 * Row data for a recycler list, built on RecyclerDataModel; every field is set through setters
 * with no checks.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;

/**
 * A person who took a red packet, how much and when.
 */
public class RedPacketUserModel extends RecyclerDataModel {

    private String user_name;
    private String profile_photo;
    private double amount;
    /**
     * A long with no unit given here; 0 when unset.
     */
    private long create_time;
    /**
     * Set from outside and false by default; nothing here keeps it in step with the row's place in
     * the list.
     */
    private boolean lastPosition;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getProfile_photo() {
        return profile_photo;
    }

    public void setProfile_photo(String profile_photo) {
        this.profile_photo = profile_photo;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public boolean isLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(boolean lastPosition) {
        this.lastPosition = lastPosition;
    }
}
