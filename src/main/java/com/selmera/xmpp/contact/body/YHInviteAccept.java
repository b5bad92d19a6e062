/*
 * Invite accept body: a fixed reply of "yes" followed by the from and to contact details, written
 * in the order reply, from, to.
 */
package com.selmera.xmpp.contact.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

@JSONType(orders={"reply", "from", "to"})
public class YHInviteAccept extends YHBodyBase {

	// No setter is declared, so code using this class cannot change reply from "yes".
	private String reply = "yes";
	private YHContactInfo from = null;
	private YHContactInfo to = null;
	
	public YHInviteAccept() {
	}
	
	public String getReply() {
		return reply;
	}
	public YHContactInfo getFrom() {
		return from;
	}
	public void setFrom(YHContactInfo from) {
		this.from = from;
	}
	public YHContactInfo getTo() {
		return to;
	}
	public void setTo(YHContactInfo to) {
		this.to = to;
	}
	
}
