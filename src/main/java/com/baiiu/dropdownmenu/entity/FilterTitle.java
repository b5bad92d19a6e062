package com.baiiu.dropdownmenu.entity;

/**
 * Group heading inside the filter grid; it spans the grid's width and cannot be chosen.
 */
public class FilterTitle extends FilterModel {

    public FilterTitle(String title) {
        super(title);
    }

    public String getTitle() {
        return getDesc();
    }
}
