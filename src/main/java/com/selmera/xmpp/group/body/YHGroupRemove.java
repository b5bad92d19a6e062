package com.selmera.xmpp.group.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * Members (bare JIDs) removed from the group the IQ is sent to; removing oneself leaves it.
 */
@JSONType(orders = {"members"})
public class YHGroupRemove extends YHBodyBase {

	private String[] members = null;

	public String[] getMembers() {
		return members;
	}

	public void setMembers(String[] members) {
		this.members = members;
	}

}
