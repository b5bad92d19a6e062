/*
 * Callback for gupdate_result IQs, which YHGroupManager delivers by that type; processMessage is
 * empty, so a subclass must override it.
 */
package com.selmera.xmpp.group.callback;

import com.selmera.xmpp.base.YHIQResultTypeListener;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p>
 * 更新群组信息结果监听器
 * </p>
 */
public class YHGUpdateResultListener extends YHIQResultTypeListener {

	public YHGUpdateResultListener() {
		super();
		type = IQ.Type.gupdate_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
	}

}
