/*
 * Result body that holds the roster as an array of YHRosterInfo under a single roster property.
 */
package com.selmera.xmpp.contact.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

@JSONType(orders={"roster"})
public class YHRosterResult extends YHBodyBase {

	// Stays null, not an empty array, until setRoster is called.
	private YHRosterInfo[] roster = null;

	public YHRosterInfo[] getRoster() {
		return roster;
	}

	public void setRoster(YHRosterInfo[] roster) {
		this.roster = roster;
	}

	
}
