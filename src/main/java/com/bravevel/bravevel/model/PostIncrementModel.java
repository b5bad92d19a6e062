/*
 * Recycler list item holding one post's changed state. It carries status and sub-type; lifecycle
 * flags (applied, invited, contracted, application end, ended), each paired with a time; report
 * and cancel flags; a like flag and counters for likes, comments, reads and reposts; the
 * contracted user id; an update time; and two promotion markers. The class holds no logic beyond
 * getters and setters. Flags are stored as ints, not booleans, matching the integer flag constants
 * in LivePostStatus.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;

public class PostIncrementModel  extends RecyclerDataModel{

	/**
	 * A long here, while PostEstimateModel holds its post id as a String.
	 */
	private long  post_id;
	
	private int post_status;
	
	private int relation_type;
	
	/**
	 * deleted, applyed, invited, contracted and applyed_end stay 0 until set; nothing here keeps a
	 * flag in step with its paired time field.
	 */
	private int deleted;
	
	private int applyed;
	
	private int invited;
	
	private int contracted;
	
	private int applyed_end;
	
	
	/**
	 * Every time field is a long, and the class does no conversion on them.
	 */
	private long announce_time;
	
	private long applyed_time;
	
	private int sub_type;
	
	private long applyed_end_time;
	
	private long ended_time;
	/**
	 * ended is declared beside ended_time, its paired time.
	 */
	private int ended;
	
	private long invited_time;
	
	

	private long contracted_time;
	
	private long party_time;
	
	private long complete_time;
	
	/**
	 * reported and canceled are int flags; LivePostStatus gives REPORT_FLAG and CANCEL_FLAG the
	 * value 1.
	 */
	private int reported;
	
	private int canceled;
	
	/**
	 * like is a flag, kept apart from the like_count total below.
	 */
	private int like;
	

	/**
	 * Counters start at 0 and are only replaced by setters, never incremented here.
	 */
	private int like_count;

	private int comment_count;
	
	private int read_count;
	
	private int repost_count;
	
	/**
	 * Stays 0 until set.
	 */
	private long contract_user_id;
	
	/**
	 * The field and its accessors are spelled udpate_time; any code that maps by name must use
	 * that spelling.
	 */
	private long udpate_time;
	
	/**
	 * promotion and dpromotion are separate ints, though LivePostStatus gives PROMOTION and
	 * DPROMOTION the same value, 1.
	 */
	private int promotion;
	
	private int dpromotion;

	public long getAnnounce_time() {
		return announce_time;
	}

	public void setAnnounce_time(long announce_time) {
		this.announce_time = announce_time;
	}

	public int getApplyed() {
		return applyed;
	}

	public void setApplyed(int applyed) {
		this.applyed = applyed;
	}

	public int getApplyed_end() {
		return applyed_end;
	}

	public void setApplyed_end(int applyed_end) {
		this.applyed_end = applyed_end;
	}

	public long getApplyed_end_time() {
		return applyed_end_time;
	}

	public void setApplyed_end_time(long applyed_end_time) {
		this.applyed_end_time = applyed_end_time;
	}

	public long getApplyed_time() {
		return applyed_time;
	}

	public void setApplyed_time(long applyed_time) {
		this.applyed_time = applyed_time;
	}

	public int getCanceled() {
		return canceled;
	}

	public void setCanceled(int canceled) {
		this.canceled = canceled;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public long getComplete_time() {
		return complete_time;
	}

	public void setComplete_time(long complete_time) {
		this.complete_time = complete_time;
	}

	public long getContract_user_id() {
		return contract_user_id;
	}

	public void setContract_user_id(long contract_user_id) {
		this.contract_user_id = contract_user_id;
	}

	public int getContracted() {
		return contracted;
	}

	public void setContracted(int contracted) {
		this.contracted = contracted;
	}

	public long getContracted_time() {
		return contracted_time;
	}

	public void setContracted_time(long contracted_time) {
		this.contracted_time = contracted_time;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public int getEnded() {
		return ended;
	}

	public void setEnded(int ended) {
		this.ended = ended;
	}

	public long getEnded_time() {
		return ended_time;
	}

	public void setEnded_time(long ended_time) {
		this.ended_time = ended_time;
	}

	public int getInvited() {
		return invited;
	}

	public void setInvited(int invited) {
		this.invited = invited;
	}

	public long getInvited_time() {
		return invited_time;
	}

	public void setInvited_time(long invited_time) {
		this.invited_time = invited_time;
	}

	public int getLike() {
		return like;
	}

	public void setLike(int like) {
		this.like = like;
	}

	public int getLike_count() {
		return like_count;
	}

	public void setLike_count(int like_count) {
		this.like_count = like_count;
	}

	public long getParty_time() {
		return party_time;
	}

	public void setParty_time(long party_time) {
		this.party_time = party_time;
	}

	public long getPost_id() {
		return post_id;
	}

	public void setPost_id(long post_id) {
		this.post_id = post_id;
	}

	public int getPost_status() {
		return post_status;
	}

	public void setPost_status(int post_status) {
		this.post_status = post_status;
	}

	public int getRead_count() {
		return read_count;
	}

	public void setRead_count(int read_count) {
		this.read_count = read_count;
	}

	public int getRelation_type() {
		return relation_type;
	}

	public void setRelation_type(int relation_type) {
		this.relation_type = relation_type;
	}

	public int getReported() {
		return reported;
	}

	public void setReported(int reported) {
		this.reported = reported;
	}

	public int getRepost_count() {
		return repost_count;
	}

	public void setRepost_count(int repost_count) {
		this.repost_count = repost_count;
	}

	public int getSub_type() {
		return sub_type;
	}

	public void setSub_type(int sub_type) {
		this.sub_type = sub_type;
	}

	public long getUdpate_time() {
		return udpate_time;
	}

	public void setUdpate_time(long udpate_time) {
		this.udpate_time = udpate_time;
	}

	public int getPromotion() {
		return promotion;
	}

	public void setPromotion(int promotion) {
		this.promotion = promotion;
	}

	public int getDpromotion() {
		return dpromotion;
	}

	public void setDpromotion(int dpromotion) {
		this.dpromotion = dpromotion;
	}

	
	
}
