/*
 * Wraps read receipts as a "read" tag plus an array of YHMsgReadedBody entries, so one message can
 * carry several.
 */
package com.selmera.xmpp.msg.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

@JSONType(orders= {"type","body"})
public class YHMsgReaded extends YHBodyBase{
	private String type="read";
	private YHMsgReadedBody[] body=null;

	public YHMsgReaded(){
		super();
	}

	// Keeps the caller's array itself rather than a copy, so writes to its elements after
	// construction change this payload too.
	public YHMsgReaded(YHMsgReadedBody[] msgReadedBody){
		super();
		this.body = msgReadedBody;
	}

	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public YHMsgReadedBody[] getBody() {
		return body;
	}
	
	public void setBody(YHMsgReadedBody[] body) {
		this.body = body;
	}
    
}
