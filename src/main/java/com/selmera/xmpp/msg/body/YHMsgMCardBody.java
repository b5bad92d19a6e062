/*
 * Holds a meeting card as three strings, null until set; creator is a plain string here, unlike
 * the nested Creator object of the evaluation notice, and fastjson writes the keys as id, name,
 * creator.
 */
package com.selmera.xmpp.msg.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * Meeting card: the meeting's id and name and who created it.
 */
@JSONType(orders = {"id", "name", "creator"})
public class YHMsgMCardBody extends YHBodyBase {

	private String id = null;
	private String name = null;
	private String creator = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

}
