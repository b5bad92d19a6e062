/*
 * Four text fields with plain accessors; arrays of these fill the official tag fields of
 * UpdateUserInfoForm.
 */
package com.bravevel.bravevel.form;

/**
 * One of the app's own tags, as sent in UpdateUserInfoForm.
 */
public class OfficalTag {

    /**
     * The index is text, not a number.
     */
    private String index;
    /**
     * parent_code names another tag code, and nothing here checks that link.
     */
    private String tag_code;
    private String tag_name;
    private String parent_code;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getTag_code() {
        return tag_code;
    }

    public void setTag_code(String tag_code) {
        this.tag_code = tag_code;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getParent_code() {
        return parent_code;
    }

    public void setParent_code(String parent_code) {
        this.parent_code = parent_code;
    }
}
