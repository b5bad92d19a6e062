/*
 * Serializable request form for a post with title, summary, count, amount, announce location and
 * radius, city, tags, address and post ID. Every value, numeric ones included, is a String, so
 * parsing is left to whoever reads the form. Fields are declared in between the accessors and have
 * no access modifier, so code in this package can read or write them directly without going
 * through the getters.
 */
package com.bravevel.bravevel.form;

import com.app.yunhuoer.base.http.form.BaseForm;

import java.io.Serializable;

/**
 * Adds Serializable on top of BaseForm so instances can go through Java serialization; its own
 * fields are all Strings, which serialize as they are.
 */
public class DirectForm extends BaseForm implements Serializable {

    String title;
    String summary;
    String count;
    String amount;

    /**
     * Longitude, latitude and radius arrive as text; turning them into numbers, and handling null
     * or malformed text, is the caller's job.
     */
    String announce_lng;
    String announce_lat;
    String announce_radius;
    String announce_city;
    /**
     * Stored as text next to announce_city with nothing here checking one against the other.
     */
    String announce_city_flg;
    String cash_type;

    public String getCash_type() {
        return cash_type;
    }

    public void setCash_type(String cash_type) {
        this.cash_type = cash_type;
    }

    public String getOffical_tags() {
        return offical_tags;
    }

    public void setOffical_tags(String offical_tags) {
        this.offical_tags = offical_tags;
    }

    public String getCustom_tags() {
        return custom_tags;
    }

    public void setCustom_tags(String custom_tags) {
        this.custom_tags = custom_tags;
    }

    /**
     * The tag fields sit after their accessors; like the rest they start as null.
     */
    String offical_tags;
    String custom_tags;

    public String getAnnounce_address() {
        return announce_address;
    }

    public void setAnnounce_address(String announce_address) {
        this.announce_address = announce_address;
    }

    String announce_address;


    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    /**
     * Null on a new form; it changes only through setPost_id or direct access from within the
     * package.
     */
    String post_id;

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

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAnnounce_lng() {
        return announce_lng;
    }

    public void setAnnounce_lng(String announce_lng) {
        this.announce_lng = announce_lng;
    }

    public String getAnnounce_lat() {
        return announce_lat;
    }

    public void setAnnounce_lat(String announce_lat) {
        this.announce_lat = announce_lat;
    }

    public String getAnnounce_radius() {
        return announce_radius;
    }

    public void setAnnounce_radius(String announce_radius) {
        this.announce_radius = announce_radius;
    }

    public String getAnnounce_city() {
        return announce_city;
    }

    public void setAnnounce_city(String announce_city) {
        this.announce_city = announce_city;
    }

    public String getAnnounce_city_flg() {
        return announce_city_flg;
    }

    public void setAnnounce_city_flg(String announce_city_flg) {
        this.announce_city_flg = announce_city_flg;
    }

}
