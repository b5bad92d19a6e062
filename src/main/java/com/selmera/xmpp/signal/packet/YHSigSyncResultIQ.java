/*
 * An IQ of type sigsync_result whose JSON body parses into YHSigSyncResult; cloneFrom rebuilds one
 * from any YHJsonIQBase by copying its addressing fields, language, stanza id, version and JSON
 * body.
 */
package com.selmera.xmpp.signal.packet;

import com.alibaba.fastjson.JSON;
import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHJsonIQBase;
import com.selmera.xmpp.signal.body.YHSigSyncResult;

import org.jivesoftware.smack.packet.IQ;

public class YHSigSyncResultIQ extends YHJsonIQBase 
{

	public YHSigSyncResultIQ() {
		type = IQ.Type.sigsync_result;
	}
	

	public YHSigSyncResultIQ(String ver, YHBodyBase body)
	{
	     super(IQ.Type.sigsync_result, ver, body);   
	}
	
	public YHSigSyncResultIQ(YHBodyBase body) {
	    super(IQ.Type.sigsync_result, body);
	}
	
	@Override
	public YHSigSyncResult parseJsonBody()
	{   	
    	return JSON.parseObject(this.jsonBody.toString(), YHSigSyncResult.class);
	}
	
	public static YHSigSyncResultIQ cloneFrom(YHJsonIQBase yhIQBase) {
		YHSigSyncResultIQ body = new YHSigSyncResultIQ();
		// Replaces the constructor's sigsync_result with the source's type, so the copy keeps
		// whatever type the source had.
		body.type = yhIQBase.getType();
		body.setFrom(yhIQBase.getFrom());
		body.setLanguage(yhIQBase.getLanguage());
		body.setStanzaId(yhIQBase.getStanzaId());
		body.setTo(yhIQBase.getTo());
		body.setVer(yhIQBase.getVer());
		
		// Takes the source body as getJsonBody returns it, without parsing; parseJsonBody reads it
		// later.
		body.jsonBody = yhIQBase.getJsonBody();
		
		return body;
	}
}
