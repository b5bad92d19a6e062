/*
 * Holds a sticker message's two string fields, null until set, which fastjson writes in the order
 * name then url and reads back through the setters.
 */
package com.selmera.xmpp.msg.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * Sticker ("big face") message: its name and image URL.
 */
@JSONType(orders = {"name", "url"})
public class YHMsgFaceBody extends YHBodyBase {

	private String name = null;
	private String url = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
