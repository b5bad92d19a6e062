/*
 * Plain holder with three text fields and no checks; fields left unset stay null.
 */
package com.bravevel.bravevel.form;

import com.app.yunhuoer.base.http.form.BaseForm;

/**
 * Body of the phone captcha requests (send a captcha, check it).
 */
public class FindPasswordForm extends BaseForm {

    private String phone;
    private String smsCode;
    /**
     * The kind of captcha request, as text chosen by the caller.
     */
    private String type;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
