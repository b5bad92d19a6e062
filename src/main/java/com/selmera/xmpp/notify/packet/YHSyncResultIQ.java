/*
 * Sync response IQ: the constructors set IQ.Type.sync, parseJsonBody maps the body's toString text
 * to a YHSyncResult, and cloneFrom copies any YHJsonIQBase into this class.
 */
package com.selmera.xmpp.notify.packet;

import com.alibaba.fastjson.JSON;
import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHJsonIQBase;
import com.selmera.xmpp.notify.body.YHSyncResult;

import org.jivesoftware.smack.packet.IQ;

/**
 * 返回YHSyncResultIQ包
 *
 */
public class YHSyncResultIQ extends YHJsonIQBase {
	
	public YHSyncResultIQ() {
		type = IQ.Type.sync;
	}
	
	public YHSyncResultIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.sync, ver, jsonBody);
	}
	
	public YHSyncResultIQ(YHBodyBase jsonBody) {
		super(IQ.Type.sync, jsonBody);
	}

	@Override
	public YHSyncResult parseJsonBody() {
		return JSON.parseObject(jsonBody.toString(), YHSyncResult.class);
	}
	
	/**
	 * 复制
	 */
	public static YHSyncResultIQ cloneFrom(YHJsonIQBase iq) {
		YHSyncResultIQ result = new YHSyncResultIQ();
		// The source type replaces the constructor's IQ.Type.sync, and from, to, language, stanza
		// id, ver and body are copied across so that the clone can be parsed with parseJsonBody.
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
