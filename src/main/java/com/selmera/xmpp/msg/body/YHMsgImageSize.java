/*
 * Holds an image's width and height as two strings, written by fastjson as w then h; the
 * two-argument constructor fills both at once, while the no-argument one leaves them null for the
 * setters to fill.
 */
package com.selmera.xmpp.msg.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * Width and height of an image, in pixels, as strings.
 */
@JSONType(orders = {"w", "h"})
public class YHMsgImageSize extends YHBodyBase {

	private String w = null;
	private String h = null;

	public YHMsgImageSize() {
	}
	public YHMsgImageSize(String w, String h) {
		this.w = w;
		this.h = h;
	}

	public String getW() {
		return w;
	}

	public void setW(String w) {
		this.w = w;
	}

	public String getH() {
		return h;
	}

	public void setH(String h) {
		this.h = h;
	}

}
