/*
 * Plain holder for a user profile, with one field per reply key and a getter and setter for each.
 * Most values are kept as Strings, including numeric ones such as age, salary, longitude and
 * latitude. Counts, grade_score, authentication, isFocus and user_version are ints. A caller must
 * parse the String ones before computing with them. The object is Serializable and its fields are
 * only Strings and ints.
 */
package com.bravevel.bravevel.model;

import java.io.Serializable;

/**
 * A user's profile as GET /user and /user/{id} return it. user_version is 0 until the profile has been
 * filled in once.
 */
public class UserEditModel implements Serializable {

    /**
     * Each String field is null until set, so a check for a missing value must handle null as well
     * as empty text.
     */
    private String user_id;
    private String user_name;
    /**
     * Kept as plain text; this class sets no format on it.
     */
    private String yuke;
    /**
     * A String here but an int in ServiceModel; compare it with equals, not ==, since two equal
     * Strings can be different objects.
     */
    private String user_type;
    /**
     * Because it is an int, an unset field also reads 0, the same as a profile never filled in, so
     * the two cases look alike.
     */
    private int user_version;
    /**
     * A String here, while ServiceModel stores gender as an int.
     */
    private String gender;
    /**
     * Text, so Integer.parseInt on it throws NumberFormatException for null, empty or non-numeric
     * values; parse it inside a guard.
     */
    private String age;
    private String profile_photo;
    private String background;
    private String signature;
    private String phone;
    private String email;
    private String qq;
    private String weixin;
    private String company;
    private String company_name;
    /**
     * company_intro and introduction are separate fields with their own accessors.
     */
    private String company_intro;
    private String position;
    private String degrees;
    private String education;
    private String experience;
    private String introduction;
    private String job_idea;
    /**
     * salary and work_year are text too, so any range or unit is whatever was set.
     */
    private String salary;
    private String work_year;
    /**
     * address and work_address are separate; setting one leaves the other as it was.
     */
    private String address;
    private String work_address;
    /**
     * Coordinates are Strings. Double.parseDouble turns "116.40" into 116.4 but throws
     * NullPointerException on null, so check before parsing.
     */
    private String longitude;
    private String latitude;
    /**
     * tag, focus_tag, services and visitors are each a single String; if one carries several
     * items, splitting it is left to the caller.
     */
    private String tag;
    private String focus_tag;
    private String services;
    private String visitors;
    /**
     * authentication and isFocus are ints that default to 0; nothing here limits them to 0 and 1.
     */
    private int authentication;
    private int isFocus;
    /**
     * This class never updates the counts, so they change only through their setters.
     */
    private int fans_count;
    private int follow_count;
    private int visitor_count;
    private int publish_job_count;
    private int receive_job_count;
    /**
     * grade_score is an int while estimate_score is a String, so the two scores need different
     * handling for display or arithmetic.
     */
    private int grade_score;
    private String estimate_score;
    /**
     * The three flags are Strings, so an on/off test compares text with equals rather than reading
     * a boolean.
     */
    private String broadcast_flag;
    private String notice_flag;
    private String message_flag;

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

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public int getUser_version() {
        return user_version;
    }

    /**
     * Stores the value as given, with no check that it only grows.
     */
    public void setUser_version(int user_version) {
        this.user_version = user_version;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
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

    public String getDegrees() {
        return degrees;
    }

    public void setDegrees(String degrees) {
        this.degrees = degrees;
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

    public String getJob_idea() {
        return job_idea;
    }

    public void setJob_idea(String job_idea) {
        this.job_idea = job_idea;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getWork_year() {
        return work_year;
    }

    public void setWork_year(String work_year) {
        this.work_year = work_year;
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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getFocus_tag() {
        return focus_tag;
    }

    public void setFocus_tag(String focus_tag) {
        this.focus_tag = focus_tag;
    }

    public String getServices() {
        return services;
    }

    public void setServices(String services) {
        this.services = services;
    }

    public String getVisitors() {
        return visitors;
    }

    public void setVisitors(String visitors) {
        this.visitors = visitors;
    }

    public int getAuthentication() {
        return authentication;
    }

    public void setAuthentication(int authentication) {
        this.authentication = authentication;
    }

    public int getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(int isFocus) {
        this.isFocus = isFocus;
    }

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(int follow_count) {
        this.follow_count = follow_count;
    }

    public int getVisitor_count() {
        return visitor_count;
    }

    public void setVisitor_count(int visitor_count) {
        this.visitor_count = visitor_count;
    }

    public int getPublish_job_count() {
        return publish_job_count;
    }

    public void setPublish_job_count(int publish_job_count) {
        this.publish_job_count = publish_job_count;
    }

    public int getReceive_job_count() {
        return receive_job_count;
    }

    public void setReceive_job_count(int receive_job_count) {
        this.receive_job_count = receive_job_count;
    }

    public int getGrade_score() {
        return grade_score;
    }

    public void setGrade_score(int grade_score) {
        this.grade_score = grade_score;
    }

    public String getEstimate_score() {
        return estimate_score;
    }

    public void setEstimate_score(String estimate_score) {
        this.estimate_score = estimate_score;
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

    /**
     * Like every accessor here, a direct write of the field with no copying or validation.
     */
    public void setMessage_flag(String message_flag) {
        this.message_flag = message_flag;
    }
}
