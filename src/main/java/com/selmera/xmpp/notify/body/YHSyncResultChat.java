/*
 * One-to-one part of a sync response, holding a count and an array of YHSyncResultData items;
 * count is a primitive int, so it defaults to 0 and is written as 0 when unset.
 */
package com.selmera.xmpp.notify.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * 返回SYNC_D消息
 * 
 * *强制按照定义的顺序排序
 * *可以有java原型bean,触发的收信的事件不另做
 */
@JSONType(orders = { "count", "data" })
public class YHSyncResultChat extends YHBodyBase {
	
	private int count = 0;
	
	private YHSyncResultData[] data = null;
	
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
