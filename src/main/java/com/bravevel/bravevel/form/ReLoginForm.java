/*
 * Five text fields with plain accessors and no checks, carrying the saved login details.
 */
package com.bravevel.bravevel.form;

import com.app.yunhuoer.base.http.form.BaseForm;

/**
 * Body of the automatic login with the saved account (PUT /user/relogin).
 */
public class ReLoginForm extends BaseForm {

    private String loginId;
    private String password;
    private String userId;
    /**
     * resource is text here, while RegisterForm keeps its resource as an int.
     */
    private String resource;
    /**
     * The token and userId are stored beside the login pair; nothing here checks them.
     */
    private String token;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
