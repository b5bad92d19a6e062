/*
 * ORMLite entity for the HomePager table, a flat local copy of one post: identity, text, repost
 * details, intent range and amount, location and announce area, tags, pictures, times, counters
 * and status flags. All fields are package-private, so classes in this package can set them
 * directly without going through the setters. No method checks one field against another or
 * derives one from another. Most numeric fields are primitives, so an unset value is stored as 0
 * and cannot be told apart from a real 0.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Table HomePager
 *
 */
@DatabaseTable(tableName = "HomePager")
public class HomePager {

	/**
	 * Local key generated by the database on insert and written back by ORMLite; it is separate
	 * from post_id, which holds the post's own id.
	 */
	@DatabaseField(generatedId = true)
	long id;

	/**
	 * Column named table_ver with a declared default of 0, unlike the TableVer columns of the
	 * sibling entities, which default to 1.
	 */
	@DatabaseField(canBeNull = false, defaultValue = "0")
	long table_ver;

	/**
	 * Unlike post_id this has no canBeNull flag, which would change nothing for a primitive
	 * anyway, since the Java value is never null.
	 */
	@DatabaseField
	long user_id;
	
	/**
	 * Not indexed or unique, so the schema allows several rows for one post id.
	 */
	@DatabaseField(canBeNull = false)
	long post_id;

	/**
	 * These three String columns are NOT NULL, so the database rejects a post saved with any of
	 * them left null.
	 */
	@DatabaseField(canBeNull = false)
	String post_type;

	@DatabaseField(canBeNull = false)
	String model_type;

	@DatabaseField(canBeNull = false)
	String title;
	
	@DatabaseField
	String content;
	
	@DatabaseField
	String summary;
	
	/**
	 * Held as a String with declared default "0", while the related repost_post_id and repost_rate
	 * are numbers with the same default.
	 */
	@DatabaseField(defaultValue = "0")
	String reposted;
	
	@DatabaseField(defaultValue = "0")
	long repost_post_id;
	
	@DatabaseField(defaultValue = "0")
	int repost_rate;
	
	/**
	 * Text of the reposted post, kept inline in this row; nothing here keeps it in step with
	 * repost_post_id.
	 */
	@DatabaseField
	String repost_post_body;

	/**
	 * Start and end are independent longs, and nothing checks that the start is not after the end.
	 */
	@DatabaseField
	long intent_start_date;

	@DatabaseField
	long intent_end_date;
	
	/**
	 * A double keeps binary floating-point rounding: for example, 0.1 plus 0.2 reads back as
	 * 0.30000000000000004.
	 */
	@DatabaseField
	double intent_amount;
	
	/**
	 * Location and announce area each pair a code and a description with a latitude and a
	 * longitude. The coordinates start at 0.0, so an unset position reads as 0.0, 0.0.
	 */
	@DatabaseField
	String location_code;

	@DatabaseField
	String location_desc;
	
	@DatabaseField
	double location_lat;
	
	@DatabaseField
	double location_lng;
	
	@DatabaseField
	String announce_area_code;

	@DatabaseField
	String announce_area_desc;
	
	@DatabaseField
	double announce_area_lat;
	
	@DatabaseField
	double announce_area_lng;
	
	/**
	 * Tag fields are stored as single strings, and any list structure inside them is left to the
	 * code that writes them.
	 */
	@DatabaseField
	String offical_tags;

	@DatabaseField
	String offical_tags_desc;
	
	@DatabaseField
	String custom_tags;
	
	@DatabaseField
	String pictures;

	/**
	 * Stored apart from pictures, as att_count is from attachments; nothing in this class keeps a
	 * count matching its string.
	 */
	@DatabaseField
	int pic_count;
	
	@DatabaseField
	int att_count;
	
	/**
	 * The time fields are raw longs, and the class applies no unit or time zone.
	 */
	@DatabaseField
	long announce_time;
	
	@DatabaseField
	long party_time;
	
	@DatabaseField
	long complete_time;
	
	@DatabaseField
	long post_status;
	
	/**
	 * Counters are plain columns set from outside; nothing here increments them, and as longs they
	 * hold values up to 9223372036854775807.
	 */
	@DatabaseField
	long read_count;
	
	@DatabaseField
	long like_count;
	
	@DatabaseField
	long comment_count;
	
