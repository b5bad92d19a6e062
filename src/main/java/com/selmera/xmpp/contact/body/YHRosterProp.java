/*
 * Properties of one roster entry: a nested YHRosterRemark plus black, star and mute as ints,
 * written in the order remark, black, star, mute.
 */
package com.selmera.xmpp.contact.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

@JSONType(orders={"remark", "black", "star", "mute"})
public class YHRosterProp extends YHBodyBase {

	// The remark is its own object, not a plain string, so its JSON appears as a nested object
	// holding remark_name; it is null until set.
	private YHRosterRemark remark = null;
	// black, star and mute all stay 0 unless set.
	private int black = 0;
	private int star = 0;
	private int mute = 0;
	
	public YHRosterRemark getRemark() {
		return remark;
	}
	public void setRemark(YHRosterRemark remark) {
		this.remark = remark;
	}
	public int getBlack() {
		return black;
	}
	public void setBlack(int black) {
		this.black = black;
	}
	public int getStar() {
		return star;
	}
	public void setStar(int star) {
		this.star = star;
	}
	
	public int getMute() {
		return mute;
	}
	public void setMute(int mute) {
		this.mute = mute;
	}
	
}
