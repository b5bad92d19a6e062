package com.selmera.xmpp.group.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * One group member and the name shown for them in the group.
 */
@JSONType(orders = {"jid", "remark_name"})
public class YHGroupMember extends YHBodyBase {

	private String jid = null;
	private String remark_name = null;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getRemark_name() {
		return remark_name;
	}

	public void setRemark_name(String remark_name) {
		this.remark_name = remark_name;
	}

}
