/*
 * Defines the devlogout IQ packet, which carries no JSON body: the versioned constructor passes
 * null, and parsing returns null.
 */
package com.selmera.xmpp.msg.packet;

import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 非正常退出IQMessage
 */
public class YHDevLogoutIQ extends YHJsonIQBase {

	public YHDevLogoutIQ() {
		this.type = IQ.Type.devlogout;
	}

	public YHDevLogoutIQ(String ver) {
		super(IQ.Type.devlogout, ver, null);
	}

	@Override
	/**
	 * Not need to call!
	 */
	@Deprecated
	public YHBodyBase parseJsonBody() {
		return null;
	}

}
