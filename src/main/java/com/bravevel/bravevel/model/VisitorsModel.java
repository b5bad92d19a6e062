/*
 * Carries one visitor's id, name and profile photo as text. It has a getter and a setter per
 * field, and because it is Serializable it can be passed whole in an Intent or Bundle.
 */
package com.bravevel.bravevel.model;

import java.io.Serializable;

/**
 * A user who visited a profile.
 */
public class VisitorsModel implements Serializable {

    private String user_id;
    private String user_name;
    private String profile_photo;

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

    public String getProfile_photo() {
        return profile_photo;
    }

    public void setProfile_photo(String profile_photo) {
        this.profile_photo = profile_photo;
    }
}
