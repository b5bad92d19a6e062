package com.selmera.xmpp.notify.body;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * 获取synckey消息
 * 
 * *强制按照定义的顺序排序
 * *可以有java原型bean,触发的收信的事件不另做
 */
@JSONType(orders = { "chat", "gchat" })
public class YHSync extends YHBodyBase {

	/*
	 * SYNC_D：单人聊天
	 * {type:"sync", 
			body: {
				chat:{
					synckey:""$synckey:uid"",
					synckey_end:""$synckey_end:server"",
					limitOffset:"", // 可选
					limitCount:"" // 可选
				},
				gchat:[
					{
						gjid:"$gjid1",
						synckey:"$synckey:uid",
						limitOffset:"", // 可选
						limitCount:"" // 可选
					},
					{
						gjid:"$gjid2",
						synckey:"$synckey:uid",
						limitOffset:"",
						limitCount:""
					}
				]
			}
		}
		{type:"sync", 
			body: {
				chat:{
					synckey:""$synckey:uid"",
					synckey_end:""$synckey_end:server""
				}
			}
		}
	 */
	private YHSyncChat chat = null;
	
	/**
	 * SYNC_G：群聊天
	 */
	private YHSyncGChat[] gchat = null;
	
	public YHSyncChat getChat() {
		return chat;
	}

	public void setChat(YHSyncChat chat) {
		this.chat = chat;
	}

	public YHSyncGChat[] getGchat() {
		return gchat;
	}

	public void setGchat(YHSyncGChat[] gchat) {
		this.gchat = gchat;
	}

	/**
	 * 获取接受聊天内容json
	 */
	@Override
	public String toString() {
		// DisableCircularReferenceDetect makes fastjson write an object that appears more than
		// once in full, not as a $ref path, so an entry reused across gchat stays plain JSON.
		SerializerFeature[] sf = new SerializerFeature[]{
				//禁用循环引用检查
				SerializerFeature.DisableCircularReferenceDetect,
				//数字字段空值为0
				SerializerFeature.WriteNullNumberAsZero,
				//MAP转换成String输出，避免异常
				SerializerFeature.WriteNonStringKeyAsString,
				//List转换成[],而不是null
				SerializerFeature.WriteNullListAsEmpty,
				//字符类型字段如果为null，输出为“”，而不是null
				SerializerFeature.WriteNullStringAsEmpty};
		// When this bean is the body of a YHSyncIQ, parseJsonBody parses this string back, so it
		// must stay valid JSON of this bean.
		return JSON.toJSONString(this, sf);
	}
	
}
