/*
 * Plain holder for one favorite: text fields describing the saved item, a nested InnerShareFormExt
 * for a shared link and an array of FavoriteAttachments for its files. Each accessor only reads or
 * writes its field, with no checks or copies, so the caller decides which fields each kind of
 * favorite fills.
 */
package com.bravevel.bravevel.form;

import com.app.yunhuoer.base.http.form.BaseForm;

/**
 * Body of a new favorite (POST /favorite).
 */
public class FavoriteAddForm extends BaseForm {

    /**
     * The kind of favorite is text, while category below is an int that is 0 when unset.
     */
    private String type;
    private int category;
    /**
     * from and source are both free text, and nothing here ties one to the other.
     */
    private String from;
    private String source;
    private String logo;
    private String text;
    private String topic;
    private String sender;
    /**
     * Money is text, not a number, so no rounding happens here; the unit is kept apart in units.
     */
    private String money;
    private String units;
    /**
     * The date is kept as text; nothing here checks its format.
     */
    private String date;
    private String remark;
    /**
     * Null unless the caller sets it.
     */
    private InnerShareFormExt ext;
    /**
     * Stored by reference, so later changes to the array show in this form.
     */
    private FavoriteAttachments[] attachments;

    public String getType() {
        return type;
    }

    public void setType(String type) {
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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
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

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public InnerShareFormExt getExt() {
        return ext;
    }

    public void setExt(InnerShareFormExt ext) {
        this.ext = ext;
    }

    public FavoriteAttachments[] getAttachments() {
        return attachments;
    }

    public void setAttachments(FavoriteAttachments[] attachments) {
        this.attachments = attachments;
    }
}
