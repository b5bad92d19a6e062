/*
 * Holds the data for one header card as plain fields, including a list of CoverModel banners. No
 * method derives or checks anything, so the code that reads the model decides what showType means
 * and in what order the banners appear.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import java.util.List;

/**
 * The head card of the circle and of a user's page: the user and the banners. showType 1 also shows
 * the user's details; 0 hides them.
 */
public class HeaderModel extends RecyclerDataModel {

    /**
     * A long, while the contact and level models keep user ids as strings, so moving an id between
     * them needs a conversion.
     */
    private long userId;
    private String userName;
    private String userLogo;
    private int userType;
    private String comment;
    private String tags;
    private String address;
    /**
     * Defaults to 0, so a header built without calling setShowType has its user details hidden.
     */
    private int showType;
    /**
     * Null until set. setCoverModelList keeps the list it is given, so later changes to that list
     * show through getCoverModelList.
     */
    private List<CoverModel> coverModelList;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public List<CoverModel> getCoverModelList() {
        return coverModelList;
    }

    public void setCoverModelList(List<CoverModel> coverModelList) {
        this.coverModelList = coverModelList;
    }
}
