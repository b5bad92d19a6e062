/*
 * Holds one applicant to a post as a row of ApplyPerson, found by postId and userId. The model
 * constructor flattens an ApplyPersonModel into columns. Ids become text and the two official tag
 * lists become JSON arrays. Everything else is copied as is, with gender going into sex and
 * address into location. Column names follow the field names, so renaming a field gives newly
 * created databases a different column than existing ones hold.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.alibaba.fastjson.JSON;
import com.bravevel.bravevel.model.ApplyPersonModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Table ApplyPerson
 */
@DatabaseTable(tableName = "ApplyPerson")
public class ApplyPerson extends BaseDto {

	private static final long serialVersionUID = 1L;

	/**
	 * Indexed, like userId, so the rows for one post or one applicant are found without a full
	 * scan. Both hold the ids in the text form written by the model constructor.
	 */
	@DatabaseField(index = true)
	private String postId;

	@DatabaseField(index = true)
	private String userId;

	@DatabaseField
	private String applyId;

	@DatabaseField
	private String userName;

	@DatabaseField
	private String profilePhoto;

	/**
	 * Holds the model's address text.
	 */
	@DatabaseField
	private String location;

	@DatabaseField
	private String tags;

	/**
	 * Filled from the model's gender value, stored as the same number the model gives.
	 */
	@DatabaseField
	private int sex;

	@DatabaseField
	private long createTime;

	@DatabaseField
	private int status;

	/**
	 * Keeps the model's getter spelling as its field and column name, unlike the camel-case fields
	 * around it.
	 */
	@DatabaseField
	private int user_type;

	/**
	 * JSON array text of the model's offical_tags list, or null when the model had none; readers
	 * parse it back rather than split it.
	 */
	@DatabaseField
	private String officalTags;

	@DatabaseField
	private String officalTagsDesc;

	/**
	 * This and the four columns after it were added in version 11, estimate in version 12; rows
	 * from before get 0.
	 */
	@DatabaseField(defaultValue = "0")
	private long handledTime;

	@DatabaseField(defaultValue = "0")
	private int applyEndStatus;

	@DatabaseField(defaultValue = "0")
	private long applyEndTime;

	@DatabaseField(defaultValue = "0")
	private int endStatus;

	@DatabaseField(defaultValue = "0")
	private long endTime;

	@DatabaseField(defaultValue = "0")
	private int estimate;

	/**
	 * ORMLite builds each queried row through this no-argument constructor and then sets the
	 * fields, so it has to stay.
	 */
	public ApplyPerson() {

	}

	/**
	 * The reverse of ApplyPersonModel(ApplyPerson): the ids are kept as text and the two tag lists
	 * as JSON arrays, which stay null when the model has no list.
	 */
	public ApplyPerson(ApplyPersonModel model) {
		this.userName = model.getUser_name();
		this.profilePhoto = model.getProfile_photo();
		this.location = model.getAddress();
		this.tags = model.getTags();
		this.sex = model.getGender();
		this.createTime = model.getCreate_time();
		this.status = model.getApply_status();
		// String.valueOf turns each id into text, so an id of 1024 is stored as "1024" and queries
		// on these columns must pass the text form.
		this.userId = String.valueOf(model.getUser_id());
		this.postId = String.valueOf(model.getPost_id());
		this.applyId = String.valueOf(model.getApply_id());
		this.user_type = model.getUser_type();
		// The null checks keep an absent list as a null column instead of serializing null into
		// JSON text.
		if (model.getOffical_tags() != null) {
			this.officalTags = JSON.toJSONString(model.getOffical_tags());
		}
		if (model.getOffical_tags_desc() != null) {
			this.officalTagsDesc = JSON.toJSONString(model.getOffical_tags_desc());
		}
		// The handled and end fields and estimate are copied without conversion, so the times keep
		// whatever unit the model uses.
		this.handledTime = model.getHandled_time();
		this.applyEndStatus = model.getApply_end_status();
		this.applyEndTime = model.getApply_end_time();
		this.endStatus = model.getEnd_status();
		this.endTime = model.getEnd_time();
		this.estimate = model.getEstimate();
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getApplyId() {
		return applyId;
	}

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getProfilePhoto() {
		return profilePhoto;
	}

	public void setProfilePhoto(String profilePhoto) {
		this.profilePhoto = profilePhoto;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getUser_type() {
		return user_type;
	}

	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}

	public String getOfficalTags() {
		return officalTags;
	}

	public void setOfficalTags(String officalTags) {
		this.officalTags = officalTags;
	}

	public String getOfficalTagsDesc() {
		return officalTagsDesc;
	}

	public void setOfficalTagsDesc(String officalTagsDesc) {
		this.officalTagsDesc = officalTagsDesc;
	}

	public long getHandledTime() {
		return handledTime;
	}

	public void setHandledTime(long handledTime) {
		this.handledTime = handledTime;
	}

	public int getApplyEndStatus() {
		return applyEndStatus;
	}

	public void setApplyEndStatus(int applyEndStatus) {
		this.applyEndStatus = applyEndStatus;
	}

	public long getApplyEndTime() {
		return applyEndTime;
	}

	public void setApplyEndTime(long applyEndTime) {
		this.applyEndTime = applyEndTime;
	}

	public int getEndStatus() {
		return endStatus;
	}

	public void setEndStatus(int endStatus) {
		this.endStatus = endStatus;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getEstimate() {
		return estimate;
	}

	public void setEstimate(int estimate) {
		this.estimate = estimate;
	}

}
