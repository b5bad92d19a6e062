/*
 * Abstract serializable base that gives every subclass one integer table version with accessors.
 */
package com.bravevel.bravevel.model;

import java.io.Serializable;

public abstract class BaseModel implements Serializable {

    private int tableVer;

    public int getTableVer() {
        return tableVer;
    }

    public void setTableVer(int tableVer) {
        this.tableVer = tableVer;
    }
}
