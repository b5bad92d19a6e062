/*
 * Per-group entry of a sync request, naming the group jid, the synckey to sync from and a paging
 * window; YHSync holds an array of these under gchat, written in the JSONType order.
 */
package com.selmera.xmpp.notify.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * 获取给定的群组synckey消息
 * 
 * *强制按照定义的顺序排序
 * *可以有java原型bean,触发的收信的事件不另做
 */
@JSONType(orders = { "gjid", "synckey", "limitOffset", "limitCount" })
public class YHSyncGChat extends YHBodyBase {
	
	/*
	gjid:"$gjid1",
	synckey:"$synckey:uid",
	limitOffset:"", // 可选
	limitCount:"" // 可选
	 */
	private String gjid = null;
	
	private String synckey = null;
	
	// These are primitive ints, so they are always written, and an entry whose limits were never
	// set sends offset 0 and count 20.
	private int limitOffset = 0;
	
	private int limitCount = 20;
	
	public YHSyncGChat(){}
	
	// Leaves the paging defaults in place, so new YHSyncGChat(g, k) serializes with limitOffset 0
	// and limitCount 20.
	public YHSyncGChat(String gjid,String synckey){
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
