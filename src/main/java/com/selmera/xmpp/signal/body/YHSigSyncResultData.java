package com.selmera.xmpp.signal.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * One synced signal: its sync key and its body's JSON ({sigtype, sigbody}).
 */
@JSONType(orders = {"synckey", "body"})
public class YHSigSyncResultData extends YHBodyBase {

	private String synckey = null;
	private String body = null;

	public String getSynckey() {
		return synckey;
	}

	public void setSynckey(String synckey) {
		this.synckey = synckey;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

}
