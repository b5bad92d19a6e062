package com.selmera.xmpp.notify.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * Chat part of a sync request: the messages after synckey, at most limitCount of them.
 */
@JSONType(orders = {"synckey", "limitCount"})
public class YHSyncChat extends YHBodyBase {

	private String synckey = null;
	private int limitCount = 20;

	public YHSyncChat() {
	}
	public YHSyncChat(String synckey) {
		this.synckey = synckey;
	}

	public String getSynckey() {
		return synckey;
	}

	public void setSynckey(String synckey) {
		this.synckey = synckey;
	}

	public int getLimitCount() {
		return limitCount;
	}

	public void setLimitCount(int limitCount) {
		this.limitCount = limitCount;
	}

}
