/*
 * An IQ of type signal whose JSON body parseJsonBody maps onto YHSync; every constructor fixes the
 * type, and the others pass version and body on.
 */
package com.selmera.xmpp.signal.packet;

import com.alibaba.fastjson.JSON;
import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHJsonIQBase;
import com.selmera.xmpp.notify.body.YHSync;

import org.jivesoftware.smack.packet.IQ;

public class YHSignalIQ extends YHJsonIQBase {
	
	public YHSignalIQ(){
		type = IQ.Type.signal;
	}
	
	public YHSignalIQ(String ver, YHBodyBase body)
	{
	     super(IQ.Type.signal, ver, body);   
	}
	
	public YHSignalIQ(YHBodyBase body) {
	    super(IQ.Type.signal, body);
	}

    @Override
    public YHSync parseJsonBody()
	{    
    	// Calls toString on jsonBody, so the body must be present; fastjson then builds a new
    	// YHSync.
    	return JSON.parseObject(this.jsonBody.toString(), YHSync.class);
	}
}
