/*
 * Listener for IQ results of type gchat_result; the constructor sets the inherited type field, and
 * processMessage has an empty body.
 */
package com.selmera.xmpp.msg.callback;

import com.selmera.xmpp.base.YHIQResultTypeListener;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

public class YHGChatResultListener extends YHIQResultTypeListener{

	public YHGChatResultListener(){
		type=IQ.Type.gchat_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
	}
}
