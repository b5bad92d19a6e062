/*
 * Deprecated sync request section for one-to-one chat, holding a start synckey, an end synckey and
 * optional paging limits, all kept as strings and written in the JSONType order.
 */
package com.selmera.xmpp.notify.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * 已弃用
 */
@JSONType(orders = { "synckey", "synckey_end", "limitOffset", "limitCount" })
@Deprecated
public class YHSyncContact extends YHBodyBase {
	
	/**
	 * 
	synckey:""$synckey:uid"", (必须)
	synckey_end:""$synckey_end:sever"", (必须)
	limitOffset:"", // 可选
	limitCount:"" // 可选
	 */
	private String synckey = null;
	
	// Required together with synckey; the two-argument constructor sets both at once.
	private String synckey_end = null;
	
	private String limitOffset = null;
	
	private String limitCount = null;

	public YHSyncContact() {}
	
	// Sets only the two required keys, so limitOffset and limitCount stay null, and fastjson by
	// default leaves null fields out of the JSON.
	public YHSyncContact(String synckey, String synckey_end) {
		this.synckey = synckey;
		this.synckey_end = synckey_end;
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

	public String getLimitOffset() {
		return limitOffset;
	}

	public void setLimitOffset(String limitOffset) {
		this.limitOffset = limitOffset;
	}

	public String getLimitCount() {
		return limitCount;
	}

	public void setLimitCount(String limitCount) {
		this.limitCount = limitCount;
	}
}
