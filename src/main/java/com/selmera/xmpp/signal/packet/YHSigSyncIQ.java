/*
 * An IQ of type sigsync carrying a JSON body that parseJsonBody turns into a YHSigSync; every
 * constructor fixes the type, and the others also pass version and body to the base.
 */
package com.selmera.xmpp.signal.packet;

import com.alibaba.fastjson.JSON;
import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHJsonIQBase;
import com.selmera.xmpp.signal.body.YHSigSync;

import org.jivesoftware.smack.packet.IQ;

public class YHSigSyncIQ extends YHJsonIQBase{

	public YHSigSyncIQ(){
		type = IQ.Type.sigsync;
	}
	

	public YHSigSyncIQ(String ver, YHBodyBase body)
	{
	     super(IQ.Type.sigsync, ver, body);
	}
	
	public YHSigSyncIQ(YHBodyBase body) {
	    super(IQ.Type.sigsync, body);
	}

    @Override
    public YHSigSync parseJsonBody()
	{   	
    	return JSON.parseObject(this.jsonBody.toString(), YHSigSync.class);
	}

}
