/*
 * Holds a file message's three string fields, each null until set; fastjson writes them in the
 * order filekey, filename, size and fills them through the setters.
 */
package com.selmera.xmpp.msg.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * File message: the uploaded file's key, its name and size.
 */
@JSONType(orders = {"filekey", "filename", "size"})
public class YHMsgFileBody extends YHBodyBase {

	private String filekey = null;
	private String filename = null;
	// Held as text, so a size is neither parsed nor checked here.
	private String size = null;

	public String getFilekey() {
		return filekey;
	}

	public void setFilekey(String filekey) {
		this.filekey = filekey;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

}
