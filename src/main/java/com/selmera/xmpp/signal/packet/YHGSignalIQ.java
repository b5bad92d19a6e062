/*
 * An IQ of type gsignal whose JSON body parseJsonBody maps onto YHSync; every constructor fixes
 * that type, and the others pass version and body to the base.
 */
package com.selmera.xmpp.signal.packet;

import com.alibaba.fastjson.JSON;
import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHJsonIQBase;
import com.selmera.xmpp.notify.body.YHSync;

import org.jivesoftware.smack.packet.IQ;

public class YHGSignalIQ extends YHJsonIQBase{
	
	public YHGSignalIQ(){
		type = IQ.Type.gsignal;
	}
	
	public YHGSignalIQ(String ver, YHBodyBase body)
	{
	     super(IQ.Type.gsignal, ver, body);   
	}
	
	public YHGSignalIQ(YHBodyBase body) {
	    super(IQ.Type.gsignal, body);
	}

    @Override
    public YHSync parseJsonBody()
	{    
    	// Calls toString on jsonBody, so the body must be set before parsing; fastjson then fills
    	// a YHSync from that text.
    	return JSON.parseObject(this.jsonBody.toString(), YHSync.class);
	}
}
