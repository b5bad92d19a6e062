/*
 * Sync request IQ: every constructor sets IQ.Type.sync, and parseJsonBody converts the body's
 * toString text into a YHSync with fastjson.
 */
package com.selmera.xmpp.notify.packet;

import com.alibaba.fastjson.JSON;
import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHJsonIQBase;
import com.selmera.xmpp.notify.body.YHSync;

import org.jivesoftware.smack.packet.IQ;

/**
 * 同步请求IQ
 *
 */
public class YHSyncIQ extends YHJsonIQBase {
	
	public YHSyncIQ() {
		type = IQ.Type.sync;
	}
	
	public YHSyncIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.sync, ver, jsonBody);
	}
	
	public YHSyncIQ(YHBodyBase jsonBody) {
		super(IQ.Type.sync, jsonBody);
	}

	@Override
	public YHSync parseJsonBody() {
		// If jsonBody is null, the toString call throws NullPointerException.
		return JSON.parseObject(jsonBody.toString(), YHSync.class);
	}
}
