/*
 * Wraps a single remark_name so that it serializes as an object with that one key.
 */
package com.selmera.xmpp.contact.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

@JSONType(orders={"remark_name"})
public class YHRosterRemark extends YHBodyBase {

	private String remark_name = null;
	// Leaves remark_name null; the one-argument constructor sets it in one step.
	public YHRosterRemark() {
		
	}
	public YHRosterRemark(String name) {
		this.remark_name = name;
	}

	public String getRemark_name() {
		return remark_name;
	}
	public void setRemark_name(String remark_name) {
		this.remark_name = remark_name;
	}
	
	
}
