/*
 * Deprecated paging parameters for a group sync, with fields written in the order gjid, synckey,
 * limitOffset, limitCount.
 */
package com.selmera.xmpp.signal.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

@Deprecated
@JSONType(orders = {"gjid", "synckey", "limitOffset", "limitCount"})
public class YHSigSyncGSignal extends YHBodyBase{
	
	private String gjid = null;
	private String synckey = null;
	private int limitOffset = 0;
	private int limitCount = 20;
	
	public YHSigSyncGSignal() {
		super();
	}
	
	// Leaves paging at its defaults, so new YHSigSyncGSignal(g, k) asks for offset 0 and 20
	// entries.
	public YHSigSyncGSignal(String gjid, String synckey) {
		this.gjid = gjid;
		this.synckey = synckey;
	}

	public String getGjid() {
		return gjid;
	}

	public void setGjid(String gjid) {
		this.gjid = gjid;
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
