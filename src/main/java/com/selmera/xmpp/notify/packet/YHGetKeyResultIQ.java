/*
 * getkey_result IQ: the constructors fix the type, parseJsonBody re-reads the body as a
 * YHGetKeyResult through its toString text, and cloneFrom rebuilds a generic YHJsonIQBase as this
 * class.
 */
package com.selmera.xmpp.notify.packet;

import com.alibaba.fastjson.JSON;
import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHJsonIQBase;
import com.selmera.xmpp.notify.body.YHGetKeyResult;

import org.jivesoftware.smack.packet.IQ;

/**
 * 返回SyncKey包
 *
 */
public class YHGetKeyResultIQ extends YHJsonIQBase {
	
	public YHGetKeyResultIQ() {
		type = IQ.Type.getkey_result;
	}
	
	public YHGetKeyResultIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.getkey_result, ver, jsonBody);
	}
	
	public YHGetKeyResultIQ(YHBodyBase jsonBody) {
		super(IQ.Type.getkey_result, jsonBody);
	}

	@Override
	public YHGetKeyResult parseJsonBody() {
		return JSON.parseObject(jsonBody.toString(), YHGetKeyResult.class);
	}
	
	/**
	 * 复制
	 */
	public static YHGetKeyResultIQ cloneFrom(YHJsonIQBase iq) {
		YHGetKeyResultIQ result = new YHGetKeyResultIQ();
		// Takes the source's type, which overwrites the getkey_result set by the no-argument
		// constructor, so a clone keeps whatever type the incoming IQ had.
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
