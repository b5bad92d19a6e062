/*
 * Wraps an audio message payload as a type tag plus a YHMsgAudioBody, so fastjson writes "type"
 * before "body" as the annotation orders them.
 */
package com.selmera.xmpp.msg.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

@JSONType(orders= {"type","body"})
public class YHMsgAudio extends YHBodyBase{
	private String type="audio";
	private YHMsgAudioBody body=null;

	public YHMsgAudio(){
		super();
	}

	// Stores the given body reference as is; a null argument leaves the same state as the
	// no-argument constructor.
	public YHMsgAudio(YHMsgAudioBody msgAudioBody){
		super();
		this.body = msgAudioBody;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public YHMsgAudioBody getBody() {
		return body;
	}

	public void setBody(YHMsgAudioBody body) {
		this.body = body;
	}
    
}
