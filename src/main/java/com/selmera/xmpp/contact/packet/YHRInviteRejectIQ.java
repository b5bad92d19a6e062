/*
 * A deprecated request IQ that reports a rejected friend request. It carries the same rinvite type
 * as YHRInviteAcceptIQ and differs only in reading its body as YHInviteReject.
 */
package com.selmera.xmpp.contact.packet;

import com.alibaba.fastjson.JSON;
import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHJsonIQBase;
import com.selmera.xmpp.contact.body.YHInviteReject;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p>
 * 向服务器上报拒绝交友请求
 * </p>
 * <p>
 * 完整类名{@code com.selmera.xmpp.contact.packet.YHRInviteRejectIQ}
 * </p>
 */
@Deprecated
public class YHRInviteRejectIQ extends YHJsonIQBase {
	public YHRInviteRejectIQ() {
		super();
		// This is the same rinvite value the accept packet sets, so the type does not show whether
		// a request is a rejection.
		type = IQ.Type.rinvite;
	}

	public YHRInviteRejectIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.rinvite, ver, jsonBody);
	}

	public YHRInviteRejectIQ(YHBodyBase jsonBody) {
		super(IQ.Type.rinvite, jsonBody);
	}

	@Override
	public YHInviteReject parseJsonBody() {
		// The toString text of jsonBody is parsed by fastjson into YHInviteReject; a null jsonBody
		// throws a NullPointerException.
		return JSON.parseObject(jsonBody.toString(), YHInviteReject.class);
	}

}
