/*
 * Specializes YHIQResultTypeListener for sync_result IQs by setting the inherited type field in
 * its constructor, before any message is handled.
 */
package com.selmera.xmpp.notify.callback;

import com.selmera.xmpp.base.YHIQResultTypeListener;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 专门监听sync相关消息处理
 *
 */
public class YHSyncResultListener extends YHIQResultTypeListener {

	public YHSyncResultListener() {
		super.type = IQ.Type.sync_result;
	}
	
	@Override
	public void processMessage(YHJsonIQBase message) {}

}
