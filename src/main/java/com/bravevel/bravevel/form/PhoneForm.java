/*
 * Five text fields with plain accessors and no checks. The phone-change requests share this form,
 * and each one fills the fields it needs.
 */
package com.bravevel.bravevel.form;

import com.app.yunhuoer.base.http.form.BaseForm;

/**
 * Body of the phone-change requests.
 */
public class PhoneForm extends BaseForm {

    private String loginId;
    private String userId;
    private String password;
    /**
     * The token is kept as text beside userId; nothing here checks it.
     */
    private String token;
    /**
     * The step of the phone change, as text chosen by the caller.
     */
    private String type;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
