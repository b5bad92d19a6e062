/*
 * Group data bean that YHGGetResultIQ parses from a gget_result body with fastjson; keys missing
 * from the JSON leave their fields null.
 */
package com.selmera.xmpp.group.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * A group's data: ct is the creation time, size the member count.
 */
@JSONType(orders = {"jid", "name", "tag", "label", "desc", "ct", "creator", "owner", "size", "head", "members"})
public class YHGroupGetResult extends YHBodyBase {

	private String jid = null;
	private String name = null;
	private String tag = null;
	private String label = null;
	private String desc = null;
	// Kept as the server's string; nothing here parses it into a time.
	private String ct = null;
	private String creator = null;
	private String owner = null;
	// A string, not a number, and never checked against the length of members; any numeric parse
	// must allow for null.
	private String size = null;
	// Reuses the contact avatar type, so a group's avatar has the same url and filename keys as a
	// user's.
	private com.selmera.xmpp.contact.body.YHContactHead head = null;
	// Each entry carries a jid and the remark_name shown in the group; the field is null, not
	// empty, when the JSON has no members key.
	private YHGroupMember[] members = null;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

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

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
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
