/*
 * Listener that YHErrorManager stores under the error type; processMessage is empty, so a subclass
 * must override it to see any error.
 */
package com.selmera.xmpp.error;

import com.selmera.xmpp.base.YHIQResultTypeListener;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p>
 * 错误IQ监听器
 * </p>
 */
public class YHErrorResultListener extends YHIQResultTypeListener {

	public YHErrorResultListener() {
		super();
		type = IQ.Type.error;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
	}
}
