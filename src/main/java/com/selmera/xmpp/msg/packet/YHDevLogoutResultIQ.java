/*
 * Defines the devlogout_result IQ packet, the body-less reply to devlogout; its versioned
 * constructor passes a null body and parseJsonBody returns null.
 */
package com.selmera.xmpp.msg.packet;

import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * 非正常退出回复IQMessage
 */
public class YHDevLogoutResultIQ extends YHJsonIQBase {

	public YHDevLogoutResultIQ() {
		this.type = IQ.Type.devlogout_result;
	}

	public YHDevLogoutResultIQ(String ver) {
		super(IQ.Type.devlogout_result, ver, null);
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
