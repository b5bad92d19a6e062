package com.bravevel.bravevel.model;

import com.baidu.mapapi.search.core.PoiInfo;

/**
 * A place near the chosen point, with the province and city it is in and whether it is the chosen one.
 */
public class PoiModel extends PoiInfo {

    private String province;
    private String city;
    private boolean selected;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
