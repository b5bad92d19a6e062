/*
 * A request IQ of type rinvite that accepts a friend request. YHRInviteRejectIQ uses the same
 * type, so only the YHInviteAccept body that parseJsonBody reads marks this as an acceptance.
 */
package com.selmera.xmpp.contact.packet;

import com.alibaba.fastjson.JSON;
import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHJsonIQBase;
import com.selmera.xmpp.contact.body.YHInviteAccept;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p>
 * 用来接受请求好友的消息
 * </p>
 * <p>
 * 完整类名{@code com.selmera.xmpp.contact.packet.YHRInviteAcceptIQ}
 * </p>
 */
public class YHRInviteAcceptIQ extends YHJsonIQBase {
	public YHRInviteAcceptIQ() {
		super();
		// rinvite is shared with the reject packet, so code that routes on type alone cannot tell
		// accept from reject.
		type = IQ.Type.rinvite;
	}

	public YHRInviteAcceptIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.rinvite, ver, jsonBody);
	}

	public YHRInviteAcceptIQ(YHBodyBase jsonBody) {
		super(IQ.Type.rinvite, jsonBody);
	}

	@Override
	public YHInviteAccept parseJsonBody() {
		// jsonBody must be non-null; its toString text is parsed by fastjson into YHInviteAccept.
		return JSON.parseObject(jsonBody.toString(), YHInviteAccept.class);
	}

}
