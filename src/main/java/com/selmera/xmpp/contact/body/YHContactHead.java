/*
 * Avatar bean carried inside JSON bodies; fastjson writes url and then filename, and both stay
 * null until set or parsed.
 */
package com.selmera.xmpp.contact.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * Avatar of a contact: its URL and its file name.
 */
@JSONType(orders = {"url", "filename"})
public class YHContactHead extends YHBodyBase {

	private String url = null;
	private String filename = null;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

}
