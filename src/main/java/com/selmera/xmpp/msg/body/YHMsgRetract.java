/*
 * Wraps retractions as a "retract" tag plus an array of YHMsgRetractBody entries, ordered for
 * fastjson as type then body.
 */
package com.selmera.xmpp.msg.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

@JSONType(orders= {"type","body"})
public class YHMsgRetract extends YHBodyBase{
	private String type="retract";
	private YHMsgRetractBody[] body=null;

	public YHMsgRetract(){
		super();
	}

	// Stores the array reference unchanged; an empty array and null are both kept as given, with
	// no check.
	public YHMsgRetract(YHMsgRetractBody[] msgRetractBody){
		super();
		this.body = msgRetractBody;
	}

	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public YHMsgRetractBody[] getBody() {
		return body;
	}
	
	public void setBody(YHMsgRetractBody[] body) {
		this.body = body;
	}
    
}
