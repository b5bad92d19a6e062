/*
 * Callback for gget_result IQs, which YHGroupManager delivers by that type; processMessage is
 * empty, so a subclass must override it.
 */
package com.selmera.xmpp.group.callback;

import com.selmera.xmpp.base.YHIQResultTypeListener;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p>
 * 获取群组信息结果监听器
 * </p>
 */
public class YHGGetResultListener extends YHIQResultTypeListener {

	public YHGGetResultListener() {
		super();
		type = IQ.Type.gget_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
	}

}
