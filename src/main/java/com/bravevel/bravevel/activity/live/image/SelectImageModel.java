/*
 * Serializable record for one grid entry, passed between the select activity, its adapter and the
 * pager through intent extras. fileType 1 marks the camera entry. Other entries hold an original
 * image's path and file URI, an optional thumbnail path and URI, the display name, the extension,
 * the size in bytes and a selection flag.
 */
package com.bravevel.bravevel.activity.live.image;

import java.io.Serializable;

public class SelectImageModel implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -7507561331083633470L;
	private int fileType = 0;
	private String thumbFileUri = null;
	/**
	 * Stays null until a MediaStore thumbnail is matched or CopyImageAsyncTask creates one. While
	 * it is null, the adapter falls back to originUri.
	 */
	private String thumbFilePath = null;
	private String originPath = null;
	private String originUri = null;
	private String fileName = null;
	private String imageType = null;
	private boolean isSelected = false;
	private long ImageSize;
	public String getOriginUri() {
		return originUri;
	}
	public void setOriginUri(String originUri) {
		this.originUri = originUri;
	}
	public String getOriginPath() {
		return originPath;
	}
	public void setOriginPath(String originPath) {
		this.originPath = originPath;
	}
	public String getThumbFileUri() {
		return thumbFileUri;
	}
	public void setThumbFileUri(String thumbFileUri) {
		this.thumbFileUri = thumbFileUri;
	}
	public String getThumbFilePath() {
		return thumbFilePath;
	}
	public void setThumbFilePath(String thumbFilePath) {
		this.thumbFilePath = thumbFilePath;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public int getFileType() {
		return fileType;
	}
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getImageType() {
		return imageType;
	}
	public void setImageType(String imageType) {
		this.imageType = imageType;
	}
	public long getImageSize() {
		return ImageSize;
	}
	public void setImageSize(long imageSize) {
		ImageSize = imageSize;
	}
	
}
