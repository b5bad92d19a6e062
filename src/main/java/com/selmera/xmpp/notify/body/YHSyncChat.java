package com.selmera.xmpp.notify.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * Chat part of a sync request: messages after synckey (up to synckey_end when set), paged by limitOffset and limitCount.
 */
@JSONType(orders = {"synckey", "synckey_end", "limitOffset", "limitCount"})
public class YHSyncChat extends YHBodyBase {

	private String synckey = null;
	private String synckey_end = null;
	private int limitOffset = 0;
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

	public String getSynckey_end() {
		return synckey_end;
	}

	public void setSynckey_end(String synckey_end) {
		this.synckey_end = synckey_end;
	}

	public int getLimitOffset() {
		return limitOffset;
	}

	public void setLimitOffset(int limitOffset) {
		this.limitOffset = limitOffset;
	}

	public int getLimitCount() {
		return limitCount;
	}

	public void setLimitCount(int limitCount) {
		this.limitCount = limitCount;
	}

}
