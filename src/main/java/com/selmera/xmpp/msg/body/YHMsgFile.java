/*
 * Wraps a file message payload as a "file" type tag plus a YHMsgFileBody, with fastjson writing
 * type before body.
 */
package com.selmera.xmpp.msg.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

@JSONType(orders= {"type","body"})
public class YHMsgFile extends YHBodyBase{
	private String type="file";
	private YHMsgFileBody body=null;

	public YHMsgFile(){
		super();
	}

	// Holds the passed body by reference; the no-argument constructor leaves body null until
	// setBody runs.
	public YHMsgFile(YHMsgFileBody msgFileBody){
		super();
		this.body = msgFileBody;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public YHMsgFileBody getBody() {
		return body;
	}

	public void setBody(YHMsgFileBody body) {
		this.body = body;
	}
    
}
