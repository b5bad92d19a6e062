/*
 * Wraps an mcard payload as a type tag plus a YHMsgMCardBody, with fastjson writing type before
 * body.
 */
package com.selmera.xmpp.msg.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

@JSONType(orders= {"type","body"})
public class YHMsgMCard extends YHBodyBase{
	// Preset to "mcard", a tag distinct from the "card" used by YHMsgCard.
	private String type="mcard";
	private YHMsgMCardBody body=null;

	public YHMsgMCard(){
		super();
	}

	public YHMsgMCard(YHMsgMCardBody msgMCardBody){
		super();
		this.body = msgMCardBody;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public YHMsgMCardBody getBody() {
		return body;
	}

	public void setBody(YHMsgMCardBody body) {
		this.body = body;
	}
    
}
