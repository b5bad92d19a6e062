/*
 * A listener tied to the roster_result IQ type, the type that YHRosterResultIQ sets and that its
 * cloneFrom copies from a source IQ.
 */
package com.selmera.xmpp.contact.callback;

import com.selmera.xmpp.base.YHIQResultTypeListener;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p>
 * 用于监听RosterResult
 * </p>
 * <p>
 * 完整类名{@code com.selmera.xmpp.contact.callback.YHRosterResultListener}
 * </p>
 */
public class YHRosterResultListener extends YHIQResultTypeListener {

	public YHRosterResultListener() {
		super();
		// This runs after super(), so roster_result replaces any type the base constructor
		// assigned to the inherited field.
		type = IQ.Type.roster_result;
	}

	@Override
	public void processMessage(YHJsonIQBase message) {
	}

}
