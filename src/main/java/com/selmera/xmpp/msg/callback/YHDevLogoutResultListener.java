/*
 * Listener for IQ results of type devlogout_result, set in the inherited type field;
 * processMessage has an empty body.
 */
package com.selmera.xmpp.msg.callback;

import com.selmera.xmpp.base.YHIQResultTypeListener;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

public class YHDevLogoutResultListener extends YHIQResultTypeListener{

	public YHDevLogoutResultListener(){
		type=IQ.Type.devlogout_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
	}
}
