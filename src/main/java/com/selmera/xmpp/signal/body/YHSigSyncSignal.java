package com.selmera.xmpp.signal.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * Signal part of a sigsync request: the signals after synckey, at most limitCount of them.
 */
@JSONType(orders = {"synckey", "limitCount"})
public class YHSigSyncSignal extends YHBodyBase {

	private String synckey = null;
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

	public int getLimitCount() {
		return limitCount;
	}

	public void setLimitCount(int limitCount) {
		this.limitCount = limitCount;
	}

}
