/*
 * Smaller update body holding only jid and mute; sendUGContactRequest sends it inside the same IQ
 * type as a full contact update.
 */
package com.selmera.xmpp.contact.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

@JSONType(orders={"jid", "mute"})
public class YHGContactUpdate extends YHBodyBase {

	private String jid = null;
	private int mute = 0;
	
	public String getJid() {
		return jid;
	}
	public void setJid(String jid) {
		this.jid = jid;
	}
	public int getMute() {
		return mute;
	}
	public void setMute(int mute) {
		this.mute = mute;
	}

}
