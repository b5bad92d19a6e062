/*
 * Callback for gaddroster_result IQs, which YHGroupManager delivers by that type; processMessage
 * is empty, so a subclass must override it.
 */
package com.selmera.xmpp.group.callback;

import com.selmera.xmpp.base.YHIQResultTypeListener;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p>
 * 添加群组到花名册结果监听器
 * </p>
 */
public class YHGAddRosterResultListener extends YHIQResultTypeListener {

	public YHGAddRosterResultListener() {
		super();
		type = IQ.Type.gaddroster_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
	}

}
