/*
 * Holds one application record as a serializable, mutable bean of ids, profile text, status codes
 * and timestamps. An instance can be made empty and filled by setters, converted from an
 * ApplyPerson of the orm dto package, or copied field by field from another ApplyPersonModel. The
 * ApplyPerson path turns string ids into longs and turns stored tag data into string lists through
 * org.json and fastjson. The copy path reuses the source's list objects rather than building new
 * ones.
 */
package com.bravevel.bravevel.model;

import com.alibaba.fastjson.JSON;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.base.orm.dto.ApplyPerson;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * No serialVersionUID is declared, so the serialization stream id is computed from the class shape
 * and changes whenever fields are added, removed or retyped.
 */
@SuppressWarnings("serial")
public class ApplyPersonModel extends RecyclerDataModel implements Serializable {
	/**
	 * Only the setter fills this; neither copying constructor touches it, so converted and copied
	 * objects keep 0.
	 */
	private int user_auth;
	/**
	 * This placeholder survives only on objects made with the no-arg constructor; both other
	 * constructors overwrite it with whatever the source holds, null included.
	 */
	private String address = "未设置";
	
	/**
	 * Same default rule as address.
	 */
	private String tags = "未设置";
	private String user_name;
	private String profile_photo;
	private long user_id;
	private int gender;
	private long create_time;
	private long post_id;
	private int apply_status;
	private long apply_id;
	private int user_type;
	/**
	 * Stays null unless the source carried tag data that parsed; the copy constructor shares this
	 * list instance with its source.
	 */
	private List<String> offical_tags_desc;
	private List<String> offical_tags;
	/**
	 * This flag is not copied by the copy constructor, so copies start unselected.
	 */
	private boolean isSelected = false;
	private long handled_time;
	private int apply_end_status;
	private long apply_end_time;
	private int end_status;
	private long end_time;
	private int estimate;
	
	public ApplyPersonModel() {}
	
