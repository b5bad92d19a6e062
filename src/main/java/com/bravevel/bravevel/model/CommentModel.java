/*
 * Mutable bean for one comment: its id, text and creation time, the user it replies to, and a
 * nested Creator holding the author's id, name and photo.
 */
package com.bravevel.bravevel.model;

public class CommentModel {
	private long comment_id;
	/**
	 * The replied-to user's id and name are stored apart from creator, and nothing here links or
	 * validates them.
	 */
	private long reply_user_id;
	private String reply_user_name;
	private long create_time;
	private Creator creator;
	private String comment;
	public long getComment_id() {
		return comment_id;
	}
	public void setComment_id(long comment_id) {
		this.comment_id = comment_id;
	}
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
	public Creator getCreator() {
		return creator;
	}
	public void setCreator(Creator creator) {
		this.creator = creator;
	}
	public String getReply_user_name() {
		return reply_user_name;
	}
	public void setReply_user_name(String reply_user_name) {
		this.reply_user_name = reply_user_name;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}

	
	/**
	 * As a non-static inner class, each Creator is bound to an enclosing CommentModel instance, so
	 * code outside one must create it through an outer object, for example comment.new Creator().
	 */
	public class Creator{
		private String profile_photo;
		private long user_id;
		private String user_name;
		public Creator() {
			super();
		}
		/**
		 * The arguments come in id, name, photo order, while the fields are declared photo, id,
		 * name; the two strings share a type, so swapping them compiles without error.
		 */
		public Creator(long user_id, String user_name, String profile_photo) {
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
}
