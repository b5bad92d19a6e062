/*
 * A listener tied to the rinvite_result IQ type, shared with YHRInviteResultIQ, which answers both
 * the accept and the reject rinvite requests.
 */
package com.selmera.xmpp.contact.callback;

import com.selmera.xmpp.base.YHIQResultTypeListener;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p>
 * RInviteResult监听器
 * </p>
 * <p>
 * 完整类名{@code com.selmera.xmpp.contact.callback.YHRInviteResultListener}
 * </p>
 */
public class YHRInviteResultListener extends YHIQResultTypeListener {

	public YHRInviteResultListener() {
		super();
		// This is set after the base constructor runs, so this type is the one that stays on the
		// listener.
		type = IQ.Type.rinvite_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
	}

}
