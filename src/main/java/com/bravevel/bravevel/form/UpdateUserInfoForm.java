/*
 * Plain holder for profile changes. Most fields are text, and four tag lists are arrays of
 * OfficalTag and Custom_tag. Because each screen sets only its own fields, the rest stay null. The
 * form does no checking, and each setter only stores its value.
 */
package com.bravevel.bravevel.form;

import com.app.yunhuoer.base.http.form.BaseForm;

/**
 * Body of a profile update (PUT /user); each screen sets only the fields it changes.
 * CommonChangeEditViewActivity finds the setter by the edited key's name, so every such setter takes
 * one String.
 */
public class UpdateUserInfoForm extends BaseForm {

    /**
     * Each one-String setter can be reached by name from an edited key, so renaming a field's
     * setter breaks that lookup.
     */
    private String user_name;
    private String yuke;
    private String gender;
    /**
     * Age is text, not a number, so the String-only setter lookup can reach it.
     */
    private String age;
    private String profile_photo;
    private String background;
    private String signature;
    /**
     * company and company_name are separate fields, and nothing here ties one to the other.
     */
    private String company;
    private String company_name;
    private String company_intro;
    private String position;
    private String education;
    private String experience;
    private String introduction;
    private String address;
    private String work_address;
    /**
     * Longitude and latitude are text so that the same setter lookup can reach them; nothing
     * checks their range.
     */
    private String longitude;
    private String latitude;
    private String type;
    private String user_version;
    /**
     * The three flags are text rather than boolean, so a screen can fill them through the
     * one-String setter lookup; callers choose their values.
     */
    private String broadcast_flag;
    private String notice_flag;
    private String message_flag;
    /**
     * The tag arrays do not take one String, so the by-name lookup cannot set them, and they must
     * go through their typed setters.
     */
    private OfficalTag[] offical_tags;
    private Custom_tag[] custom_tags;
    /**
     * The focus arrays use the same element types as the tag arrays above.
     */
    private OfficalTag[] focus_offical_tags;
    private Custom_tag[] focus_custom_tags;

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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getProfile_photo() {
        return profile_photo;
    }

    public void setProfile_photo(String profile_photo) {
        this.profile_photo = profile_photo;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_intro() {
        return company_intro;
    }

    public void setCompany_intro(String company_intro) {
        this.company_intro = company_intro;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWork_address() {
        return work_address;
    }

    public void setWork_address(String work_address) {
        this.work_address = work_address;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUser_version() {
        return user_version;
    }

    public void setUser_version(String user_version) {
        this.user_version = user_version;
    }

    public String getBroadcast_flag() {
        return broadcast_flag;
    }

    public void setBroadcast_flag(String broadcast_flag) {
        this.broadcast_flag = broadcast_flag;
    }

    public String getNotice_flag() {
        return notice_flag;
    }

    public void setNotice_flag(String notice_flag) {
        this.notice_flag = notice_flag;
    }

    public String getMessage_flag() {
        return message_flag;
    }

    public void setMessage_flag(String message_flag) {
        this.message_flag = message_flag;
    }

    public OfficalTag[] getOffical_tags() {
        return offical_tags;
    }

    /**
     * Stores the array by reference, so later changes to it show in this form; the same holds for
     * the other three array setters.
     */
    public void setOffical_tags(OfficalTag[] offical_tags) {
        this.offical_tags = offical_tags;
    }

    public Custom_tag[] getCustom_tags() {
        return custom_tags;
    }

    public void setCustom_tags(Custom_tag[] custom_tags) {
        this.custom_tags = custom_tags;
    }

    public OfficalTag[] getFocus_offical_tags() {
        return focus_offical_tags;
    }

    public void setFocus_offical_tags(OfficalTag[] focus_offical_tags) {
        this.focus_offical_tags = focus_offical_tags;
    }

    public Custom_tag[] getFocus_custom_tags() {
        return focus_custom_tags;
    }

    public void setFocus_custom_tags(Custom_tag[] focus_custom_tags) {
        this.focus_custom_tags = focus_custom_tags;
    }
}
