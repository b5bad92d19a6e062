/*
 * Serializable holder for a face library's description, URL and id strings plus an integer status
 * code.
 */
package com.bravevel.bravevel.model;

import java.io.Serializable;

public class BigFaceModel implements Serializable{
	private static final long serialVersionUID = -4430235426468995403L;
	//0-未下载 1-下载后已使用 2-下载未使用
	public static final int UNDOWNLOAD = 0;
	public static final int USING = 1;
	public static final int UNUSING = 2;
	
	private String facelib_desc=null;
	private String facelib_url=null;
	private String facelib_id=null;
	/**
	 * The status defaults to 0, which equals UNDOWNLOAD; setStatus stores any int without checking
	 * it against the three constants.
	 */
	private int status;//0-未下载 1-下载后已使用 2-下载未使用
	public String getFacelib_desc() {
		return facelib_desc;
	}
	public void setFacelib_desc(String facelib_desc) {
		this.facelib_desc = facelib_desc;
	}
	public String getFacelib_url() {
		return facelib_url;
	}
	public void setFacelib_url(String facelib_url) {
		this.facelib_url = facelib_url;
	}
	public String getFacelib_id() {
		return facelib_id;
	}
	public void setFacelib_id(String facelib_id) {
		this.facelib_id = facelib_id;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
