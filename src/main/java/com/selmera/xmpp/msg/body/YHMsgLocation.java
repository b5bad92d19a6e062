/*
 * Wraps a location payload as a "location" type tag plus a YHMsgLocationBody, ordered for fastjson
 * as type then body.
 */
package com.selmera.xmpp.msg.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

@JSONType(orders= {"type","body"})
public class YHMsgLocation extends YHBodyBase{
	private String type="location";
	private YHMsgLocationBody body=null;

	public YHMsgLocation(){
		super();
	}

	// Keeps the caller's body object itself; passing null matches the empty constructor's state.
	public YHMsgLocation(YHMsgLocationBody msgLocationBody){
		super();
		this.body = msgLocationBody;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public YHMsgLocationBody getBody() {
		return body;
	}

	public void setBody(YHMsgLocationBody body) {
		this.body = body;
	}
    
}
