/*
 * Carries one notice-centre entry as plain strings plus a single flag, read and written only
 * through getters and setters. No field is derived from another, so keeping bl in step with
 * head_info is left to whoever fills the object.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;

/**
 * A row of the notice centre: who did what on which post. discussType is the kind of notice as text;
 * bl is true when the notice has a picture (head_info).
 */
public class CardNoticeInfoModel extends RecyclerDataModel {

    private String userId;
    private String name;
    private String head;
    private String head_info;
    private String post_id;
    private String title;
    private String message;
    /**
     * Kept apart from message, so a notice can carry both texts at once; the accessors keep the
     * commtentContent spelling.
     */
    private String commtentContent;
    /**
     * A string, not a timestamp: no parsing or formatting happens here, so it is shown or compared
     * as whatever text the source supplied.
     */
    private String create_date;
    private String discussType;
    /**
     * Not computed from head_info. setHead_info leaves bl unchanged, so code that sets or clears
     * the picture must also call setBl.
     */
    private boolean bl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getHead_info() {
        return head_info;
    }

    public void setHead_info(String head_info) {
        this.head_info = head_info;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCommtentContent() {
        return commtentContent;
    }

    public void setCommtentContent(String commtentContent) {
        this.commtentContent = commtentContent;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getDiscussType() {
        return discussType;
    }

    public void setDiscussType(String discussType) {
        this.discussType = discussType;
    }

    public boolean isBl() {
        return bl;
    }

    public void setBl(boolean bl) {
        this.bl = bl;
    }
}
