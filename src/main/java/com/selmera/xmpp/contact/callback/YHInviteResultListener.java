/*
 * A listener tied to the invite_result IQ type, which YHInviteResultIQ also uses, so this listener
 * and that packet class share one type value.
 */
package com.selmera.xmpp.contact.callback;

import com.selmera.xmpp.base.YHIQResultTypeListener;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p>
 * InviteResult监听器
 * </p>
 * <p>
 * 完整类名{@code com.selmera.xmpp.contact.callback.YHInviteResultListener}
 * </p>
 */
public class YHInviteResultListener extends YHIQResultTypeListener {

	public YHInviteResultListener() {
		super();
		// This runs after super(), so the invite_result value wins over anything the base
		// constructor put in type.
		type = IQ.Type.invite_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
	}

}
