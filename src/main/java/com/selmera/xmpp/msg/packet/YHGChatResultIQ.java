/*
 * Defines the gchat_result IQ packet, the reply counterpart of the group chat IQ; constructors fix
 * the type to gchat_result, and the base keeps version and body.
 */
package com.selmera.xmpp.msg.packet;

import com.alibaba.fastjson.JSON;
import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 即时群消息终点回复IQMessage
 */
public class YHGChatResultIQ extends YHJsonIQBase {

	public YHGChatResultIQ() {
		this.type = IQ.Type.gchat_result;
	}

	public YHGChatResultIQ(String ver,
                           YHBodyBase jsonBody) {
		super(IQ.Type.gchat_result, ver, jsonBody);
	}

	public YHGChatResultIQ(YHBodyBase jsonBody) {
		super(IQ.Type.gchat_result, jsonBody);
	}

	@Override
	public YHBodyBase parseJsonBody() {
		// Parses the string form of jsonBody into a new YHBodyBase instance.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}
}
