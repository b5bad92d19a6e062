/*
 * Holds one post or red-packet promotion result from the map search as plain fields, with a nested
 * Photo type used for the post picture and for two icon states. No method derives a value, so the
 * display code reads separate fields to decide which icon to show, whether any packet is left and
 * how far the promotion reaches.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import java.io.Serializable;

/**
 * A post or red-packet promotion from the map search. location is [longitude, latitude];
 * promotion_scope is the radius in metres, 0 meaning the same city; is_empty is 1 when no red packet
 * is left.
 */
public class CloudSearchSpreadModel extends RecyclerDataModel {

    private String post_id;
    /**
     * Kept apart from post_id, so a result carries both the post's identifier and the promotion's.
     */
    private String dpromotion_id;
    private String title;
    private String summary;
    private String tags;
    private int post_type;
    /**
     * An int flag whose values this class does not define, so test it against the values the
     * server sends.
     */
    private int is_promotion;
    private String create_user_id;
    private String create_user_name;
    private Photo post_photo;
    /**
     * Two icons are kept side by side and nothing here chooses between them, so the display code
     * picks receive_icon or unreceive_icon. Either one is null until set.
     */
    private Photo receive_icon;
    private Photo unreceive_icon;
    /**
     * A double, unlike the int amount of the job results, so fractional amounts are kept; the unit
     * text is held apart in intent_amount_units.
     */
    private double intent_amount;
    private String intent_amount_units;
    private long intent_start_date;
    private long intent_end_date;
    /**
     * A long whose unit this class does not fix. Check whether it is seconds, as create_time is in
     * the job results, before comparing it with millisecond clocks.
     */
    private long promotion_time;
    private int promotion_count;
    /**
     * Because 0 is the same-city case, a range test must check for 0 before comparing a distance.
     * A scope of 500 covers a point 300 m away, while 0 covers any point in the same city whatever
     * the distance.
     */
    private int promotion_scope;
    /**
     * Kept as an int. Setting it does not change promotion_count, and promotion_count reaching 0
     * does not change it, so the two can disagree if only one is updated.
     */
    private int is_empty;
    private String address;
    private String province;
    private String city;
    /**
     * Longitude first, then latitude, stored by reference with no length or range check.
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

    public String getDpromotion_id() {
        return dpromotion_id;
    }

    public void setDpromotion_id(String dpromotion_id) {
        this.dpromotion_id = dpromotion_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getPost_type() {
        return post_type;
    }

    public void setPost_type(int post_type) {
        this.post_type = post_type;
    }

    public int getIs_promotion() {
        return is_promotion;
    }

    public void setIs_promotion(int is_promotion) {
        this.is_promotion = is_promotion;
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

    public Photo getPost_photo() {
        return post_photo;
    }

    public void setPost_photo(Photo post_photo) {
        this.post_photo = post_photo;
    }

    public Photo getReceive_icon() {
        return receive_icon;
    }

    public void setReceive_icon(Photo receive_icon) {
        this.receive_icon = receive_icon;
    }

    public Photo getUnreceive_icon() {
        return unreceive_icon;
    }

    public void setUnreceive_icon(Photo unreceive_icon) {
        this.unreceive_icon = unreceive_icon;
    }

    public double getIntent_amount() {
        return intent_amount;
    }

    public void setIntent_amount(double intent_amount) {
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

    public long getPromotion_time() {
        return promotion_time;
    }

    public void setPromotion_time(long promotion_time) {
        this.promotion_time = promotion_time;
    }

    public int getPromotion_count() {
        return promotion_count;
    }

    public void setPromotion_count(int promotion_count) {
        this.promotion_count = promotion_count;
    }

    public int getPromotion_scope() {
        return promotion_scope;
    }

    public void setPromotion_scope(int promotion_scope) {
        this.promotion_scope = promotion_scope;
    }

    public int getIs_empty() {
        return is_empty;
    }

    public void setIs_empty(int is_empty) {
        this.is_empty = is_empty;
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
