/*
 * JSON-bodied IQ fixed to the error type, whose body parses into YHError through fastjson.
 */
package com.selmera.xmpp.error;

import com.alibaba.fastjson.JSON;
import com.selmera.xmpp.base.YHBodyBase;
import com.selmera.xmpp.base.YHJsonIQBase;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p>
 * 服务器返回的错误IQ
 * </p>
 */
public class YHErrorIQ extends YHJsonIQBase {

	/**
	 * The type is set after super(), so an IQ built empty is an error IQ whatever the base
	 * constructor chose.
	 */
	public YHErrorIQ() {
		super();
		type = IQ.Type.error;
	}

	public YHErrorIQ(String ver, YHBodyBase jsonBody) {
		super(IQ.Type.error, ver, jsonBody);
	}

	public YHErrorIQ(YHBodyBase jsonBody) {
		super(IQ.Type.error, jsonBody);
	}

	@Override
	public YHError parseJsonBody() {
		// Delegates to the static parser on the body's string form, so error JSON held outside any
		// IQ parses the same way.
		return parseJsonBody(jsonBody.toString());
	}

	/**
	 * Reads an error body from its JSON.
	 */
	public static YHError parseJsonBody(String json) {
		return JSON.parseObject(json, YHError.class);
	}
}
