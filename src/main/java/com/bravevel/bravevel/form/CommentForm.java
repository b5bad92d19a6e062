/*
 * Four fields with plain accessors and no checks.
 */
package com.bravevel.bravevel.form;

import com.app.yunhuoer.base.http.form.BaseForm;

/**
 * Body of a new comment on a post. reply_user_id is 0 when the comment answers no one.
 */
public class CommentForm extends BaseForm {

    private String comment;
    /**
     * A long, so it is never null; an unset form holds 0, the value for a comment that answers no
     * one.
     */
    private long reply_user_id;
    /**
     * An int flag that is 0 when unset; callers choose its values.
     */
    private int anonymous;
    /**
     * A text id supplied by the caller; nothing here creates it.
     */
    private String uuid;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getReply_user_id() {
        return reply_user_id;
    }

    public void setReply_user_id(long reply_user_id) {
        this.reply_user_id = reply_user_id;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
