/*
 * Holds one favorite in the shape shared by the favorites screen and the server. It is built
 * either empty or from a stored Favorite row whose seventeen columns the copy constructor takes
 * over one by one. The other three fields have no counterpart in that row, so they must be set
 * afterwards for a copied instance to be complete. All remaining members are plain getters and
 * setters.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.base.orm.dto.Attachments;
import com.bravevel.bravevel.base.orm.dto.Favorite;
import java.io.Serializable;
import java.util.List;

/**
 * A favorite as the server and the favorites screen use it: the stored row plus its attachments and
 * the sender's name and avatar, which are looked up locally.
 */
public class FavoriteModel implements Serializable {

    private String favorite_id;
    private int type;
    private int category;
    private String from;
    private String logo;
    private String source;
    private String topic;
    private String text;
    private String remark;
    private String sender;
    /**
     * Money is held as text, not a number, so amounts can be compared or summed only after
     * parsing; its unit is held apart in units.
     */
    private String money;
    private String date;
    private String units;
    private String ext;
    /**
     * create_time and update_time are strings copied as given, so ordering favorites by them
     * compares text unless the caller parses them first.
     */
    private String create_time;
    private String update_time;
    /**
     * An int copied from the row. Only its getter reads it, so filtering out deleted favorites is
     * up to the caller.
     */
    private int delete_flag;
    /**
     * Null after either constructor until setAttachments is called, so code that iterates it must
     * check for null. The setter keeps the caller's own list.
     */
    private List<Attachments> attachments;
    /**
     * Kept apart from sender, which holds the row's value, and setting one does not change the
     * other.
     */
    private String fromUserName;
    private String fromUserAvatar;

    /**
     * Leaves every field at its default, null for references and 0 for the ints, until the setters
     * fill it.
     */
    public FavoriteModel() {
    }

    /**
     * Copies a stored row; attachments, fromUserName and fromUserAvatar are left for the caller.
     */
    public FavoriteModel(Favorite dto) {
        // A null dto throws NullPointerException on this first read, before any field is set.
        this.favorite_id = dto.getFavorite_id();
        this.type = dto.getType();
        this.category = dto.getCategory();
        this.from = dto.getFrom();
        this.logo = dto.getLogo();
        this.source = dto.getSource();
        this.topic = dto.getTopic();
        this.text = dto.getText();
        this.remark = dto.getRemark();
        this.sender = dto.getSender();
        this.money = dto.getMoney();
        this.date = dto.getDate();
        this.units = dto.getUnits();
        this.ext = dto.getExt();
        this.create_time = dto.getCreate_time();
        this.update_time = dto.getUpdate_time();
        this.delete_flag = dto.getDelete_flag();
    }

    public String getFavorite_id() {
        return favorite_id;
    }

    public void setFavorite_id(String favorite_id) {
        this.favorite_id = favorite_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public int getDelete_flag() {
        return delete_flag;
    }

    public void setDelete_flag(int delete_flag) {
        this.delete_flag = delete_flag;
    }

    public List<Attachments> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachments> attachments) {
        this.attachments = attachments;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getFromUserAvatar() {
        return fromUserAvatar;
    }

    public void setFromUserAvatar(String fromUserAvatar) {
        this.fromUserAvatar = fromUserAvatar;
    }
}
