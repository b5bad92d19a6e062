/*
 * Holds a note card as strings that fastjson writes in the listed key order and fills through the
 * setters. Every field starts as null except imgcount, which starts at "0", so a body built
 * without setting it still reports no pictures.
 */
package com.selmera.xmpp.msg.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * Note card: the note's id, title and text, its audio length, image count ("0" for a note
 * without pictures) and cover image key.
 */
@JSONType(orders = {"id", "title", "desc", "duration", "imgcount", "filekey"})
public class YHMsgNoteBody extends YHBodyBase {

	private String id = null;
	private String title = null;
	private String desc = null;
	// Text, not a number; this class fixes no unit for it.
	private String duration = null;
	private String imgcount = "0";
	private String filekey = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getImgcount() {
		return imgcount;
	}

	// Any string is accepted, so passing null replaces the "0" default.
	public void setImgcount(String imgcount) {
		this.imgcount = imgcount;
	}

	public String getFilekey() {
		return filekey;
	}

	public void setFilekey(String filekey) {
		this.filekey = filekey;
	}

}
