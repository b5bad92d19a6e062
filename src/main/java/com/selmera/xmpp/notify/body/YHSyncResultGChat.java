/*
 * Per-group part of a sync response, which tags a count and a data array with the group jid they
 * belong to; YHSyncResult holds an array of these.
 */
package com.selmera.xmpp.notify.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * 返回SYNC_G消息
 * 
 * *强制按照定义的顺序排序
 * *可以有java原型bean,触发的收信的事件不另做
 */
@JSONType(orders = { "gjid", "count", "data" })
public class YHSyncResultGChat extends YHBodyBase {

	private String gjid = null;
	
	// Primitive int, so it is written as 0 when never set.
	private int count = 0;
	
	private YHSyncResultData[] data = null;
	
	public String getGjid() {
		return gjid;
	}

	public void setGjid(String gjid) {
		this.gjid = gjid;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public YHSyncResultData[] getData() {
		return data;
	}

	public void setData(YHSyncResultData[] data) {
		this.data = data;
	}

}
