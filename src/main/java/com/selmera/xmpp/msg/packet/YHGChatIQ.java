/*
 * Defines the group chat IQ packet: each constructor fixes the IQ type to gchat, and the base
 * keeps the version and JSON body.
 */
package com.selmera.xmpp.msg.packet;

import com.alibaba.fastjson.JSON;
import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 即时群消息发送IQMessage
 */
public class YHGChatIQ extends YHJsonIQBase {
	public YHGChatIQ() {
		this.type = IQ.Type.gchat;
	}

	public YHGChatIQ(String ver,
			YHBodyBase jsonBody) {
		super(IQ.Type.gchat, ver, jsonBody);
	}

	public YHGChatIQ(YHBodyBase jsonBody) {
		super(IQ.Type.gchat, jsonBody);
	}

	@Override
	/**
	 * Not need to call!
	 */
	@Deprecated
	public YHBodyBase parseJsonBody() {
		// Rebuilds the body by parsing jsonBody's string form as a YHBodyBase.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}
}
