/*
 * Callback for gdeleteroster_result IQs, which YHGroupManager delivers by that type;
 * processMessage is empty, so a subclass must override it to act.
 */
package com.selmera.xmpp.group.callback;

import com.selmera.xmpp.base.YHIQResultTypeListener;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p>
 * 从花名册删除群组结果监听器
 * </p>
 */
public class YHGDeleteRosterResultListener extends YHIQResultTypeListener {

	public YHGDeleteRosterResultListener() {
		super();
		type = IQ.Type.gdeleteroster_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
	}

}
