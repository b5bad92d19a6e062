/*
 * Describes one image: a file key, a file name, a YHMsgImageSize, an HD flag and a file size,
 * which fastjson writes in that order.
 */
package com.selmera.xmpp.msg.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

@JSONType(orders={"filekey", "filename", "size", "isHD", "filesize"})
public class YHMsgImageBody extends YHBodyBase{
	private String filekey=null;
	private String filename=null;
	private YHMsgImageSize size=null;
    // Kept as a string that starts at "0", so an image counts as not HD unless setIsHD changes it.
    private String isHD="0";
    // Held as a string, not a number, and null until set.
    private String filesize=null;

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

	public YHMsgImageSize getSize() {
		return size;
	}

	public void setSize(YHMsgImageSize size) {
		this.size = size;
	}
	
	public String getIsHD() {
		return isHD;
	}

	public void setIsHD(String isHD) {
		this.isHD = isHD;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}


	
}