	/**
	 * The ApplyPerson's user, post and apply ids must be decimal strings within long range,
	 * otherwise Long.parseLong throws NumberFormatException and no object is created; for example
	 * "1024" becomes 1024L.
	 */
	public ApplyPersonModel(ApplyPerson applyPerson) {
		this.user_name = applyPerson.getUserName();
		this.profile_photo = applyPerson.getProfilePhoto();
		this.address = applyPerson.getLocation();
		this.tags = applyPerson.getTags();
		this.gender = applyPerson.getSex();
		this.create_time = applyPerson.getCreateTime();
		this.apply_status = applyPerson.getStatus();
		this.user_id = Long.parseLong(applyPerson.getUserId());
		this.post_id = Long.parseLong(applyPerson.getPostId());
		this.apply_id = Long.parseLong(applyPerson.getApplyId());
		this.user_type = applyPerson.getUser_type();
		// The tag data is parsed by org.json, written back to JSON text and read by fastjson as a
		// List<String>, so ["a","b"] yields a two-element list; on JSONException the trace is
		// printed, the field stays null and construction continues.
		if (applyPerson.getOfficalTags() != null) {
			try {
				JSONArray tagArray = new JSONArray(applyPerson.getOfficalTags());
				List<String> tagList = JSON.parseArray(tagArray.toString(), String.class);
				this.offical_tags = tagList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Same conversion for the descriptions; a failure here does not depend on the tag parse
		// above.
		if (applyPerson.getOfficalTagsDesc() != null) {
			try {
				JSONArray tagDescArray = new JSONArray(applyPerson.getOfficalTagsDesc());
				List<String> tagDescList = JSON.parseArray(tagDescArray.toString(), String.class);
				this.offical_tags_desc = tagDescList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Times and end statuses are copied unchanged, so their units and codes are whatever
		// ApplyPerson uses.
		this.handled_time = applyPerson.getHandledTime();
		this.apply_end_status = applyPerson.getApplyEndStatus();
		this.apply_end_time = applyPerson.getApplyEndTime();
		this.end_status = applyPerson.getEndStatus();
		this.end_time = applyPerson.getEndTime();
		this.estimate = applyPerson.getEstimate();
	}
	
	/**
	 * This copies field by field but skips user_auth and isSelected, so the new object holds 0 and
	 * false there; both tag lists are the source's own instances, so changing a list's contents
	 * shows in both objects.
	 */
	public ApplyPersonModel(ApplyPersonModel applyperson) {
		this.user_name = applyperson.getUser_name();
		this.profile_photo = applyperson.getProfile_photo();
		this.address = applyperson.getAddress();
		this.tags = applyperson.getTags();
		this.gender = applyperson.getGender();
		this.create_time = applyperson.getCreate_time();
		this.apply_status = applyperson.getApply_status();
		this.user_id = applyperson.getUser_id();
		this.post_id = applyperson.getPost_id();
		this.apply_id = applyperson.getApply_id();
		this.user_type = applyperson.getUser_type();
		this.offical_tags = applyperson.getOffical_tags();
		this.offical_tags_desc = applyperson.getOffical_tags_desc();
		this.handled_time  = applyperson.getHandled_time();
		this.apply_end_status = applyperson.getApply_end_status();
		this.apply_end_time = applyperson.getApply_end_time();
		this.end_status = applyperson.getEnd_status();
		this.end_time = applyperson.getEnd_time();
		this.estimate = applyperson.getEstimate();
	}

	public String getUser_name() {
		return user_name;
	}
	
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	
	public String getProfile_photo() {
		return profile_photo;
	}
	
	public void setProfile_photo(String profile_photo) {
		this.profile_photo = profile_photo;
	}
	
	public long getUser_id() {
		return user_id;
	}
	
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
	
	public int getGender() {
		return gender;
	}
	
	public void setGender(int gender) {
		this.gender = gender;
	}
	
	public long getCreate_time() {
		return create_time;
	}
	
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public int getUser_auth() {
		return user_auth;
	}

	public void setUser_auth(int user_auth) {
		this.user_auth = user_auth;
	}
	
	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getTags() {
		return tags;
	}
	
	public void setTags(String tags) {
		this.tags = tags;
	}

	public long getPost_id() {
		return post_id;
	}

	public void setPost_id(long post_id) {
		this.post_id = post_id;
	}

	public int getApply_status() {
		return apply_status;
	}

	public void setApply_status(int apply_status) {
		this.apply_status = apply_status;
	}

	public long getApply_id() {
		return apply_id;
	}

	public void setApply_id(long apply_id) {
		this.apply_id = apply_id;
	}

	public int getUser_type() {
		return user_type;
	}

	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}

	public List<String> getOffical_tags_desc() {
		return offical_tags_desc;
	}

	public void setOffical_tags_desc(List<String> offical_tags_desc) {
		this.offical_tags_desc = offical_tags_desc;
	}

	public List<String> getOffical_tags() {
		return offical_tags;
	}

	public void setOffical_tags(List<String> offical_tags) {
		this.offical_tags = offical_tags;
	}

	public long getHandled_time() {
		return handled_time;
	}

	public void setHandled_time(long handled_time) {
		this.handled_time = handled_time;
	}

	public int getApply_end_status() {
		return apply_end_status;
	}

	public void setApply_end_status(int apply_end_status) {
		this.apply_end_status = apply_end_status;
	}

	public long getApply_end_time() {
		return apply_end_time;
	}

	public void setApply_end_time(long apply_end_time) {
		this.apply_end_time = apply_end_time;
	}

	public int getEnd_status() {
		return end_status;
	}

	public void setEnd_status(int end_status) {
		this.end_status = end_status;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public boolean isSelected() {
		return isSelected;
	}
	
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public int getEstimate() {
		return estimate;
	}

	public void setEstimate(int estimate) {
		this.estimate = estimate;
	}


}
