/*
 * A FilterModel that also carries a public description and a list of child models; each
 * constructor forwards to the matching FilterModel one.
 */
package com.baiiu.dropdownmenu.entity;

import java.util.List;

public class FilterType extends FilterModel {
    public String desc;
    public List<FilterModel> child;

    public FilterType() {
    }

    public FilterType(String name) {
        super(name);
    }

    public FilterType(String name, String keyName, String value) {
        super(name, keyName, value);
    }

}
