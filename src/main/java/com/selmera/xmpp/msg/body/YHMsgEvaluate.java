/*
 * Wraps an evaluation payload as a type tag plus a YHMsgEvaluateBody, ordered for fastjson as type
 * then body.
 */
package com.selmera.xmpp.msg.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

@JSONType(orders= {"type","body"})
public class YHMsgEvaluate extends YHBodyBase{
	// The tag is preset to "evaluate", and setType can overwrite it.
	private String type="evaluate";
	private YHMsgEvaluateBody body=null;

	public YHMsgEvaluate(){
		super();
	}

	// Keeps the given body reference, so later changes to that object show up here; null leaves
	// body unset, as in the empty constructor.
	public YHMsgEvaluate(YHMsgEvaluateBody msgEvaluateBody){
		super();
		this.body = msgEvaluateBody;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public YHMsgEvaluateBody getBody() {
		return body;
	}

	public void setBody(YHMsgEvaluateBody body) {
		this.body = body;
	}
    
}
