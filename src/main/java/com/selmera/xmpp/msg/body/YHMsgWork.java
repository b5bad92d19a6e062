/*
 * Wraps a work payload as a "work" type tag plus a YHMsgWorkBody, with fastjson writing type
 * before body.
 */
package com.selmera.xmpp.msg.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

@JSONType(orders= {"type","body"})
public class YHMsgWork extends YHBodyBase{
	private String type="work";
	private YHMsgWorkBody body=null;

	public YHMsgWork(){
		super();
	}

	// Holds the passed body by reference; null matches the empty constructor.
	public YHMsgWork(YHMsgWorkBody msgWorkBody){
		super();
		this.body = msgWorkBody;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public YHMsgWorkBody getBody() {
		return body;
	}

	public void setBody(YHMsgWorkBody body) {
		this.body = body;
	}
    
}
