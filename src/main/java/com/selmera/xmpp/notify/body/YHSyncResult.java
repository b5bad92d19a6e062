/*
 * Response body of a sync exchange, with one chat section for one-to-one messages and an array of
 * per-group sections, written chat first and then gchat by the JSONType order.
 */
package com.selmera.xmpp.notify.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * 返回synckey消息
 * 
 * *强制按照定义的顺序排序
 * *可以有java原型bean,触发的收信的事件不另做
 */
@JSONType(orders = { "chat", "gchat" })
public class YHSyncResult extends YHBodyBase {

	private YHSyncResultChat chat = null;
	
	private YHSyncResultGChat[] gchat = null;
	
	public YHSyncResultChat getChat() {
		return chat;
	}

	public void setChat(YHSyncResultChat chat) {
		this.chat = chat;
	}

	public YHSyncResultGChat[] getGchat() {
		return gchat;
	}

	public void setGchat(YHSyncResultGChat[] gchat) {
		this.gchat = gchat;
	}
	
}
