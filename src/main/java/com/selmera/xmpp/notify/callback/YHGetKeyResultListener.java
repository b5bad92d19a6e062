/*
 * Specializes YHIQResultTypeListener for getkey_result IQs by setting the inherited type field in
 * its constructor, before any message is handled.
 */
package com.selmera.xmpp.notify.callback;

import com.selmera.xmpp.base.YHIQResultTypeListener;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 专门监听getkey_result消息
 *
 */
public class YHGetKeyResultListener extends YHIQResultTypeListener {
	
	public YHGetKeyResultListener() {
		super.type = IQ.Type.getkey_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {}

}
