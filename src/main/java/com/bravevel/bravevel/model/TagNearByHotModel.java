/*
 * Extends IndustryModel with a radius value, built either empty or from an Industry record through
 * the parent constructor.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.base.orm.dto.Industry;

/**
 * 各个行业标签，用户附近热门数据源
 */
public class TagNearByHotModel extends IndustryModel{

    private int radius;

    public TagNearByHotModel(){

    }

    /**
     * The parent fills the inherited fields from the Industry; radius stays 0 until setRadius is
     * called.
     */
    public TagNearByHotModel(Industry industry) {
        super(industry);

    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
