package com.selmera.xmpp.base;

import com.alibaba.fastjson.JSON;

/**
 * Base of every JSON body that an IQ carries. toString gives the body's JSON, which is what goes
 * on the wire and what the packets' parseJsonBody reads back.
 */
public class YHBodyBase {

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
