/*
 * Holds a retracted message's id and its sender and recipient as strings, null until set, which
 * fastjson writes in the order id, from, to. Nothing here checks that id is set.
 */
package com.selmera.xmpp.msg.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * A retracted message: its id, and who sent it to whom.
 */
@JSONType(orders = {"id", "from", "to"})
public class YHMsgRetractBody extends YHBodyBase {

	private String id = null;
	private String from = null;
	private String to = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

}
