/*
 * Shared integer constants for social-record types, on/off flags, display models, post types and
 * activity states.
 */
package com.bravevel.bravevel.model;

public class LivePostStatus {
	
	 /**
	  * Values 0–3 and 11 tell social records apart; PostSocialInfoModel compares a record's type
	  * with LIKE and COMMENT.
	  */
	 public static final int COMMENT_TYPE_LIKE = 0;
	 
	 public static final int COMMENT_TYPE_COMMENT = 1;
	 
	 public static final int COMMENT_TYPE_FORWARD = 2;
	 
	 public static final int COMMENT_TYPE_READ = 3;
	 
	 public static final int COMMENT_TYPE_LIKE_URL = 11;
	 
	 
	 /**
	  * PROMOTION and DPROMOTION both equal 1, so one switch cannot list both.
	  */
	 public static final int PROMOTION = 1;
    
    public static final int DPROMOTION = 1;
	 
	/**
	 * Flag pairs use 1 for set and 0 for cleared.
	 */
	public static final int TOP_FLAG = 1;
	
	public static final int UN_TOP_FLAG = 0;
	
	public static final int LIKE_FLAG = 1;
	
	public static final int UN_LIKE_FLAG = 0;
	
	public static final int TRANSPOND_FLAG = 1;
	
	public static final int REPORT_FLAG = 1;
	
	public static final int DELETE_FLAG = 1;
	
	public static final int CANCEL_FLAG = 1;
	
	public static final int ESTIMATED_FLAG = 1;
	
	public static final int MODEL_DEFAULT = 0;
	
	public static final int MODEL_ONE = 1;
	
	public static final int TypePost = 1;
	public static final int TypeHuo = 2;
	/**
	 * TypeHuo and TypePromotional both equal 2, so a type check against one also matches the
	 * other.
	 */
	public static final int TypePromotional = 2;
	public static final int TypeRed = 3;
	
	/**
	 * State values skip 4 and 5, and HuoStateAll, at 999, sits apart from the rest.
	 */
	public static final int HuoStateDraft = 0;
	public static final int HuoStatePublish = 1;
	public static final int HuoStateApplyed = 2;
	public static final int HuoStateProceeding = 3;
	public static final int HuoStateCompeled = 6;
	public static final int HuoStateAll = 999;
}
