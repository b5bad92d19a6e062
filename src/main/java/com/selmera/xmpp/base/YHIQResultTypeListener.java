package com.selmera.xmpp.base;

import org.jivesoftware.smack.packet.IQ;

/**
 * Callback for the IQs of one type (mostly a *_result type); the managers keep one per type and
 * hand it each IQ of that type that arrives.
 */
public abstract class YHIQResultTypeListener {

	protected IQ.Type type = null;

	public IQ.Type getType() {
		return type;
	}

	public void setType(IQ.Type type) {
		this.type = type;
	}

	public abstract void processMessage(YHJsonIQBase message);
}
