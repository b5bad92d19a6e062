/*
 * A request IQ of type invite that carries a friend invitation. Its JSON body parses into
 * YHInvite, and the answer comes back as YHInviteResultIQ.
 */
package com.selmera.xmpp.contact.packet;

import com.alibaba.fastjson.JSON;
import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHJsonIQBase;
import com.selmera.xmpp.contact.body.YHInvite;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p>
 * 邀请好友消息IQ
 * </p>
 * <p>
 * 完整类名{@code com.selmera.xmpp.contact.packet.YHInviteIQ}
 * </p>
 */
public class YHInviteIQ extends YHJsonIQBase {
	public YHInviteIQ() {
		super();
		// The no-argument form sets type after super(); the others pass invite straight to the
		// base constructor.
		type = IQ.Type.invite;
	}

	public YHInviteIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.invite, ver, jsonBody);
	}

	public YHInviteIQ(YHBodyBase jsonBody) {
		super(IQ.Type.invite, jsonBody);
	}

	@Override
	public YHInvite parseJsonBody() {
		// The body text from jsonBody.toString() is parsed by fastjson into YHInvite, so jsonBody
		// must not be null.
		return JSON.parseObject(jsonBody.toString(), YHInvite.class);
	}

}
