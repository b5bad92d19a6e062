/*
 * Holds an evaluation notice as strings plus one nested Creator object, so in the JSON creator
 * appears as an object with a user_id key rather than a plain id. fastjson writes the keys in the
 * listed order and reads them back through the setters; nothing here checks the values.
 */
package com.selmera.xmpp.msg.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * Evaluation notice of a job: party is "A" or "B", uid the user evaluated, creator the post's creator.
 */
@JSONType(orders = {"id", "title", "party", "desc", "name", "url", "uid", "creator"})
public class YHMsgEvaluateBody extends YHBodyBase {

	private String id = null;
	private String title = null;
	// Any string is accepted here, so a reader must check for the expected values itself.
	private String party = null;
	private String desc = null;
	private String name = null;
	private String url = null;
	private String uid = null;
	// Null until set; a reader must check it before calling getUser_id.
	private Creator creator = null;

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

	public String getParty() {
		return party;
	}

	public void setParty(String party) {
		this.party = party;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public Creator getCreator() {
		return creator;
	}

	public void setCreator(Creator creator) {
		this.creator = creator;
	}

	/**
	 * The post's creator, as the evaluation notice names them.
	 */
	public static class Creator {
		/**
		 * fastjson takes the key from the getter name, so the JSON key is user_id with its
		 * underscore.
		 */
		private String user_id = null;

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}
	}
}
