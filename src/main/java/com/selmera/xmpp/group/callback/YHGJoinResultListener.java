/*
 * Callback for gjoin_result IQs, which YHGroupManager delivers by that type; processMessage is
 * empty, so a subclass must override it.
 */
package com.selmera.xmpp.group.callback;

import com.selmera.xmpp.base.YHIQResultTypeListener;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p>
 * 加入群组结果监听器
 * </p>
 */
public class YHGJoinResultListener extends YHIQResultTypeListener {

	public YHGJoinResultListener() {
		super();
		type = IQ.Type.gjoin_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
	}

}
