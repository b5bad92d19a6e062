/*
 * Request body for a getkey IQ, holding the array of group chat jids whose sync keys are wanted;
 * the JSONType order fixes gchat as the serialized field order.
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
@JSONType(orders = { "gchat" })
public class YHGetKey extends YHBodyBase {
	
	/**
	 * IQ.Type.getkey->{json:{type:$type, body:{gchat:["$jid1","$jid2"]}}}
	 * IQ.Type.getkey_result->{json:{type:$type, body:{synckey:"$synckey", gchat:[{synckey:"$synckey",jid:"$jid1"},{synckey:"$synckey",jid:"$jid2"}]}}}
	 */
	private String[] gchat = null;


	public String[] getGchat() {
		return gchat;
	}

	public void setGchat(String[] gchat) {
		this.gchat = gchat;
	}

}
