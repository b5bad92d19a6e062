/*
 * A request IQ of type dcontact whose JSON body reads back as YHContactDelete. All three
 * constructors fix the type; the two with arguments also pass a body, and one passes a version
 * string.
 */
package com.selmera.xmpp.contact.packet;

import com.alibaba.fastjson.JSON;
import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHJsonIQBase;
import com.selmera.xmpp.contact.body.YHContactDelete;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p>
 * 用于提交删除联系人
 * </p>
 * <p>
 * 完整类名{@code com.selmera.xmpp.contact.packet.YHDContactIQ}
 * </p>
 */
public class YHDContactIQ extends YHJsonIQBase {
	public YHDContactIQ() {
		super();
		// The no-argument constructor sets type itself after super(), while the other two hand
		// dcontact to the base constructor.
		type = IQ.Type.dcontact;
	}

	public YHDContactIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.dcontact, ver, jsonBody);
	}

	public YHDContactIQ(YHBodyBase jsonBody) {
		super(IQ.Type.dcontact, jsonBody);
	}

	@Override
	public YHContactDelete parseJsonBody() {
		// The body's toString text is parsed by fastjson into YHContactDelete, so jsonBody must be
		// non-null here.
		return JSON.parseObject(jsonBody.toString(), YHContactDelete.class);
	}

}
