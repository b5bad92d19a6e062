/*
 * Holds the link card of a text message as four strings, null until set, which fastjson writes as
 * title, url, icon, isQiniu. isQiniu tells a reader how to read icon, so the two have to be set
 * together.
 */
package com.selmera.xmpp.msg.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * Link card of a text message; isQiniu "1" means icon is a storage key, "0" an image URL.
 */
@JSONType(orders = {"title", "url", "icon", "isQiniu"})
public class YHMsgTextExt extends YHBodyBase {

	private String title = null;
	private String url = null;
	private String icon = null;
	private String isQiniu = null;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIsQiniu() {
		return isQiniu;
	}

	public void setIsQiniu(String isQiniu) {
		this.isQiniu = isQiniu;
	}

}
