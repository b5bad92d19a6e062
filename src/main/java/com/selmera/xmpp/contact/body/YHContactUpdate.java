/*
 * Body sent by sendUContactRequest that carries one contact's jid, remark name and the black, star
 * and mute ints.
 */
package com.selmera.xmpp.contact.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * fastjson writes the properties in this order (jid, remark_name, star, black, mute), which
 * differs from the field order below.
 */
@JSONType(orders={"jid", "remark_name", "star", "black", "mute"})
public class YHContactUpdate extends YHBodyBase {

	private String jid = null;
	private String remark_name = null;
	// The three ints start at 0, while jid and remark_name start as null.
	private int black = 0;
	private int star = 0;
	private int mute = 0;
	
	public String getJid() {
		return jid;
	}
	public void setJid(String jid) {
		this.jid = jid;
	}
	public String getRemark_name() {
		return remark_name;
	}
	public void setRemark_name(String remark_name) {
		this.remark_name = remark_name;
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
