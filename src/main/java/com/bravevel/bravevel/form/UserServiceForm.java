/*
 * A mutable holder for one service's fields with no logic of its own. Each setter stores its
 * argument as given, null included, and each getter returns it unchanged, so any checking of
 * prices, units or phone numbers happens in the callers. Accessor names keep the fields'
 * underscores, so bean-property tools see names such as service_no and area_code exactly as
 * written.
 */
package com.bravevel.bravevel.form;

import com.app.yunhuoer.base.http.form.BaseForm;

/**
 * One of the user's services, as sent to and returned by /user/service. category is a bit set read
 * with AgentUtils.isBitSet.
 */
public class UserServiceForm extends BaseForm {

    private String service_no;
    private String tag;
    private String content;
    /**
     * Kept as text, so the amount is never parsed or rounded here; an empty or non-numeric value
     * passes through unchanged.
     */
    private String price;
    private String unit;
    /**
     * A primitive, so a form whose category was never set reads 0, with no bit set.
     */
    private int category;
    private String telephone;
    private String area_code;
    /**
     * The two country codes are separate fields, and nothing here ties either one to telephone or
     * mobilephone.
     */
    private String country_code_1;
    private String country_code_2;
    private String mobilephone;

    public String getService_no() {
        return service_no;
    }

    public void setService_no(String service_no) {
        this.service_no = service_no;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getCountry_code_1() {
        return country_code_1;
    }

    public void setCountry_code_1(String country_code_1) {
        this.country_code_1 = country_code_1;
    }

    public String getCountry_code_2() {
        return country_code_2;
    }

    public void setCountry_code_2(String country_code_2) {
        this.country_code_2 = country_code_2;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }
}
