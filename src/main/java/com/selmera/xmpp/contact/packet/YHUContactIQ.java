/*
 * A request IQ of type ucontact that updates the logo of one or more contacts. Its body parses
 * into YHContactUpdate, and the reply comes back as YHUContactResultIQ.
 */
package com.selmera.xmpp.contact.packet;

import com.alibaba.fastjson.JSON;
import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHJsonIQBase;
import com.selmera.xmpp.contact.body.YHContactUpdate;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p>
 * 更新单条或多条联系人logo
 * </p>
 * <p>
 * 完整类名{@code com.selmera.xmpp.contact.packet.YHUContactIQ}
 * </p>
 */
public class YHUContactIQ extends YHJsonIQBase {
	public YHUContactIQ() {
		super();
		// The no-argument constructor sets type after super(); the other two pass ucontact to the
		// base constructor.
		type = IQ.Type.ucontact;
	}

	public YHUContactIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.ucontact, ver, jsonBody);
	}

	public YHUContactIQ(YHBodyBase jsonBody) {
		super(IQ.Type.ucontact, jsonBody);
	}

	@Override
	public YHContactUpdate parseJsonBody() {
		// jsonBody must not be null, because toString is called on it before fastjson parses the
		// text into YHContactUpdate.
		return JSON.parseObject(jsonBody.toString(), YHContactUpdate.class);
	}

}
