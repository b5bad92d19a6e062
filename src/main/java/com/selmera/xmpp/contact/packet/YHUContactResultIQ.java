/*
 * A reply IQ of type ucontact_result that answers a YHUContactIQ. Its JSON body is read only as
 * the generic YHBodyBase.
 */
package com.selmera.xmpp.contact.packet;

import com.alibaba.fastjson.JSON;
import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p>
 * 更新联系人的结果
 * </p>
 * <p>
 * 完整类名{@code com.selmera.xmpp.contact.packet.YHUContactResultIQ}
 * </p>
 */
public class YHUContactResultIQ extends YHJsonIQBase {
	public YHUContactResultIQ() {
		super();
		// This is assigned after super(), so ucontact_result replaces any type the base
		// constructor stored.
		type = IQ.Type.ucontact_result;
	}

	public YHUContactResultIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.ucontact_result, ver, jsonBody);
	}
	public YHUContactResultIQ(YHBodyBase jsonBody) {
		super(IQ.Type.ucontact_result, jsonBody);
	}

	@Override
	public YHBodyBase parseJsonBody() {
		// fastjson parses the toString text of jsonBody into YHBodyBase; a null jsonBody throws a
		// NullPointerException.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}

}
