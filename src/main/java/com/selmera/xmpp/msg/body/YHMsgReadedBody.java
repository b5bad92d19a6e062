package com.selmera.xmpp.msg.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * Id of a message that was read.
 */
@JSONType(orders = {"id"})
public class YHMsgReadedBody extends YHBodyBase {

	private String id = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
