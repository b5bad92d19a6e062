/*
 * Four text fields with plain getters and setters. Nothing here hashes or checks the passwords, so
 * callers pass values already in the form the body expects.
 */
package com.bravevel.bravevel.form;

import com.app.yunhuoer.base.http.form.BaseForm;

/**
 * Body of a password change: the account, the old and the new MD5 password.
 */
public class ChangePasswdForm extends BaseForm {

    private String loginId;
    private String oldPassword;
    /**
     * The new password, while oldPassword holds the current one.
     */
    private String password;
    /**
     * The kind of change, as text whose values callers choose.
     */
    private String type;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
