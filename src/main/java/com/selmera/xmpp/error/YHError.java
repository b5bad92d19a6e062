package com.selmera.xmpp.error;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * Body of an error reply: the type of the request that failed, a code and a message.
 */
@JSONType(orders = {"type", "code", "msg"})
public class YHError extends YHBodyBase {

	private String type = null;
	private String code = null;
	private String msg = null;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
