/*
 * Bean pairing a display name with a YHContactHead avatar, which fastjson writes as name then
 * head.
 */
package com.selmera.xmpp.contact.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * Name and avatar of one side of a friend request.
 */
@JSONType(orders = {"name", "head"})
public class YHContactInfo extends YHBodyBase {

	private String name = null;
	private YHContactHead head = null;

	// The no-argument constructor leaves both fields null so fastjson can build the object and
	// fill it while parsing.
	public YHContactInfo() {
	}
	public YHContactInfo(String name, YHContactHead head) {
		this.name = name;
		this.head = head;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public YHContactHead getHead() {
		return head;
	}

	public void setHead(YHContactHead head) {
		this.head = head;
	}

}
