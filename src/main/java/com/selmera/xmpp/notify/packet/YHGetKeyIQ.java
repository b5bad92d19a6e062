/*
 * Outgoing getkey IQ: every constructor fixes the type to getkey, and parseJsonBody turns the
 * stored body back into a YHGetKey by serializing it to text and parsing that with fastjson.
 */
package com.selmera.xmpp.notify.packet;

import com.alibaba.fastjson.JSON;
import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHJsonIQBase;
import com.selmera.xmpp.notify.body.YHGetKey;

import org.jivesoftware.smack.packet.IQ;

/**
 * 获取SyncKeyIQ
 *
 */
public class YHGetKeyIQ extends YHJsonIQBase {
	
	public YHGetKeyIQ() {
		type = IQ.Type.getkey;
	}
	
	public YHGetKeyIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.getkey, ver, jsonBody);
	}
	
	public YHGetKeyIQ(YHBodyBase jsonBody) {
		super(IQ.Type.getkey, jsonBody);
	}

	@Override
	public YHGetKey parseJsonBody() {
		return JSON.parseObject(jsonBody.toString(), YHGetKey.class);
	}
}
