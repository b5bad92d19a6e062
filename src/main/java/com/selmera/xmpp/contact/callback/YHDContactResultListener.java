/*
 * A listener tied to the dcontact_result IQ type, the same type that YHDContactResultIQ carries,
 * so each is matched by one shared IQ.Type value.
 */
package com.selmera.xmpp.contact.callback;

import com.selmera.xmpp.base.YHIQResultTypeListener;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p>
 * DContactResult监听器
 * </p>
 * <p>
 * 完整类名{@code com.selmera.xmpp.contact.callback.YHDContactResultListener}
 * </p>
 */
public class YHDContactResultListener extends YHIQResultTypeListener {

	public YHDContactResultListener() {
		super();
		// This is assigned after super() returns, so it replaces any type value that the base
		// constructor set.
		type = IQ.Type.dcontact_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
	}

}
