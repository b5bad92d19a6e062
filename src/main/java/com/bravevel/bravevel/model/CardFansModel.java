/*
 * A bean for one person card, filled from server data and then adjusted by the list screens. It
 * has no logic: each setter stores its value as given and each getter returns it unchanged.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;

/**
 * A person card in the fans/following lists and the people search. both is the server's follow
 * state; contact is the follow button the card shows; type is the drawable of the user-type badge.
 */
public class CardFansModel extends RecyclerDataModel {

    private String user_id;
    private String user_name;
    private String profile_photo;
    /**
     * gender and sex are separate fields that nothing here links; setting one leaves the other as
     * it was.
     */
    private int gender;
    private int sex;
    /**
     * user_type and type are kept apart, so the badge in type changes only when type itself is
     * set, not when user_type changes.
     */
    private int user_type;
    private String address;
    private String skill;
    /**
     * The array reference is stored and returned as is and is null when never set, so check for
     * null before iterating.
     */
    private String[] offical_tags_desc;
    private long create_time;
    /**
     * both and contact are independent ints: changing the follow state in both leaves contact, and
     * so the button, at its old value until contact is set too.
     */
    private int both;
    private int contact;
    private int type;
    /**
     * A plain flag, false unless set; nothing in this class reads it or derives other fields from
     * it.
     */
    private boolean findPeople;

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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public String[] getOffical_tags_desc() {
        return offical_tags_desc;
    }

    public void setOffical_tags_desc(String[] offical_tags_desc) {
        this.offical_tags_desc = offical_tags_desc;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getBoth() {
        return both;
    }

    public void setBoth(int both) {
        this.both = both;
    }

    public int getContact() {
        return contact;
    }

    public void setContact(int contact) {
        this.contact = contact;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isFindPeople() {
        return findPeople;
    }

    public void setFindPeople(boolean findPeople) {
        this.findPeople = findPeople;
    }
}
