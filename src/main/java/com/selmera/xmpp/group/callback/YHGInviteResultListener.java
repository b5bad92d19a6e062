/*
 * Callback for ginvite_result IQs, which YHGroupManager delivers by that type; processMessage is
 * empty, so a subclass must override it.
 */
package com.selmera.xmpp.group.callback;

import com.selmera.xmpp.base.YHIQResultTypeListener;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p>
 * 邀请群成员结果监听器
 * </p>
 */
public class YHGInviteResultListener extends YHIQResultTypeListener {

	public YHGInviteResultListener() {
		super();
		type = IQ.Type.ginvite_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
	}

}
