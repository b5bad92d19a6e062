/*
 * Plain holder: topic, type and the start and end times as text, with the member ids as a long
 * array and no checks.
 */
package com.bravevel.bravevel.form;

import com.app.yunhuoer.base.http.form.BaseForm;

/**
 * Body of a new meeting (POST /meeting).
 */
public class MCardForm extends BaseForm {

    private String topic;
    private String type;
    /**
     * The times are text, and nothing here checks their format or that the end comes after the
     * start.
     */
    private String start_time;
    private String end_time;
    /**
     * Stored by reference, not copied; duplicate ids are not removed here.
     */
    private long[] members;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public long[] getMembers() {
        return members;
    }

    public void setMembers(long[] members) {
        this.members = members;
    }
}
