/*
 * A reply IQ of type invite_result that answers a YHInviteIQ. Its body is read back only as the
 * generic YHBodyBase.
 */
package com.selmera.xmpp.contact.packet;

import com.alibaba.fastjson.JSON;
import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p>
 * 对请求交友的确认消息的回应IQ
 * </p>
 * <p>
 * 完整类名{@code com.selmera.xmpp.contact.packet.YHInviteResultIQ}
 * </p>
 */
public class YHInviteResultIQ extends YHJsonIQBase {
	public YHInviteResultIQ() {
		super();
		// This is set after super(), so invite_result replaces whatever the base constructor
		// stored in type.
		type = IQ.Type.invite_result;
	}

	public YHInviteResultIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.invite_result, ver, jsonBody);
	}

	public YHInviteResultIQ(YHBodyBase jsonBody) {
		super(IQ.Type.invite_result, jsonBody);
	}

	@Override
	public YHBodyBase parseJsonBody() {
		// fastjson parses the toString text of jsonBody into YHBodyBase; a null jsonBody throws
		// before parsing starts.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}

}
