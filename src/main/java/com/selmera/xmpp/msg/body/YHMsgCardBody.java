/*
 * Holds the fields of a user's business card as strings, null until set, which fastjson serializes
 * through the getters in the order carduserid, name, logopath, type, yunkecode, position,
 * industrytag and fills back through the setters. No field is checked or given a default, so a
 * card may carry any subset of them.
 */
package com.selmera.xmpp.msg.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * Business card of a user.
 */
@JSONType(orders = {"carduserid", "name", "logopath", "type", "yunkecode", "position", "industrytag"})
public class YHMsgCardBody extends YHBodyBase {

	// Id of the user shown on the card; who sends the card is not recorded in this body.
	private String carduserid = null;
	private String name = null;
	private String logopath = null;
	// Free-form string; this class defines and checks no values for it.
	private String type = null;
	private String yunkecode = null;
	private String position = null;
	private String industrytag = null;

	public String getCarduserid() {
		return carduserid;
	}

	public void setCarduserid(String carduserid) {
		this.carduserid = carduserid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogopath() {
		return logopath;
	}

	public void setLogopath(String logopath) {
		this.logopath = logopath;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getYunkecode() {
		return yunkecode;
	}

	public void setYunkecode(String yunkecode) {
		this.yunkecode = yunkecode;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getIndustrytag() {
		return industrytag;
	}

	public void setIndustrytag(String industrytag) {
		this.industrytag = industrytag;
	}

}
