/*
 * A sync result holding one signal entry and an array of gsignal entries. Both stay null unless
 * set, so readers must check before use.
 */
package com.selmera.xmpp.signal.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

@JSONType(orders = {"signal", "gsignal"})
public class YHSigSyncResult extends YHBodyBase {
	
	private YHSigSyncResultSignal signal = null;
	private YHSigSyncResultGSignal[] gsignal = null;
	
	public YHSigSyncResultSignal getSignal() {
		return signal;
	}
	
	public void setSignal(YHSigSyncResultSignal signal) {
		this.signal = signal;
	}
	
	public YHSigSyncResultGSignal[] getGsignal() {
		return gsignal;
	}
	
	public void setGsignal(YHSigSyncResultGSignal[] gsignal) {
		this.gsignal = gsignal;
	}

}
