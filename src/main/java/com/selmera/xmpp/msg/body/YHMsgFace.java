/*
 * Wraps a face payload as a type tag plus a YHMsgFaceBody, serialized by fastjson in
 * type-then-body order.
 */
package com.selmera.xmpp.msg.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

@JSONType(orders= {"type","body"})
public class YHMsgFace extends YHBodyBase{
	// The preset tag is "bigface", not a form of the class name, so code matching on the tag must
	// use this string.
	private String type="bigface";
	private YHMsgFaceBody body=null;

	public YHMsgFace(){
		super();
	}

	public YHMsgFace(YHMsgFaceBody msgFaceBody){
		super();
		this.body = msgFaceBody;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public YHMsgFaceBody getBody() {
		return body;
	}

	public void setBody(YHMsgFaceBody body) {
		this.body = body;
	}
    
}
