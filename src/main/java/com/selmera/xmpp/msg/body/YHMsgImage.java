/*
 * Wraps an image payload as a type tag plus a YHMsgImageBody, written by fastjson as type, then
 * body.
 */
package com.selmera.xmpp.msg.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

@JSONType(orders= {"type","body"})
public class YHMsgImage extends YHBodyBase{
	// The preset tag is the short form "img", which setType may overwrite before output.
	private String type="img";
	private YHMsgImageBody body=null;

	public YHMsgImage(){
		super();
	}

	public YHMsgImage(YHMsgImageBody msgImageBody){
		super();
		this.body = msgImageBody;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public YHMsgImageBody getBody() {
		return body;
	}

	public void setBody(YHMsgImageBody body) {
		this.body = body;
	}
    
}
