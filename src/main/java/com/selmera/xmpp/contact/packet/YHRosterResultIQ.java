/*
 * A reply IQ of type roster_result whose body parses into YHRosterResult. cloneFrom lets any
 * YHJsonIQBase already received be rebuilt as this class, so its body can be parsed as a roster
 * result.
 */
package com.selmera.xmpp.contact.packet;

import com.alibaba.fastjson.JSON;
import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHJsonIQBase;
import com.selmera.xmpp.contact.body.YHRosterResult;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p>
 * 名称 查看联系人的结果
 * </p>
 * <p>
 * 完整类名{@code com.selmera.xmpp.contact.packet.YHRosterResultIQ}
 * </p>
 */
public class YHRosterResultIQ extends YHJsonIQBase {
	public YHRosterResultIQ() {
		super();
		// This runs after super(), so roster_result replaces any type the base constructor set.
		type = IQ.Type.roster_result;
	}

	public YHRosterResultIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.roster_result, ver, jsonBody);
	}

	public YHRosterResultIQ(YHBodyBase jsonBody) {
		super(IQ.Type.roster_result, jsonBody);
	}

	@Override
	public YHRosterResult parseJsonBody() {
		// fastjson parses the toString text of jsonBody into YHRosterResult, so jsonBody must be
		// non-null.
		return JSON.parseObject(jsonBody.toString(), YHRosterResult.class);
	}

	/**
	 * 复制给定IQ的类型、地址、语言、ID、版本和body，生成新的YHRosterResultIQ
	 * 
	 * @param rosterResultIQ 被复制的IQ
	 */
	public static YHRosterResultIQ cloneFrom(YHJsonIQBase rosterResultIQ) {
		YHRosterResultIQ ret = new YHRosterResultIQ();
		// The source's type overwrites the roster_result set by the constructor, so a clone of an
		// IQ with another type keeps that other type.
		ret.type = rosterResultIQ.getType();
		ret.setFrom(rosterResultIQ.getFrom());
		ret.setLanguage(rosterResultIQ.getLanguage());
		ret.setStanzaId(rosterResultIQ.getStanzaId());
		ret.setTo(rosterResultIQ.getTo());
		ret.setVer(rosterResultIQ.getVer());
		// The clone stores whatever getJsonBody returns, and parseJsonBody reads that same object
		// later.
		ret.jsonBody = rosterResultIQ.getJsonBody();
		return ret;
	}
}
