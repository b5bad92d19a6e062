/*
 * Callback for gowner_result IQs, which YHGroupManager delivers by that type; processMessage is
 * empty, so a subclass must override it.
 */
package com.selmera.xmpp.group.callback;

import com.selmera.xmpp.base.YHIQResultTypeListener;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p>
 * 转让群主结果监听器
 * </p>
 */
public class YHGOwnerResultListener extends YHIQResultTypeListener {

	public YHGOwnerResultListener() {
		super();
		type = IQ.Type.gowner_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
	}

}
