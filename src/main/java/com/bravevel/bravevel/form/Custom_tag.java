package com.bravevel.bravevel.form;

/**
 * A tag the user typed in, as sent in UpdateUserInfoForm.
 */
public class Custom_tag {

    private String index;
    private String tag_name;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }
}
