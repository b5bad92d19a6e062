/*
 * Holds the values for the head row of the level screen as plain fields, set and read through
 * getters and setters with no checks or derived values. It shares the RecyclerDataModel base with
 * the level-table rows.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;

/**
 * The head of the level screen: the user, the score text, the progress to the next level in percent,
 * and the badges.
 */
public class CardLevelTopModel extends RecyclerDataModel {

    private String user_id;
    private String name;
    private String profilephoto;
    private int gender;
    private String scope;
    /**
     * setProgress stores the value as given and nothing here clamps it, so a value outside 0–100
     * reaches whatever reads it unchanged.
     */
    private int progress;
    private int count;
    /**
     * Held as an int, like the badge drawable of a level row, and not as a URL string like
     * profilephoto.
     */
    private int img;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfilephoto() {
        return profilephoto;
    }

    public void setProfilephoto(String profilephoto) {
        this.profilephoto = profilephoto;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }
}
