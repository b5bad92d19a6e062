/*
 * Deprecated result holder with the same count and data shape as YHSyncResultChat, except that
 * count is a String defaulting to "0" rather than an int.
 */
package com.selmera.xmpp.notify.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * 弃用
 */
@JSONType(orders = { "count", "data" })
@Deprecated
public class YHSyncResultContact extends YHBodyBase {
	
	private String count = "0";
	
	private YHSyncResultData[] data = null;
	
	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public YHSyncResultData[] getData() {
		return data;
	}

	public void setData(YHSyncResultData[] data) {
		this.data = data;
	}

}
