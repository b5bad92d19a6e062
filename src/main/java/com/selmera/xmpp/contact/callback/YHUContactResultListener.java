/*
 * A listener tied to the ucontact_result IQ type, the same value that YHUContactResultIQ uses for
 * replies to YHUContactIQ.
 */
package com.selmera.xmpp.contact.callback;

import com.selmera.xmpp.base.YHIQResultTypeListener;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p>
 * UContactResult监听器
 * </p>
 * <p>
 * 完整类名{@code com.selmera.xmpp.contact.callback.YHUContactResultListener}
 * </p>
 */
public class YHUContactResultListener extends YHIQResultTypeListener {

	public YHUContactResultListener() {
		super();
		// This is assigned after super(), so this value takes effect over any earlier one from the
		// base class.
		type = IQ.Type.ucontact_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
	}

}
