/*
 * Defines the chat_result IQ packet, the reply to a chat IQ; constructors fix the type and the
 * base stores version and body.
 */
package com.selmera.xmpp.msg.packet;

import com.alibaba.fastjson.JSON;
import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

public class YHChatResultIQ extends YHJsonIQBase {
	
	public YHChatResultIQ() {
		this.type = IQ.Type.chat_result;
	}
	
	public YHChatResultIQ(String ver,
			YHBodyBase jsonBody) {
		super(IQ.Type.chat_result, ver, jsonBody);
	}
	
	public YHChatResultIQ(YHBodyBase jsonBody) {
		super(IQ.Type.chat_result, jsonBody);
	}

	@Override
	public YHBodyBase parseJsonBody() {		
		// Parses the string form of jsonBody into a new YHBodyBase.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}

}
