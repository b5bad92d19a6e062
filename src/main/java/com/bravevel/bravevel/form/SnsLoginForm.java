/*
 * Plain holder for third-party login details, with no checks.
 */
package com.bravevel.bravevel.form;

import com.app.yunhuoer.base.http.form.BaseForm;

/**
 * Body of a third-party login (QQ, WeChat, Weibo): the platform's openid and token, and the name
 * and photo it gave.
 */
public class SnsLoginForm extends BaseForm {

    /**
     * openid and accessToken are stored as text, exactly as the caller passes them.
     */
    private String openid;
    private String accessToken;
    /**
     * The platform is an int code, 0 until set; callers choose the codes.
     */
    private int type;
    /**
     * The name and photo are text and stay null when none was set.
     */
    private String userName;
    private String photo;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
