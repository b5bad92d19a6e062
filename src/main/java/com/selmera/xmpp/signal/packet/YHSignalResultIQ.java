/*
 * An IQ of type signal_result whose JSON body parseJsonBody maps onto YHSyncResult; every
 * constructor fixes the type and the others hand version and body to the base.
 */
package com.selmera.xmpp.signal.packet;

import com.alibaba.fastjson.JSON;
import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHJsonIQBase;
import com.selmera.xmpp.notify.body.YHSyncResult;

import org.jivesoftware.smack.packet.IQ;

public class YHSignalResultIQ extends YHJsonIQBase {
	public YHSignalResultIQ(){
		type = IQ.Type.signal_result;
	}
	public YHSignalResultIQ(String ver, YHBodyBase body)
	{
	     super(IQ.Type.signal_result, ver, body);   
	}
	
	public YHSignalResultIQ(YHBodyBase body) {
	    super(IQ.Type.signal_result, body);
	}
	
	@Override
	public YHSyncResult parseJsonBody()
	{    
		// Parses the body text again on each call, returning a new YHSyncResult through fastjson.
		return JSON.parseObject(this.jsonBody.toString(), YHSyncResult.class);
	}
}
