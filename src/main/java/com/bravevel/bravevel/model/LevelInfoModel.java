package com.bravevel.bravevel.model;

import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;

/**
 * A row of the points history: what earned or cost points (grade, with postfix after it). check_time
 * is the month the row belongs to and create_time its time in milliseconds, both as text. A month
 * header row carries only a name.
 */
public class LevelInfoModel extends RecyclerDataModel {

    private String name;
    private String grade;
    private String postfix;
    private String check_time;
    private String create_time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getPostfix() {
        return postfix;
    }

    public void setPostfix(String postfix) {
        this.postfix = postfix;
    }

    public String getCheck_time() {
        return check_time;
    }

    public void setCheck_time(String check_time) {
        this.check_time = check_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
