/*
 * Sets the inherited type to gsignal_result in its constructor; processMessage has an empty body,
 * so it takes no action on any message.
 */
package com.selmera.xmpp.signal.callback;

import com.selmera.xmpp.base.YHIQResultTypeListener;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

public class YHGSignalResultListener extends YHIQResultTypeListener{
	
	public YHGSignalResultListener(){
		this.type = IQ.Type.gsignal_result;
	}
	
	@Override
	public void processMessage(YHJsonIQBase message) {
	}
}
