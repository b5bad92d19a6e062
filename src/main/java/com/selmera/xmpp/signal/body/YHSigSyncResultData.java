package com.selmera.xmpp.signal.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * One synced signal: its sync key, addresses, time in seconds and its body's JSON ({sigtype, sigbody}).
 */
@JSONType(orders = {"synckey", "from", "to", "timestamp", "body"})
public class YHSigSyncResultData extends YHBodyBase {

	private String synckey = null;
	private String from = null;
	private String to = null;
	private String timestamp = null;
	private String body = null;

	public String getSynckey() {
		return synckey;
	}

	public void setSynckey(String synckey) {
		this.synckey = synckey;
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
