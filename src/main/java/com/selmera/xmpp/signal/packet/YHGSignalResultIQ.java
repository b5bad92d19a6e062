/*
 * An IQ of type gsignal_result whose JSON body parseJsonBody maps onto YHSyncResult through
 * fastjson; every constructor fixes the type and the others also hand version and body to the
 * base.
 */
package com.selmera.xmpp.signal.packet;

import com.alibaba.fastjson.JSON;
import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHJsonIQBase;
import com.selmera.xmpp.notify.body.YHSyncResult;

import org.jivesoftware.smack.packet.IQ;

public class YHGSignalResultIQ extends YHJsonIQBase{
	
	public YHGSignalResultIQ(){
		type = IQ.Type.gsignal_result;
	}
	public YHGSignalResultIQ(String ver, YHBodyBase body)
	{
	     super(IQ.Type.gsignal_result, ver, body);   
	}
	
	public YHGSignalResultIQ(YHBodyBase body) {
	    super(IQ.Type.gsignal_result, body);
	}
	
	@Override
    public YHSyncResult parseJsonBody()
	{    
    	// The body text is parsed again on every call, so each call returns a new YHSyncResult.
    	return JSON.parseObject(this.jsonBody.toString(), YHSyncResult.class);
	}
}
