/*
 * Recycler list item for one social record on a post, a like or a comment. The PostSocialInfo
 * constructor reads the record's type and fills different fields for each type. Likes fill the
 * top-level user fields; comments fill comment data and a nested Creater. Any other type, for
 * example COMMENT_TYPE_FORWARD (2), sets only postType and leaves the rest at defaults.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.base.orm.dto.PostSocialInfo;

import java.io.Serializable;

/**
 * 活动评论
 */
public class PostSocialInfoModel  extends RecyclerDataModel {
	
   /**
    * The initializer sets TypePost, and each constructor assigns postType again.
    */
   private int postType = LivePostStatus.TypePost;
	
    /**
     * Stays -1 until setPosition is called.
     */
    private int position = -1;

   private String profile_photo;
   
   private String user_name;
	
   private long user_id;
	
   /**
    * Starts false; written with setIsShowStart.
    */
   private boolean isShowStart = false;
	
   private int estimated = 0;

	/** 总分数 */
   private float pointCount;

   private String comment ;

	private long comment_id ;

	private long create_time ;

	private Creater creater ;
	
	private String party;
	
	/**
	 * As a non-static inner class it needs an enclosing instance; PostEstimateModel builds one
	 * with model.new Creater().
	 */
	public class Creater  implements Serializable{
		private long user_id;
		private String  user_name;
        private String profile_photo;
        
		public Creater()
		{
			
		}
		public Creater(long user_id,String user_name,String profile_photo) {
			super();
			this.user_id = user_id;
			this.user_name = user_name;
			this.profile_photo = profile_photo;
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
		public String getUser_name() {
			return user_name;
		}
		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}
	}
	
	/**
	 * With type 0 the like branch runs; with type 1 the comment branch runs; any other value keeps
	 * only postType.
	 */
	public PostSocialInfoModel(PostSocialInfo socialInfo) {
		postType = socialInfo.getType();
		
		if (postType == LivePostStatus.COMMENT_TYPE_LIKE) {
			// A null or non-numeric user id throws NumberFormatException and aborts construction.
			user_id = Long.parseLong(socialInfo.getUserId());
			profile_photo = socialInfo.getProfilePhoto();
			user_name = socialInfo.getUserName();
			create_time = socialInfo.getCreateTime();
			
			// Left empty, so getCreater is non-null for likes but holds 0 and nulls.
			creater = new Creater();
		} else if (postType == LivePostStatus.COMMENT_TYPE_COMMENT) {
			// Comment, user and post ids go through Long.parseLong; any null or non-numeric value
			// throws NumberFormatException.
			comment_id = Long.parseLong(socialInfo.getCommentId());
			// Assigned without parsing, unlike the other ids.
			reply_user_id = socialInfo.getReplayUserId();
			create_time = socialInfo.getCreateTime();
			
			creater = new Creater();
			creater.setProfile_photo(socialInfo.getProfilePhoto());
			creater.setUser_id(Long.parseLong(socialInfo.getUserId()));
			creater.setUser_name(socialInfo.getUserName());
			
			reply_user_name = socialInfo.getReplyUserName();
			comment = socialInfo.getComment();
			
			postId = Long.parseLong(socialInfo.getPostId());
			needRequest = socialInfo.getNeedRequest();
			uuid = socialInfo.getUuid();
		}
	}
	
	/**
	 * Gives a plain post item: creater stays null and ids stay 0.
	 */
	public PostSocialInfoModel() {
		postType = LivePostStatus.TypePost;
	}
	
	
	public String getParty() {
		return party;
	}

	public void setParty(String party) {
		this.party = party;
	}
	public int getEstimated() {
		return estimated;
	}

	public void setEstimated(int estimated) {
		this.estimated = estimated;
	}

	public long getComment_id() {
		return comment_id;
	}

	public void setComment_id(long comment_id) {
		this.comment_id = comment_id;
	}

	/**
	 * Filled only by the comment branch of the constructor or by its setter.
	 */
	private long reply_user_id;

	public long getReply_user_id() {
		return reply_user_id;
	}

	public void setReply_user_id(long reply_user_id) {
		this.reply_user_id = reply_user_id;
	}

	
	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public Creater getCreater() {
		return creater;
	}

	public void setCreater(Creater creater) {
		this.creater = creater;
	}

	public String getReply_user_name() {
		return reply_user_name;
	}

	public void setReply_user_name(String reply_user_name) {
		this.reply_user_name = reply_user_name;
	}

	private String reply_user_name;

	

	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @param comment the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getPostType() {
		return postType;
	}

	public void setPostType(int postType) {
		this.postType = postType;
	}

	public String getProfile_photo() {
		return profile_photo;
	}

	public void setProfile_photo(String profile_photo) {
		this.profile_photo = profile_photo;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public boolean isShowStart() {
		return isShowStart;
	}

	public void setIsShowStart(boolean isShowStart) {
		this.isShowStart = isShowStart;
	}
	
	public float getPointCount() {
		return pointCount;
	}

	public void setPointCount(float pointCount) {
		this.pointCount = pointCount;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	private long postId;
	
	public long getPostId() {
		return postId;
	}

	public void setPostId(long postId) {
		this.postId = postId;
	}

    /**
     * needRequest and uuid, like postId, are filled only by the comment branch or by their
     * setters.
     */
    private int needRequest;
    
    private String uuid;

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
