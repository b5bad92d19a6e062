/*
 * Friend-request bean whose fastjson form lists name, head and msg in that order, with head nested
 * as a YHContactHead object.
 */
package com.selmera.xmpp.contact.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * Friend request: the sender's name and avatar and the greeting.
 */
@JSONType(orders = {"name", "head", "msg"})
public class YHInvite extends YHBodyBase {

	private String name = null;
	private YHContactHead head = null;
	private String msg = null;

	// Two constructors: an empty one that fastjson can fill while parsing, and a full one for
	// building a request in one call.
	public YHInvite() {
	}
	public YHInvite(String name, YHContactHead head, String msg) {
		this.name = name;
		this.head = head;
		this.msg = msg;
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

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
