/*
 * Three fields with plain accessors and no checks.
 */
package com.bravevel.bravevel.form;

import com.app.yunhuoer.base.http.form.BaseForm;

/**
 * Body of the register requests.
 */
public class RegisterForm extends BaseForm {

    private String loginId;
    /**
     * type and resource are ints, so both are 0 until set, unlike the text fields in most of the
     * other forms.
     */
    private int type;
    private int resource;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResource() {
        return resource;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }
}
