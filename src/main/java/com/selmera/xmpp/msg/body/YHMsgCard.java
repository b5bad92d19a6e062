/*
 * Wraps a card message payload as a "card" type tag plus a YHMsgCardBody, with fastjson writing
 * type first, then body.
 */
package com.selmera.xmpp.msg.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

@JSONType(orders= {"type","body"})
public class YHMsgCard extends YHBodyBase{
	// Preset to "card"; setType replaces it, so output carries whatever tag was set last.
	private String type="card";
	private YHMsgCardBody body=null;

	public YHMsgCard(){
		super();
	}

	public YHMsgCard(YHMsgCardBody msgCardBody){
		super();
		this.body = msgCardBody;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public YHMsgCardBody getBody() {
		return body;
	}

	public void setBody(YHMsgCardBody body) {
		this.body = body;
	}
    
}
