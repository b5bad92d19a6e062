/*
 * Recycler list item for one post estimate: ids, score, content, flags and a creator. It holds two
 * creator forms, the inner Creater in creater and a PostSocialInfoModel.Creater in creater01.
 * Building an inner Creater with the three-argument constructor also builds a matching
 * PostSocialInfoModel.Creater and stores it in the enclosing model's creater01. Because Creater is
 * a non-static inner class, it can only be created through an existing instance, as in model.new
 * Creater(id, name, photo).
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;

public class PostEstimateModel extends RecyclerDataModel {

	/**
	 * Starts at 0 and changes only through setEstimated.
	 */
	int estimated = 0;
	
	String anonymous;
	
	String party;
	
	PostSocialInfoModel.Creater  creater01;
	
	String est_id;
	
	String est_user_id;
	
	/**
	 * post_id and score are Strings here, while PostSocialInfoModel holds its post id as a long.
	 */
	String  post_id;
	
	String  score;
	
	public String getEst_id() {
		return est_id;
	}

	public void setEst_id(String est_id) {
		this.est_id = est_id;
	}

	
	public int getEstimated() {
		return estimated;
	}

	public void setEstimated(int estimated) {
		this.estimated = estimated;
	}

	

	public String getEst_user_id() {
		return est_user_id;
	}

	public void setEst_user_id(String est_user_id) {
		this.est_user_id = est_user_id;
	}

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

	public PostSocialInfoModel.Creater getCreater01() {
		return creater01;
	}

	public void setCreater01(PostSocialInfoModel.Creater creater01) {
		this.creater01 = creater01;
	}

	String content;
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAnonymous() {
		return anonymous;
	}

	public void setAnonymous(String anonymous) {
		this.anonymous = anonymous;
	}

	
	public String getParty() {
		return party;
	}

	public void setParty(String party) {
		this.party = party;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	/**
	 * create_time is a String here, while PostSocialInfoModel stores it as a long.
	 */
	String create_time;

	Creater creater;
	
	public class Creater{
		private long user_id;
		private String  user_name;
	    private String profile_photo;
	    
		public Creater()
		{
			
		}
		/**
		 * Besides its own three fields, replaces the outer model's creater01 with a
		 * PostSocialInfoModel.Creater holding the same id, name and photo; it does not assign the
		 * outer creater field, so that still needs setCreater.
		 */
		public Creater(long user_id,String user_name,String profile_photo) {
			super();
			this.user_id = user_id;
			this.user_name = user_name;
			this.profile_photo = profile_photo;
			
			// mirror the creator into the outer model's PostSocialInfoModel.Creater
			PostSocialInfoModel comment = new PostSocialInfoModel();
			// A PostSocialInfoModel instance is needed only as the enclosing object that its
			// non-static Creater requires.
			PostSocialInfoModel mMainHuoPostMode = comment;
			
			// Writes the outer field directly; each call replaces any earlier creater01.
			creater01 = mMainHuoPostMode.new Creater();
			creater01.setUser_id(user_id);
			creater01.setUser_name(user_name);
			creater01.setProfile_photo(profile_photo);
			
			setCreater01(creater01);
			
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


	public Creater getCreater() {
		return creater;
	}

	public void setCreater(Creater creater) {
		this.creater = creater;
	}
	

	
}
