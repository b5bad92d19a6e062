/*
 * Sets the inherited type to signal_result in its constructor; processMessage has an empty body,
 * so it takes no action on any message.
 */
package com.selmera.xmpp.signal.callback;

import com.selmera.xmpp.base.YHIQResultTypeListener;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

public class YHSignalResultListener extends YHIQResultTypeListener{
	
	public YHSignalResultListener(){
		this.type = IQ.Type.signal_result;
	}
	
	@Override
	public void processMessage(YHJsonIQBase message) {
	}
}