	@DatabaseField
	long repost_count;

	@DatabaseField
	long relation_type;
	
	@DatabaseField
	long sub_type;

	/**
	 * deleted, canceled and reported are longs rather than booleans, so any number set is stored
	 * as given.
	 */
	@DatabaseField
	long deleted;
	
	@DatabaseField
	long canceled;

	@DatabaseField
	long reported;
	
	@DatabaseField
	long create_time;
	
	@DatabaseField
	long like_flag;
	
	@DatabaseField
	String attachments;
	
	
	
	/**
	 * The accessors below only read or write their field. None validates input, so the setters
	 * accept null strings even for NOT NULL columns, and the error shows up only when the row is
	 * saved.
	 */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getTable_ver() {
		return table_ver;
	}

	public void setTable_ver(long table_ver) {
		this.table_ver = table_ver;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public long getPost_id() {
		return post_id;
	}

	public void setPost_id(long post_id) {
		this.post_id = post_id;
	}

	public String getPost_type() {
		return post_type;
	}

	public void setPost_type(String post_type) {
		this.post_type = post_type;
	}

	public String getModel_type() {
		return model_type;
	}

	public void setModel_type(String model_type) {
		this.model_type = model_type;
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

	public String getReposted() {
		return reposted;
	}

	public void setReposted(String reposted) {
		this.reposted = reposted;
	}

	public long getRepost_post_id() {
		return repost_post_id;
	}

	public void setRepost_post_id(long repost_post_id) {
		this.repost_post_id = repost_post_id;
	}

	public int getRepost_rate() {
		return repost_rate;
	}

	public void setRepost_rate(int repost_rate) {
		this.repost_rate = repost_rate;
	}

	public String getRepost_post_body() {
		return repost_post_body;
	}

	public void setRepost_post_body(String repost_post_body) {
		this.repost_post_body = repost_post_body;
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

	public String getPictures() {
		return pictures;
	}

	public void setPictures(String pictures) {
		this.pictures = pictures;
	}

	public int getPic_count() {
		return pic_count;
	}

	public void setPic_count(int pic_count) {
		this.pic_count = pic_count;
	}

	public int getAtt_count() {
		return att_count;
	}

	public void setAtt_count(int att_count) {
		this.att_count = att_count;
	}

	public long getAnnounce_time() {
		return announce_time;
	}

	public void setAnnounce_time(long announce_time) {
		this.announce_time = announce_time;
	}

	public long getParty_time() {
		return party_time;
	}

	public void setParty_time(long party_time) {
		this.party_time = party_time;
	}

	public long getComplete_time() {
		return complete_time;
	}

	public void setComplete_time(long complete_time) {
		this.complete_time = complete_time;
	}

	public long getPost_status() {
		return post_status;
	}

	public void setPost_status(long post_status) {
		this.post_status = post_status;
	}

	public long getRead_count() {
		return read_count;
	}

	public void setRead_count(long read_count) {
		this.read_count = read_count;
	}

	public long getLike_count() {
		return like_count;
	}

	public void setLike_count(long like_count) {
		this.like_count = like_count;
	}

	public long getComment_count() {
		return comment_count;
	}

	public void setComment_count(long comment_count) {
		this.comment_count = comment_count;
	}

	public long getRepost_count() {
		return repost_count;
	}

	public void setRepost_count(long repost_count) {
		this.repost_count = repost_count;
	}

	public long getRelation_type() {
		return relation_type;
	}

	public void setRelation_type(long relation_type) {
		this.relation_type = relation_type;
	}

	public long getSub_type() {
		return sub_type;
	}

	public void setSub_type(long sub_type) {
		this.sub_type = sub_type;
	}

	public long getDeleted() {
		return deleted;
	}

	public void setDeleted(long deleted) {
		this.deleted = deleted;
	}

	public long getCanceled() {
		return canceled;
	}

	public void setCanceled(long canceled) {
		this.canceled = canceled;
	}

	public long getReported() {
		return reported;
	}

	public void setReported(long reported) {
		this.reported = reported;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public long getLike_flag() {
		return like_flag;
	}

	public void setLike_flag(long like_flag) {
		this.like_flag = like_flag;
	}

	public String getAttachments() {
		return attachments;
	}

	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}

	
	

}
