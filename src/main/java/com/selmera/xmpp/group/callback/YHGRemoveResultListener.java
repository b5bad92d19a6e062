/*
 * Callback for gremove_result IQs, which YHGroupManager delivers by that type; processMessage is
 * empty, so a subclass must override it.
 */
package com.selmera.xmpp.group.callback;

import com.selmera.xmpp.base.YHIQResultTypeListener;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p>
 * 删除群成员结果监听器
 * </p>
 */
public class YHGRemoveResultListener extends YHIQResultTypeListener {

	public YHGRemoveResultListener() {
		super();
		type = IQ.Type.gremove_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
	}

}
