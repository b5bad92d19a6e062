/*
 * Holds one dpromotion record tied to a post, extending RecyclerDataModel. It groups the post's
 * ids and text, amount and count, an intent amount and date window, announce location fields, a
 * single receive result, received totals with platform commission, creator details and a local
 * sentByMe flag. Every member is a plain field with a direct getter and setter. No method derives
 * or checks a value, so relations between fields, such as count against received_count, are left
 * to callers.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;

public class DpromotionInfoModel extends RecyclerDataModel {

	/**
	 * dpromotion_id and post_id are longs while create_user_id is a String; keep those types when
	 * mapping data in.
	 */
	private long dpromotion_id;
	private long post_id;
	private String title;
	private String summary;
	private String post_photo;
	
	/**
	 * amount and count are set independently; nothing here relates them to each other, to
	 * received_count or to is_empty.
	 */
	private double amount;
	private int count;
	/**
	 * Kept as an int, not a boolean, so its getter is getIs_empty rather than an is-prefixed name.
	 */
	private int is_empty;//红包个数是否为空
	private int post_type;
	private int post_promotion;
	private double post_intent_amount;
	/**
	 * The intent start and end times are separate longs with no check that start precedes end.
	 */
	private long post_intent_start_date;
	private long post_intent_end_date;
	private long post_announce_time;
	
	private String offical_tags;
	private String custom_tags;
	
	/**
	 * Announce coordinates are doubles here, unlike the String latitude and longitude in
	 * ContactModel; the radius is an int.
	 */
	private double announce_lng;
	private double announce_lat;
	private int announce_radius;
	private String announce_address;	
	private String announce_city;
	private int announce_city_flg;
	
	/**
	 * receive_amount, receive_time and receive_status are fields separate from received_count and
	 * received_amount below despite the similar names, and each has its own accessor pair.
	 */
	private double receive_amount;
	private long receive_time;
	private int receive_status;
	
	private int received_count;
	private double received_amount;
	/**
	 * platform_commission is stored as given and is not subtracted from any amount here.
	 */
	private double platform_commission;
	
	/**
	 * Creator id, name and photo are plain strings; create_time is a long set only through
	 * setCreate_time.
	 */
	private String create_user_id;
	private String create_user_name;
	private String create_user_profile_photo;
	private long create_time;
	
    /**
     * 发送方是否是自己
     */
    private boolean sentByMe = false;
    
    
    
	/**
	 * Accessor names repeat the snake_case field names, so a renamed field needs its getter and
	 * setter renamed to match.
	 */
	public long getDpromotion_id() {
		return dpromotion_id;
	}
	public void setDpromotion_id(long dpromotion_id) {
		this.dpromotion_id = dpromotion_id;
	}
	public long getPost_id() {
		return post_id;
	}
	public void setPost_id(long post_id) {
		this.post_id = post_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public int getPost_type() {
		return post_type;
	}
	public void setPost_type(int post_type) {
		this.post_type = post_type;
	}
	public int getPost_promotion() {
		return post_promotion;
	}
	public void setPost_promotion(int post_promotion) {
		this.post_promotion = post_promotion;
	}
	
	public double getPost_intent_amount() {
		return post_intent_amount;
	}
	public void setPost_intent_amount(double post_intent_amount) {
		this.post_intent_amount = post_intent_amount;
	}
	public long getPost_intent_start_date() {
		return post_intent_start_date;
	}
	public void setPost_intent_start_date(long post_intent_start_date) {
		this.post_intent_start_date = post_intent_start_date;
	}
	public long getPost_intent_end_date() {
		return post_intent_end_date;
	}
	public void setPost_intent_end_date(long post_intent_end_date) {
		this.post_intent_end_date = post_intent_end_date;
	}
	public String getOffical_tags() {
		return offical_tags;
	}
	public void setOffical_tags(String offical_tags) {
		this.offical_tags = offical_tags;
	}
	public String getCustom_tags() {
		return custom_tags;
	}
	public void setCustom_tags(String custom_tags) {
		this.custom_tags = custom_tags;
	}
	public long getPost_announce_time() {
		return post_announce_time;
	}
	public void setPost_announce_time(long post_announce_time) {
		this.post_announce_time = post_announce_time;
	}
	public double getAnnounce_lng() {
		return announce_lng;
	}
	public void setAnnounce_lng(double announce_lng) {
		this.announce_lng = announce_lng;
	}
	public double getAnnounce_lat() {
		return announce_lat;
	}
	public void setAnnounce_lat(double announce_lat) {
		this.announce_lat = announce_lat;
	}
	public int getAnnounce_radius() {
		return announce_radius;
	}
	public void setAnnounce_radius(int announce_radius) {
		this.announce_radius = announce_radius;
	}
	public String getAnnounce_address() {
		return announce_address;
	}
	public void setAnnounce_address(String announce_address) {
		this.announce_address = announce_address;
	}
	public String getAnnounce_city() {
		return announce_city;
	}
	public void setAnnounce_city(String announce_city) {
		this.announce_city = announce_city;
	}
	public int getAnnounce_city_flg() {
		return announce_city_flg;
	}
	public void setAnnounce_city_flg(int announce_city_flg) {
		this.announce_city_flg = announce_city_flg;
	}
	
	
	public double getReceive_amount() {
		return receive_amount;
	}
	public void setReceive_amount(double receive_amount) {
		this.receive_amount = receive_amount;
	}
	public long getReceive_time() {
		return receive_time;
	}
	public void setReceive_time(long receive_time) {
		this.receive_time = receive_time;
	}
	public long getCreate_time() {
		return create_time;
	}
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
	public int getReceive_status() {
		return receive_status;
	}
	public void setReceive_status(int receive_status) {
		this.receive_status = receive_status;
	}
	public int getReceived_count() {
		return received_count;
	}
	public void setReceived_count(int received_count) {
		this.received_count = received_count;
	}
	public double getReceived_amount() {
		return received_amount;
	}
	public void setReceived_amount(double received_amount) {
		this.received_amount = received_amount;
	}
	public double getPlatform_commission() {
		return platform_commission;
	}
	public void setPlatform_commission(double platform_commission) {
		this.platform_commission = platform_commission;
	}
	public String getPost_photo() {
		return post_photo;
	}
	public void setPost_photo(String post_photo) {
		this.post_photo = post_photo;
	}
	/**
	 * sentByMe defaults to false and is only changed by setSentByMe; no other method here reads
	 * it.
	 */
	public boolean isSentByMe() {
		return sentByMe;
	}
	public void setSentByMe(boolean sentByMe) {
		this.sentByMe = sentByMe;
	}
	public int getIs_empty() {
		return is_empty;
	}
	public void setIs_empty(int is_empty) {
		this.is_empty = is_empty;
	}
	public String getCreate_user_id() {
		return create_user_id;
	}
	public void setCreate_user_id(String create_user_id) {
		this.create_user_id = create_user_id;
	}
	public String getCreate_user_name() {
		return create_user_name;
	}
	public void setCreate_user_name(String create_user_name) {
		this.create_user_name = create_user_name;
	}
	/**
	 * Like every other accessor pair here, it stores the reference it is given with no null or
	 * format check.
	 */
	public String getCreate_user_profile_photo() {
		return create_user_profile_photo;
	}
	public void setCreate_user_profile_photo(String create_user_profile_photo) {
		this.create_user_profile_photo = create_user_profile_photo;
	}

}
