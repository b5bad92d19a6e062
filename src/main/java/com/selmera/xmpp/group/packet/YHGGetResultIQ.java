/*
 * Typed view of a gget_result IQ; parseJsonBody reads its body into YHGroupGetResult with
 * fastjson, and cloneFrom turns a generic YHJsonIQBase from a listener into this class.
 */
package com.selmera.xmpp.group.packet;

import com.alibaba.fastjson.JSON;
import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHJsonIQBase;
import com.selmera.xmpp.group.body.YHGroupGetResult;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p>
 * 群组信息
 * </p>
 */
public class YHGGetResultIQ extends YHJsonIQBase {
	public YHGGetResultIQ() {
		super();
		type = IQ.Type.gget_result;
	}

	public YHGGetResultIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.gget_result, ver, jsonBody);
	}

	public YHGGetResultIQ(YHBodyBase jsonBody) {
		super(IQ.Type.gget_result, jsonBody);
	}

	@Override
	public YHGroupGetResult parseJsonBody() {
		// Calls toString on the body, so an IQ with no body throws here instead of returning null.
		return JSON.parseObject(jsonBody.toString(), YHGroupGetResult.class);
	}

	/**
	 * Copies type, addresses, language, id, version and body of the given IQ.
	 */
	public static YHGGetResultIQ cloneFrom(YHJsonIQBase iq) {
		YHGGetResultIQ result = new YHGGetResultIQ();
		// The type comes from the source rather than gget_result, so the clone matches whatever IQ
		// was passed in.
		result.type = iq.getType();
		result.setFrom(iq.getFrom());
		result.setLanguage(iq.getLanguage());
		result.setStanzaId(iq.getStanzaId());
		result.setTo(iq.getTo());
		result.setVer(iq.getVer());
		result.jsonBody = iq.getJsonBody();
		return result;
	}
}
