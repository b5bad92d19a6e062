/*
 * Holds one item of a sync result as seven strings, null until set, which fastjson writes in the
 * listed order and fills through the setters. The body stays unparsed JSON text, so a reader has
 * to choose the body class from type and parse it in a second step.
 */
package com.selmera.xmpp.notify.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * One synced item: its sync key, the IQ type it came as (chat, invite, gchat...), id, addresses, time in seconds, and its body's JSON.
 */
@JSONType(orders = {"synckey", "type", "id", "from", "to", "timestamp", "body"})
public class YHSyncResultData extends YHBodyBase {

	private String synckey = null;
	private String type = null;
	private String id = null;
	private String from = null;
	private String to = null;
	// A string, not a number, so it must be parsed before times can be compared.
	private String timestamp = null;
	private String body = null;

	public String getSynckey() {
		return synckey;
	}

	public void setSynckey(String synckey) {
		this.synckey = synckey;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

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

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

}
