/*
 * Carries a voice message's fields as strings, each null until a setter fills it; fastjson reads
 * and writes them through the getters and setters, in the key order listed in @JSONType.
 */
package com.selmera.xmpp.msg.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * Voice message: the uploaded file's key, its length, an optional @mention text, and "1" when forwarded.
 */
@JSONType(orders = {"filekey", "duration", "audiotext", "isforward"})
public class YHMsgAudioBody extends YHBodyBase {

	private String filekey = null;
	// Kept as text like every other field here, so nothing in this class parses or checks the
	// length.
	private String duration = null;
	private String audiotext = null;
	// A string, not a boolean, so a check must compare the text itself.
	private String isforward = null;

	public String getFilekey() {
		return filekey;
	}

	public void setFilekey(String filekey) {
		this.filekey = filekey;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getAudiotext() {
		return audiotext;
	}

	public void setAudiotext(String audiotext) {
		this.audiotext = audiotext;
	}

	public String getIsforward() {
		return isforward;
	}

	public void setIsforward(String isforward) {
		this.isforward = isforward;
	}

}
