/*
 * Single element of the getkey_result gchat array, carrying one group jid and its synckey;
 * fastjson writes jid first, then synckey, per the JSONType order.
 */
package com.selmera.xmpp.notify.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

@JSONType(orders = { "jid", "synckey" })
public class YHGetKeyResultData extends YHBodyBase {

	private String synckey = null;
	
	private String jid = null;

	public String getSynckey() {
		return synckey;
	}

	public void setSynckey(String synckey) {
		this.synckey = synckey;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}
	
}
