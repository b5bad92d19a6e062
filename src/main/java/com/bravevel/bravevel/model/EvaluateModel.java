package com.bravevel.bravevel.model;

import com.app.yunhuoer.base.http.form.BaseForm;

/**
 * Body of an evaluation after a job (POST /user/{id}/estimate, /user/estimate): the star count as
 * text, the text, the side ("A" or "B") that writes it and, for several people at once, their ids.
 */
public class EvaluateModel extends BaseForm {

    private String post_id;
    private String score;
    private String content;
    private String party;
    private String anonymous;
    private long[] user_ids;

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getParty() {
        return party;
    }

    public void setParty(String party) {
        this.party = party;
    }

    public String getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(String anonymous) {
        this.anonymous = anonymous;
    }

    public long[] getUser_ids() {
        return user_ids;
    }

    public void setUser_ids(long[] user_ids) {
        this.user_ids = user_ids;
    }
}
