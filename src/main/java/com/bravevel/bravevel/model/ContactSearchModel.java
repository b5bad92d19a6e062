/*
 * Holds one contact-search hit as six string fields, read and written through getters and setters.
 * It implements Serializable, and because every field is a String an instance can be written with
 * Java serialization.
 */
package com.bravevel.bravevel.model;

import java.io.Serializable;

/**
 * A user found by the contact search.
 */
public class ContactSearchModel implements Serializable {

    /**
     * A String here, while HeaderModel keeps the user id as a long, so moving an id between the
     * two needs Long.parseLong, which throws NumberFormatException on non-numeric text.
     */
    private String user_id;
    private String user_name;
    private String yuke;
    private String profile_photo;
    private String signature;
    private String address;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getYuke() {
        return yuke;
    }

    public void setYuke(String yuke) {
        this.yuke = yuke;
    }

    public String getProfile_photo() {
        return profile_photo;
    }

    public void setProfile_photo(String profile_photo) {
        this.profile_photo = profile_photo;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
