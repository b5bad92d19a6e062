/*
 * Result bean of a gcreate request, parsed from fastjson by YHGCreateResultIQ; jid stays null when
 * the JSON lacks it.
 */
package com.selmera.xmpp.group.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * The new group's JID.
 */
@JSONType(orders = {"jid"})
public class YHGroupCreateResult extends YHBodyBase {

	private String jid = null;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

}
