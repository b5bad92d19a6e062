/*
 * Plain holder for one identity check, with one getter and one setter per field and no checks; the
 * pictures go in as an array of AuthenticationImageForm.
 */
package com.bravevel.bravevel.form;

import com.app.yunhuoer.base.http.form.BaseForm;

/**
 * Body of the identity check request (PUT /user/authentication): the person's or company's details
 * and the uploaded pictures.
 */
public class AuthenticationForm extends BaseForm {

    /**
     * The person's name sits beside the company fields, and nothing here checks which of the two
     * sets the caller fills.
     */
    private String user_name;
    private String id_number;
    private String company_name;
    /**
     * The size is text, not a number, so any wording the caller picks is kept as it is.
     */
    private String company_size;
    private String company_address;
    /**
     * The array is stored by reference and not copied, so changing it after setting also changes
     * this form.
     */
    private AuthenticationImageForm[] attachments;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_size() {
        return company_size;
    }

    public void setCompany_size(String company_size) {
        this.company_size = company_size;
    }

    public String getCompany_address() {
        return company_address;
    }

    public void setCompany_address(String company_address) {
        this.company_address = company_address;
    }

    public AuthenticationImageForm[] getAttachments() {
        return attachments;
    }

    public void setAttachments(AuthenticationImageForm[] attachments) {
        this.attachments = attachments;
    }
}
