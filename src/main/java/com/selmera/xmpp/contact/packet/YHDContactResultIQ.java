/*
 * A reply IQ of type dcontact_result that answers a YHDContactIQ. Its body is parsed only into the
 * generic YHBodyBase, because no delete-specific result class is used.
 */
package com.selmera.xmpp.contact.packet;

import com.alibaba.fastjson.JSON;
import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p>
 * Dcontact 处理结果
 * </p>
 * <p>
 * 完整类名{@code com.selmera.xmpp.contact.packet.YHDContactResultIQ}
 * </p>
 */
public class YHDContactResultIQ extends YHJsonIQBase {
	public YHDContactResultIQ() {
		super();
		// The type is assigned after super(), so dcontact_result overrides any type the base
		// constructor set.
		type = IQ.Type.dcontact_result;
	}

	public YHDContactResultIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.dcontact_result, ver, jsonBody);
	}

	public YHDContactResultIQ(YHBodyBase jsonBody) {
		super(IQ.Type.dcontact_result, jsonBody);
	}

	@Override
	public YHBodyBase parseJsonBody() {
		// A null jsonBody throws a NullPointerException on toString; otherwise fastjson maps the
		// text onto YHBodyBase fields.
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}

}
