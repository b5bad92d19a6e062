/*
 * Carries a post as a mutable bean: type codes, text and summary, attachments, pictures and
 * content items, location and announce-area codes with coordinates, tags, the sign-up window,
 * headcount and promotion. Each field has a getter and setter that store and return values as they
 * are, with no checks and no copies. toString is overridden to write the whole object as JSON to a
 * debug log through fastjson and then return the inherited string, so every call has a logging
 * side effect.
 */
package com.bravevel.bravevel.form;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.http.form.BaseForm;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.model.ImageItemModel;
import com.bravevel.bravevel.model.PostAttachmentForm;

import java.util.List;

public class PostForm extends BaseForm {

    /**
     * An int with no value mapping given here; it reads 0 until setPost_type is called.
     */
    private int post_type;

    public int getModel_type() {
        return model_type;
    }

    public void setModel_type(int model_type) {
        this.model_type = model_type;
    }

    /**
     * Like post_type, a plain int that reads 0 on a new form.
     */
    private int model_type;

    public List<PostAttachmentForm> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<PostAttachmentForm> attachments) {
        this.attachments = attachments;
    }

    /**
     * Null until setAttachments is called; the setter keeps the caller's list itself, so later
     * changes to that list show through this form.
     */
    private List<PostAttachmentForm> attachments;//附件

    public String getLocation_address() {
        return location_address;
    }

    public void setLocation_address(String location_address) {
        this.location_address = location_address;
    }

    private String location_address;// 活动地点

    /**
     * 活动标题
     */
    private String title;

    public List<ImageItemModel> getContentList() {
        return contentList;
    }

    public void setContentList(List<ImageItemModel> contentList) {
        this.contentList = contentList;
    }

    /**
     * Null until set; held by reference like the other lists.
     */
    private List<ImageItemModel> contentList;

    /**
     * 活动内容
     */
    private String content;

    /**
     * 活动摘要
     */
    private String summary;

    public String getIntent_amount_units() {
        return intent_amount_units;
    }

    public void setIntent_amount_units(String intent_amount_units) {
        this.intent_amount_units = intent_amount_units;
    }

    /**
     * Units are kept as free text apart from the numeric intent_amount below; nothing here ties
     * the two together or checks that both are set.
     */
    private String intent_amount_units;

    /**
     * 预计金额
     */
    private double intent_amount;

    /**
     * 地区信息
     */
    private String location_code;
    /**
     * Paired with location_code as description text; both are null until set.
     */
    private String location_desc;

    public String getAnnounce_area_code() {
        return announce_area_code;
    }

    public void setAnnounce_area_code(String announce_area_code) {
        this.announce_area_code = announce_area_code;
    }

    public String getAnnounce_area_desc() {
        return announce_area_desc;
    }

    public void setAnnounce_area_desc(String announce_area_desc) {
        this.announce_area_desc = announce_area_desc;
    }

    /**
     * Code and description of the announce area, stored as two independent strings.
     */
    private String announce_area_code;
    private String announce_area_desc;

    /**
     * 公告区域范围
     */

    private double location_lat;
    /**
     * Coordinates are doubles, so an unset one reads 0.0 and cannot be told apart from a real zero
     * latitude or longitude.
     */
    private double location_lng;
    /**
     * The announce-area point is kept separately from the location point; neither pair is
     * validated or range-checked.
     */
    private double announce_area_lat;
    private double announce_area_lng;

    /**
     * 官方标签
     */
    private String offical_tags;
    /**
     * Description text beside offical_tags; the two are set independently.
     */
    private String offical_tags_desc;

    /**
     * 自定义标签
     */
    private String custom_tags;


    public List<String> getPictures() {
        return pictures;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    /**
     * Picture entries as plain strings, null until set.
     */
    private List<String> pictures;

    /**
     * 公告对象
     */
    private int announce;

    /**
     * 报名起止时间
     */
    private long intent_start_date;
    /**
     * Both dates are longs that stay 0 until set, and nothing here requires the end to fall after
     * the start.
     */
    private long intent_end_date;

    /**
     * 人数
     */
    private int headcount = 1;

    /**
     * Explicitly 0, the same as the int default; headcount above is the only field here that
     * starts non-zero, at 1.
     */
    private int promotion = 0;

    public int getPromotion() {
        return promotion;
    }

    public void setPromotion(int promotion) {
        this.promotion = promotion;
    }

    public int getPost_type() {
        return post_type;
    }

    public void setPost_type(int post_type) {
        this.post_type = post_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Returns the raw double; pair it with getIntent_amount_units to interpret it.
     */
    public double getIntent_amount() {
        return intent_amount;
    }

    public void setIntent_amount(double intent_amount) {
        this.intent_amount = intent_amount;
    }

    public String getLocation_code() {
        return location_code;
    }

    public void setLocation_code(String location_code) {
        this.location_code = location_code;
    }

    public String getLocation_desc() {
        return location_desc;
    }

    public void setLocation_desc(String location_desc) {
        this.location_desc = location_desc;
    }

    public double getLocation_lat() {
        return location_lat;
    }

    public void setLocation_lat(double location_lat) {
        this.location_lat = location_lat;
    }

    public double getLocation_lng() {
        return location_lng;
    }

    public void setLocation_lng(double location_lng) {
        this.location_lng = location_lng;
    }

    public double getAnnounce_area_lat() {
        return announce_area_lat;
    }

    public void setAnnounce_area_lat(double announce_area_lat) {
        this.announce_area_lat = announce_area_lat;
    }

    public double getAnnounce_area_lng() {
        return announce_area_lng;
    }

    public void setAnnounce_area_lng(double announce_area_lng) {
        this.announce_area_lng = announce_area_lng;
    }

    public String getOffical_tags() {
        return offical_tags;
    }

    public void setOffical_tags(String offical_tags) {
        this.offical_tags = offical_tags;
    }

    public String getOffical_tags_desc() {
        return offical_tags_desc;
    }

    public void setOffical_tags_desc(String offical_tags_desc) {
        this.offical_tags_desc = offical_tags_desc;
    }

    public String getCustom_tags() {
        return custom_tags;
    }

    public void setCustom_tags(String custom_tags) {
        this.custom_tags = custom_tags;
    }

    public int getAnnounce() {
        return announce;
    }

    public void setAnnounce(int announce) {
        this.announce = announce;
    }

    public long getIntent_start_date() {
        return intent_start_date;
    }

    public void setIntent_start_date(long intent_start_date) {
        this.intent_start_date = intent_start_date;
    }

    public long getIntent_end_date() {
        return intent_end_date;
    }

    public void setIntent_end_date(long intent_end_date) {
        this.intent_end_date = intent_end_date;
    }

    /**
     * Returns 1 on a fresh form because the field starts at 1, unlike the other ints, which start
     * at 0.
     */
    public int getHeadcount() {
        return headcount;
    }

    public void setHeadcount(int headcount) {
        this.headcount = headcount;
    }

    /**
     * Logging happens inside toString, so any string concatenation or debugger display of a
     * PostForm also writes a log entry.
     */
    @Override
    public String toString() {
        // fastjson builds the JSON from the public getters, so every property above that has a
        // getter appears in the logged text under the tag YH-PostForm.
        Debuger.printfLog("YH-PostForm", JSON.toJSONString(this));
        // Callers receive the inherited representation, not the JSON; the JSON only goes to the
        // log.
        return super.toString();
    }
}
