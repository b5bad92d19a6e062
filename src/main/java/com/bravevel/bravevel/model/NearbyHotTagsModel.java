package com.bravevel.bravevel.model;

import java.io.Serializable;

/**
 * A popular tag near the user, with the radius it was found in.
 */
public class NearbyHotTagsModel implements Serializable {

    private String tag;
    private int distance;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
