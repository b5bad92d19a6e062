/*
 * A reply IQ of type rinvite_result that answers both rinvite packets, accept and reject. Its body
 * is read as the generic YHBodyBase.
 */
package com.selmera.xmpp.contact.packet;

import com.alibaba.fastjson.JSON;
import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p>
 * 接收交友请求的结果的应答
 * </p>
 * <p>
 * 完整类名{@code com.selmera.xmpp.contact.packet.YHRInviteResultIQ}
 * </p>
 */
public class YHRInviteResultIQ extends YHJsonIQBase {
	public YHRInviteResultIQ() {
		super();
		// This is assigned after super(), so rinvite_result wins over any type the base
		// constructor set.
		type = IQ.Type.rinvite_result;
	}

	public YHRInviteResultIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.rinvite_result, ver, jsonBody);
	}

	public YHRInviteResultIQ(YHBodyBase jsonBody) {
		super(IQ.Type.rinvite_result, jsonBody);
	}

	@Override
	public YHBodyBase parseJsonBody() {
		// fastjson parses jsonBody's toString text into YHBodyBase, so jsonBody must not be null.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}

}
