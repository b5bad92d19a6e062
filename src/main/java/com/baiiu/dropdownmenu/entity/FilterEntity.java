/*
 * Map keys under which the grid's type, sex and status groups are stored.
 */
package com.baiiu.dropdownmenu.entity;

public class FilterEntity {

    public static final String THIRD_TYPE = "type";
    public static final String THIRD_SEX = "sex";
    public static final String THIRD_STATUS = "status";

}
