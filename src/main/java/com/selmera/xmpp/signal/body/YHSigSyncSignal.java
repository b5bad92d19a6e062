package com.selmera.xmpp.signal.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * Signal part of a sigsync request: signals after synckey, paged by limitOffset and limitCount.
 */
@JSONType(orders = {"synckey", "limitOffset", "limitCount"})
public class YHSigSyncSignal extends YHBodyBase {

	private String synckey = null;
	private int limitOffset = 0;
	private int limitCount = 20;

	public YHSigSyncSignal() {
	}
	public YHSigSyncSignal(String synckey) {
		this.synckey = synckey;
	}

	public String getSynckey() {
		return synckey;
	}

	public void setSynckey(String synckey) {
		this.synckey = synckey;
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
