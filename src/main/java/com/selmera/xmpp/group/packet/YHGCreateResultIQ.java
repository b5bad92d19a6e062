/*
 * Typed view of a gcreate_result IQ; parseJsonBody reads its body into YHGroupCreateResult with
 * fastjson, and cloneFrom turns the generic YHJsonIQBase a listener receives into this class.
 */
package com.selmera.xmpp.group.packet;

import com.alibaba.fastjson.JSON;
import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHJsonIQBase;
import com.selmera.xmpp.group.body.YHGroupCreateResult;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p>
 * 创建群组的结果
 * </p>
 */
public class YHGCreateResultIQ extends YHJsonIQBase {
	public YHGCreateResultIQ() {
		super();
		type = IQ.Type.gcreate_result;
	}

	public YHGCreateResultIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.gcreate_result, ver, jsonBody);
	}

	public YHGCreateResultIQ(YHBodyBase jsonBody) {
		super(IQ.Type.gcreate_result, jsonBody);
	}

	@Override
	public YHGroupCreateResult parseJsonBody() {
		return JSON.parseObject(jsonBody.toString(), YHGroupCreateResult.class);
	}

	/**
	 * Copies type, addresses, language, id, version and body of the given IQ.
	 */
	public static YHGCreateResultIQ cloneFrom(YHJsonIQBase iq) {
		YHGCreateResultIQ result = new YHGCreateResultIQ();
		// Copies the source's type instead of keeping gcreate_result, so a clone of another kind
		// of IQ keeps that kind.
		result.type = iq.getType();
		result.setFrom(iq.getFrom());
		result.setLanguage(iq.getLanguage());
		result.setStanzaId(iq.getStanzaId());
		result.setTo(iq.getTo());
		result.setVer(iq.getVer());
		// The body comes from the source's getter, so parseJsonBody on the clone reads the
		// source's JSON.
		result.jsonBody = iq.getJsonBody();
		return result;
	}
}
