/*
 * Four text fields with plain accessors and no checks.
 */
package com.bravevel.bravevel.form;

import com.app.yunhuoer.base.http.form.BaseForm;

/**
 * Body of a red packet claim: where the user is.
 */
public class ReceiveRedForm extends BaseForm {

    /**
     * Longitude and latitude are text, not numbers, so the caller picks their precision and
     * nothing here checks their ranges.
     */
    private String location_lng;
    private String location_lat;
    private String location_city;
    /**
     * Also text; its meaning and unit come from the caller.
     */
    private String distances;

    public String getLocation_lng() {
        return location_lng;
    }

    public void setLocation_lng(String location_lng) {
        this.location_lng = location_lng;
    }

    public String getLocation_lat() {
        return location_lat;
    }

    public void setLocation_lat(String location_lat) {
        this.location_lat = location_lat;
    }

    public String getLocation_city() {
        return location_city;
    }

    public void setLocation_city(String location_city) {
        this.location_city = location_city;
    }

    public String getDistances() {
        return distances;
    }

    public void setDistances(String distances) {
        this.distances = distances;
    }
}
