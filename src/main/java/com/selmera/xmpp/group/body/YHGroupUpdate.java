/*
 * Change set for a gupdate request, and for gowner, which takes the same body; fastjson writes it
 * in the order name, tag, desc, head, members.
 */
package com.selmera.xmpp.group.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * Changes to a group; fields left null are kept. members carry remark-name changes.
 */
@JSONType(orders = {"name", "tag", "desc", "head", "members"})
public class YHGroupUpdate extends YHBodyBase {

	// By default fastjson leaves null properties out of its output, so a field that was never set
	// does not appear in the JSON sent at all.
	private String name = null;
	private String tag = null;
	private String desc = null;
	private com.selmera.xmpp.contact.body.YHContactHead head = null;
	private YHGroupMember[] members = null;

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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public com.selmera.xmpp.contact.body.YHContactHead getHead() {
		return head;
	}

	public void setHead(com.selmera.xmpp.contact.body.YHContactHead head) {
		this.head = head;
	}

	public YHGroupMember[] getMembers() {
		return members;
	}

	public void setMembers(YHGroupMember[] members) {
		this.members = members;
	}

}
