/*
 * Pairs a reason's label with a selection flag. checked starts false and only changes through
 * setChecked, so a fresh list has nothing selected.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;

/**
 * A report reason in the report list.
 */
public class CardReportModel extends RecyclerDataModel {

    private String name;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
