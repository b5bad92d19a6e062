/*
 * Wraps a note payload as a "note" type tag plus a YHMsgNoteBody, serialized by fastjson in
 * type-then-body order.
 */
package com.selmera.xmpp.msg.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

@JSONType(orders= {"type","body"})
public class YHMsgNote extends YHBodyBase{
	private String type="note";
	private YHMsgNoteBody body=null;

	public YHMsgNote(){
		super();
	}

	// Holds the passed body by reference; the no-argument constructor leaves it null.
	public YHMsgNote(YHMsgNoteBody msgNoteBody){
		super();
		this.body = msgNoteBody;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public YHMsgNoteBody getBody() {
		return body;
	}

	public void setBody(YHMsgNoteBody body) {
		this.body = body;
	}
    
}
