/*
 * Deprecated counterpart of YHInviteAccept: a fixed reply of "no" plus a msg that starts as null.
 */
package com.selmera.xmpp.contact.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

@JSONType(orders={"reply", "msg"})
@Deprecated
public class YHInviteReject extends YHBodyBase {

	// No setter is declared, so code using this class cannot change reply from "no".
	private String reply = "no";
	private String msg = null;
	
	public YHInviteReject() {
	}
	
	public String getReply() {
		return reply;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}


}
