/*
 * A JSON body with a category string and a nested body, written as sigtype then sigbody.
 * sendSignalRequest wraps it in a YHSignalIQ.
 */
package com.selmera.xmpp.signal.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

@JSONType(orders = {"sigtype", "sigbody"})
public class YHSignal extends YHBodyBase {
	
	private String sigtype = null;
	private YHSignalBody sigbody = null;
	
	public String getSigtype() {
		return sigtype;
	}
	
	public void setSigtype(String sigtype) {
		this.sigtype = sigtype;
	}
	
	public YHSignalBody getSigbody() {
		return sigbody;
	}
	
	public void setSigbody(YHSignalBody sigbody) {
		this.sigbody = sigbody;
	}
	
}
