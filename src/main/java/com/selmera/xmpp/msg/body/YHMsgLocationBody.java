/*
 * Holds a location message: address, description and coordinates as strings, the key of a stored
 * map image, and that image's size as a nested YHMsgImageSize, so size appears in the JSON as an
 * object with w and h keys. fastjson writes the keys in the listed order and reads them through
 * the setters.
 */
package com.selmera.xmpp.msg.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * Location message, with the key of the map snapshot and its size.
 */
@JSONType(orders = {"address", "desc", "latitude", "longtitude", "filekey", "size"})
public class YHMsgLocationBody extends YHBodyBase {

	private String address = null;
	private String desc = null;
	private String latitude = null;
	// The field name, spelled as it is, is also the JSON key, so renaming it changes the keys
	// written and read.
	private String longtitude = null;
	private String filekey = null;
	private YHMsgImageSize size = null;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(String longtitude) {
		this.longtitude = longtitude;
	}

	public String getFilekey() {
		return filekey;
	}

	public void setFilekey(String filekey) {
		this.filekey = filekey;
	}

	public YHMsgImageSize getSize() {
		return size;
	}

	public void setSize(YHMsgImageSize size) {
		this.size = size;
	}

}
