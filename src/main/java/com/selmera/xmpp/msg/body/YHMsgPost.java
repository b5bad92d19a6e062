/*
 * Wraps a post payload as a "post" type tag plus a YHMsgPostBody, written by fastjson as type
 * first, then body.
 */
package com.selmera.xmpp.msg.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

@JSONType(orders= {"type","body"})
public class YHMsgPost extends YHBodyBase{
	private String type="post";
	private YHMsgPostBody body=null;

	public YHMsgPost(){
		super();
	}

	// Holds the passed body by reference; with null, body stays as the empty constructor leaves
	// it.
	public YHMsgPost(YHMsgPostBody msgPostBody){
		super();
		this.body = msgPostBody;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public YHMsgPostBody getBody() {
		return body;
	}

	public void setBody(YHMsgPostBody body) {
		this.body = body;
	}
    
}
