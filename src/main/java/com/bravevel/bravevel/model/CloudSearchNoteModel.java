/*
 * Holds one job result from the map search as plain fields, with a nested Photo type for its first
 * picture. Every member is a getter or setter, so the units of the time fields and the order of
 * the coordinate pair are conventions the filling code must keep.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import java.io.Serializable;

/**
 * A job from the map search. location is [longitude, latitude]; create_time is in seconds.
 */
public class CloudSearchNoteModel extends RecyclerDataModel {

    private String post_id;
    private String title;
    private String create_user_id;
    private String create_user_name;
    /**
     * Null until setFirst_picture is called, so getFirst_picture().getBig() needs a null check
     * first.
     */
    private Photo first_picture;
    /**
     * The amount is an int and its unit is a separate string, so an amount with a fraction cannot
     * be held here, unlike the double amount in the spread results.
     */
    private int intent_amount;
    private String intent_amount_units;
    /**
     * intent_start_date, intent_end_date and announce_time are longs whose unit this class does
     * not fix. Check the source before comparing them with create_time.
     */
    private long intent_start_date;
    private long intent_end_date;
    private long announce_time;
    /**
     * Seconds, per the class note, so multiply by 1000 before mixing it with millisecond clocks
     * such as System.currentTimeMillis(): 90 becomes 90000.
     */
    private long create_time;
    private String address;
    private String province;
    private String city;
    /**
     * Two elements in longitude-then-latitude order, the reverse of the latitude-first order that
     * Android's LatLng takes, so swap them when building a point. The setter keeps the array it is
     * given rather than a copy and checks neither its length nor its range.
     */
    private double[] location;

    /**
     * A picture of the search result; big is its large version's URL.
     */
    public static class Photo implements Serializable {
        private String big;

        public String getBig() {
            return big;
        }

        public void setBig(String big) {
            this.big = big;
        }
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreate_user_id() {
        return create_user_id;
    }

    public void setCreate_user_id(String create_user_id) {
        this.create_user_id = create_user_id;
    }

    public String getCreate_user_name() {
        return create_user_name;
    }

    public void setCreate_user_name(String create_user_name) {
        this.create_user_name = create_user_name;
    }

    public Photo getFirst_picture() {
        return first_picture;
    }

    public void setFirst_picture(Photo first_picture) {
        this.first_picture = first_picture;
    }

    public int getIntent_amount() {
        return intent_amount;
    }

    public void setIntent_amount(int intent_amount) {
        this.intent_amount = intent_amount;
    }

    public String getIntent_amount_units() {
        return intent_amount_units;
    }

    public void setIntent_amount_units(String intent_amount_units) {
        this.intent_amount_units = intent_amount_units;
    }

    public long getIntent_start_date() {
        return intent_start_date;
    }

    public void setIntent_start_date(long intent_start_date) {
        this.intent_start_date = intent_start_date;
    }

    public long getIntent_end_date() {
        return intent_end_date;
    }

    public void setIntent_end_date(long intent_end_date) {
        this.intent_end_date = intent_end_date;
    }

    public long getAnnounce_time() {
        return announce_time;
    }

    public void setAnnounce_time(long announce_time) {
        this.announce_time = announce_time;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double[] getLocation() {
        return location;
    }

    public void setLocation(double[] location) {
        this.location = location;
    }
}
