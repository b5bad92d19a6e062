/*
 * Roster entry bean that fastjson writes as jid, type, prop, with prop nested as a YHRosterProp
 * object.
 */
package com.selmera.xmpp.contact.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * One roster entry: type is "person" or "group".
 */
@JSONType(orders = {"jid", "type", "prop"})
public class YHRosterInfo extends YHBodyBase {

	private String jid = null;
	// A plain string, so any value parses; nothing here checks it against the two documented
	// kinds.
	private String type = null;
	private YHRosterProp prop = null;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public YHRosterProp getProp() {
		return prop;
	}

	public void setProp(YHRosterProp prop) {
		this.prop = prop;
	}

}
