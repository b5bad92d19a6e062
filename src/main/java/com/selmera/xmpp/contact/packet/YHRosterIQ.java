/*
 * A request IQ of type roster whose JSON body parses into YHRoster. It is answered by
 * YHRosterResultIQ, which carries the contact list.
 */
package com.selmera.xmpp.contact.packet;

import com.alibaba.fastjson.JSON;
import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHJsonIQBase;
import com.selmera.xmpp.contact.body.YHRoster;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p>
 * 用以获取版本号hash值
 * </p>
 * <p>
 * 完整类名{@code com.selmera.xmpp.contact.packet.YHRosterIQ}
 * </p>
 */
public class YHRosterIQ extends YHJsonIQBase {
	public YHRosterIQ() {
		super();
		// The type is set after super() here, while the other two constructors pass roster to the
		// base constructor.
		type = IQ.Type.roster;
	}

	public YHRosterIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.roster, ver, jsonBody);
	}

	public YHRosterIQ(YHBodyBase jsonBody) {
		super(IQ.Type.roster, jsonBody);
	}

	@Override
	public YHRoster parseJsonBody() {
		// A null jsonBody throws on toString; otherwise fastjson maps the text onto YHRoster.
		return JSON.parseObject(jsonBody.toString(), YHRoster.class);
	}

}
