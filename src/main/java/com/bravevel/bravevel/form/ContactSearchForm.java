/*
 * Three optional search keys with plain accessors. Unset ones stay null, and nothing here requires
 * exactly one of them.
 */
package com.bravevel.bravevel.form;

import com.app.yunhuoer.base.http.form.BaseForm;

/**
 * Body of a contact search: by yuke id, phone number or e-mail.
 */
public class ContactSearchForm extends BaseForm {

    /**
     * Kept exactly as entered.
     */
    private String yuke;
    private String phone;
    private String email;

    public String getYuke() {
        return yuke;
    }

    public void setYuke(String yuke) {
        this.yuke = yuke;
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
}
