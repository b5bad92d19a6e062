package com.selmera.xmpp.group.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * New group: its name and tag; the sender becomes its owner.
 */
@JSONType(orders = {"name", "tag"})
public class YHGroupCreate extends YHBodyBase {

	private String name = null;
	private String tag = null;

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

}
