/*
 * Holds a text message whose type starts as "text" and whose body is the text itself; ext stays
 * null for plain text and is written as a nested object when set.
 */
package com.selmera.xmpp.msg.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * Text message; ext is set for a shared link.
 */
@JSONType(orders = {"type", "body", "ext"})
public class YHMsgText extends YHBodyBase {

	private String type = "text";
	private String body = null;
	private YHMsgTextExt ext = null;

	public YHMsgText() {
		super();
	}
	// Sets only the text; type keeps its "text" default and ext stays null.
	public YHMsgText(String content) {
		super();
		this.body = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public YHMsgTextExt getExt() {
		return ext;
	}

	public void setExt(YHMsgTextExt ext) {
		this.ext = ext;
	}

}
