/*
 * Serializable holder for one face entry's description, id and URL strings, each null until set.
 */
package com.bravevel.bravevel.model;

import java.io.Serializable;

public class BigFaceDetailModel implements Serializable{
	/**
	 * A fixed stream id keeps serialized instances readable after compatible changes to this
	 * class.
	 */
	private static final long serialVersionUID = 5985951675249234528L;
	private String face_desc=null;
	private String face_id=null;
	private String face_url=null;
	public String getFace_desc() {
		return face_desc;
	}
	public void setFace_desc(String face_desc) {
		this.face_desc = face_desc;
	}
	public String getFace_id() {
		return face_id;
	}
	public void setFace_id(String face_id) {
		this.face_id = face_id;
	}
	public String getFace_url() {
		return face_url;
	}
	public void setFace_url(String face_url) {
		this.face_url = face_url;
	}
}
