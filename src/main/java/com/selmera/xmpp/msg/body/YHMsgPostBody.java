package com.selmera.xmpp.msg.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * Card of a circle post.
 */
@JSONType(orders = {"id", "title", "desc", "url", "userId", "dpromotion", "promotion"})
public class YHMsgPostBody extends YHBodyBase {

	private String id = null;
	private String title = null;
	private String desc = null;
	private String url = null;
	private String userId = null;
	// dpromotion and promotion are kept as separate strings; this class sets no relation between
	// them.
	private String dpromotion = null;
	private String promotion = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDpromotion() {
		return dpromotion;
	}

	public void setDpromotion(String dpromotion) {
		this.dpromotion = dpromotion;
	}

	public String getPromotion() {
		return promotion;
	}

	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}

}
