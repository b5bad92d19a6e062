/*
 * Defines the chat IQ packet: each constructor fixes the IQ type to chat, and the base keeps the
 * optional version and the JSON body.
 */
package com.selmera.xmpp.msg.packet;

import com.alibaba.fastjson.JSON;
import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 即时消息发送IQMessage
 */
public class YHChatIQ extends YHJsonIQBase {
	public YHChatIQ() {
		this.type = IQ.Type.chat;
	}
	
	public YHChatIQ(String ver,
			YHBodyBase jsonBody) {
		super(IQ.Type.chat, ver, jsonBody);
	}
	
	public YHChatIQ(YHBodyBase jsonBody) {
		super(IQ.Type.chat, jsonBody);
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
