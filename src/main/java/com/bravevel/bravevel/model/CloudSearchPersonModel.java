/*
 * Holds one person or service result from the map search as plain fields, with a nested Photo type
 * for its picture. No method splits the tag strings or converts the coordinates; those steps are
 * left to the code that displays the result.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import java.io.Serializable;

/**
 * A person or service from the map search. location is [longitude, latitude]; the tags are separated
 * by spaces.
 */
public class CloudSearchPersonModel extends RecyclerDataModel {

    private String service_id;
    private String service_name;
    /**
     * service_type and user_gender are ints whose codes this class does not define. Compare them
     * against the values the server sends rather than assuming a mapping.
     */
    private int service_type;
    /**
     * Null until set, so check it before calling getBig() on it.
     */
    private Photo service_photo;
    private int user_gender;
    /**
     * Both tag fields are single strings. Splitting on spaces, so that "a b" yields two tags,
     * happens outside this class; the accessors keep the offical_tags spelling.
     */
    private String offical_tags;
    private String custom_tags;
    private String address;
    private String province;
    private String city;
    /**
     * Longitude first and latitude second. The array is stored by reference with no length check,
     * so index 1 is absent if the source sends fewer than two numbers.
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

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public int getService_type() {
        return service_type;
    }

    public void setService_type(int service_type) {
        this.service_type = service_type;
    }

    public Photo getService_photo() {
        return service_photo;
    }

    public void setService_photo(Photo service_photo) {
        this.service_photo = service_photo;
    }

    public int getUser_gender() {
        return user_gender;
    }

    public void setUser_gender(int user_gender) {
        this.user_gender = user_gender;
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
