/*
 * Response body for a getkey_result IQ, pairing one overall synckey with an array of per-group
 * entries; fastjson writes synckey before gchat, as the JSONType order sets.
 */
package com.selmera.xmpp.notify.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * 获取synckey消息
 * 
 * *强制按照定义的顺序排序
 * *可以有java原型bean,触发的收信的事件不另做
 */
@JSONType(orders = { "synckey", "gchat" })
public class YHGetKeyResult extends YHBodyBase {
	
	/**
	 * IQ.Type.getkey->{json:{type:$type, body:{gchat:["$jid1","$jid2"]}}}
	 * IQ.Type.getkey_result->{json:{type:$type, body:{synckey:"$synckey", gchat:[{synckey:"$synckey",jid:"$jid1"},{synckey:"$synckey",jid:"$jid2"}]}}}
	 */
	private String synckey = null;
	
	// Each element pairs one group jid with its own synckey.
	private YHGetKeyResultData[] gchat = null;
	
	public String getSynckey() {
		return synckey;
	}

	public void setSynckey(String synckey) {
		this.synckey = synckey;
	}

	public YHGetKeyResultData[] getGchat() {
		return gchat;
	}

	public void setGchat(YHGetKeyResultData[] gchat) {
		this.gchat = gchat;
	}
}
