package com.baiiu.dropdownmenu.entity;

/**
 * One choice of a filter menu: the text shown (desc), the request parameter it sets (keyName) and
 * the value it gives that parameter; selected marks the current choice.
 */
public class FilterModel {

    private String desc;
    private String keyName;
    private String value;
    private boolean selected = false;

    public FilterModel() {
    }

    public FilterModel(String desc) {
        this.desc = desc;
    }

    public FilterModel(String desc, String keyName, String value) {
        this.desc = desc;
        this.keyName = keyName;
        this.value = value;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
