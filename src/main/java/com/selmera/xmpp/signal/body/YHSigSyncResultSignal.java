/*
 * The signal entry of a sync result, holding a count string and an array of data entries, written
 * in that order.
 */
package com.selmera.xmpp.signal.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

@JSONType(orders = {"count", "data"})
public class YHSigSyncResultSignal extends YHBodyBase {
	
	private String count = null;
	private YHSigSyncResultData[] data = null;
	
	public String getCount() {
		return count;
	}
	
	public void setCount(String count) {
		this.count = count;
	}
	
	public YHSigSyncResultData[] getData() {
		return data;
	}
	
	public void setData(YHSigSyncResultData[] data) {
		this.data = data;
	}
}
