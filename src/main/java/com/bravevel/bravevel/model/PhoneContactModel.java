package com.bravevel.bravevel.model;

import java.io.Serializable;
import java.util.Locale;

/**
 * A contact from the phone book, with the app account found for its number. firendType is the state of
 * the add button.
 */
public class PhoneContactModel implements Serializable {

    private String contactId;
    private String name;
    private String phone;
    private String yuke;
    private String profilePhoto;
    private String firendType;

    /**
     * The name as the search compares it: letters in lower case, Chinese characters as they are.
     * "" when there is no name.
     */
    public String getFormatLower() {
        return name == null ? "" : name.toLowerCase(Locale.getDefault());
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getYuke() {
        return yuke;
    }

    public void setYuke(String yuke) {
        this.yuke = yuke;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public String getFirendType() {
        return firendType;
    }

    public void setFirendType(String firendType) {
        this.firendType = firendType;
    }
}
