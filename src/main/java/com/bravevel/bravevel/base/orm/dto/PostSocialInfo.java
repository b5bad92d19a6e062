/*
 * Maps one PostSocialInfo row through ORMLite and can build one from a PostSocialInfoModel. The
 * constructor copies only the fields that suit the model's type, so a like row leaves the comment
 * columns empty and a comment row fills them. Queries by post go through the indexed postId.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.bravevel.bravevel.model.LivePostStatus;
import com.bravevel.bravevel.model.PostSocialInfoModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Table PostSocialInfo: the likes (type 0), comments (type 1) and likes waiting for upload
 * (type 11) of the posts, by post id.
 */
@DatabaseTable(tableName = "PostSocialInfo")
public class PostSocialInfo extends BaseDto {

	private static final long serialVersionUID = 1L;

	@DatabaseField(index = true)
	private String postId;

	@DatabaseField
	private int type;

	@DatabaseField
	private String userId;

	@DatabaseField
	private String userName;

	@DatabaseField
	private String profilePhoto;

	@DatabaseField
	private String commentId;

	@DatabaseField
	private String comment;

	/**
	 * Kept as a number, while userId is stored as text built with String.valueOf.
	 */
	@DatabaseField
	private long replayUserId;

	@DatabaseField
	private String replyUserName;

	@DatabaseField
	private long createTime;

	/**
	 * Declared with column default 0; an unset int also writes 0.
	 */
	@DatabaseField(defaultValue = "0")
	private int needRequest;

	@DatabaseField
	private String uuid;

	/**
	 * ORMLite needs this no-argument constructor to create objects when it reads rows.
	 */
	public PostSocialInfo() {

	}

	/**
	 * The reverse of PostSocialInfoModel(PostSocialInfo). A like keeps the user from the model's
	 * own fields, a comment keeps its author from the creater; other types keep only the post id
	 * and the type.
	 */
	public PostSocialInfo(String postId, PostSocialInfoModel model) {
		// The post id comes from the argument, not the model, so the caller decides which post the
		// entry belongs to.
		this.postId = postId;
		this.type = model.getPostType();
		if (type == LivePostStatus.COMMENT_TYPE_LIKE) {
			// The user id is turned into text to match the string userId column.
			this.userId = String.valueOf(model.getUser_id());
			this.profilePhoto = model.getProfile_photo();
			this.userName = model.getUser_name();
			this.createTime = model.getCreate_time();
		} else if (type == LivePostStatus.COMMENT_TYPE_COMMENT) {
			// commentId becomes text, as userId does, while the reply user id stays a long.
			this.commentId = String.valueOf(model.getComment_id());
			this.replayUserId = model.getReply_user_id();
			this.createTime = model.getCreate_time();
			// Without a creater, the author columns userId, userName and profilePhoto stay null,
			// but the comment itself is still copied.
			if (model.getCreater() != null) {
				this.profilePhoto = model.getCreater().getProfile_photo();
				this.userId = String.valueOf(model.getCreater().getUser_id());
				this.userName = model.getCreater().getUser_name();
			}
			this.replyUserName = model.getReply_user_name();
			this.comment = model.getComment();
			// needRequest and uuid travel only with comments, so a like built here keeps
			// needRequest 0 and a null uuid.
			this.needRequest = model.getNeedRequest();
			this.uuid = model.getUuid();
		}
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public long getReplayUserId() {
		return replayUserId;
	}

	public void setReplayUserId(long replayUserId) {
		this.replayUserId = replayUserId;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getNeedRequest() {
		return needRequest;
	}

	public void setNeedRequest(int needRequest) {
		this.needRequest = needRequest;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

}
