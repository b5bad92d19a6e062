package com.selmera.xmpp.group.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * New group: name, tag and the members invited with it (bare JIDs).
 */
@JSONType(orders = {"name", "tag", "members"})
public class YHGroupCreate extends YHBodyBase {

	private String name = null;
	private String tag = null;
	private String[] members = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String[] getMembers() {
		return members;
	}

	public void setMembers(String[] members) {
		this.members = members;
	}

}
