package com.selmera.xmpp.group.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * Members (bare JIDs) invited into the group the IQ is sent to.
 */
@JSONType(orders = {"members"})
public class YHGroupInvite extends YHBodyBase {

	private String[] members = null;

	public String[] getMembers() {
		return members;
	}

	public void setMembers(String[] members) {
		this.members = members;
	}

}
