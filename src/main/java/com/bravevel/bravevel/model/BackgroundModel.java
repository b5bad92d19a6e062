package com.bravevel.bravevel.model;

import java.io.Serializable;

/**
 * One chat background in the picker: a drawable id, or -1 for the default background.
 */
public class BackgroundModel implements Serializable {

    private int resourceId;
    private boolean selected;

    public BackgroundModel(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
