/*
 * One gsignal entry of a sync result: the gjid, a count and the data entries, written in that
 * order.
 */
package com.selmera.xmpp.signal.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

@JSONType(orders = {"gjid", "count", "data"})
public class YHSigSyncResultGSignal extends YHBodyBase {
	
	private String gjid = null;
	// The count is held as a String, so numeric use needs parsing.
	private String count = null;
	private YHSigSyncResultData[] data = null;
	
	public String getGjid() {
		return gjid;
	}
	
	public void setGjid(String gjid) {
		this.gjid = gjid;
	}
	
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
