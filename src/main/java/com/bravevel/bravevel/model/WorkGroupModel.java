/*
 * Holds a work group's name, number, message and a separate no field as plain strings, with only
 * getters and setters.
 */
package com.bravevel.bravevel.model;

public class WorkGroupModel {
    private String workGroupName;
    /**
     * workGroupNo and no are separate fields; nothing here keeps them in step.
     */
    private String workGroupNo;
    private String workGroupMsg;
    private String no;

    public String getWorkGroupName() {
        return workGroupName;
    }

    public void setWorkGroupName(String workGroupName) {
        this.workGroupName = workGroupName;
    }

    public String getWorkGroupNo() {
        return workGroupNo;
    }

    public void setWorkGroupNo(String workGroupNo) {
        this.workGroupNo = workGroupNo;
    }

    public String getWorkGroupMsg() {
        return workGroupMsg;
    }

    public void setWorkGroupMsg(String workGroupMsg) {
        this.workGroupMsg = workGroupMsg;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }
}
