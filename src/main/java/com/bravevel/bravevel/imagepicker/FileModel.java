package com.bravevel.bravevel.imagepicker;

import com.bravevel.bravevel.base.orm.dto.NoteAttachment;

import java.io.Serializable;

/**
 * A picture in the image picker: where it is (uri, local path, medium and thumbnail copies), its
 * names, size and pixel size, whether it is selected and whether it is to be sent in full
 * quality (HD). fileType 1 marks the camera cell of the grid. Passed between screens in intents,
 * hence Serializable.
 */
public class FileModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileUri = null;
	private String filePath = null;
	private String fileName = null;
	private String originName = null;
	private String mediumUri = null;
	private String thumbnailUri = null;
	private String suffixName = null;
	private long fileSize = 0;
	private int width = 0;
	private int height = 0;
	private int fileType = 0;
	private boolean isSelected = false;
	private boolean isSelectedHD = false;
	private NoteAttachment noteAttachment = null;

	/** A separate model with the same values (the attachment is shared). */
	public FileModel copy() {
		FileModel model = new FileModel();
		model.fileUri = fileUri;
		model.filePath = filePath;
		model.fileName = fileName;
		model.originName = originName;
		model.mediumUri = mediumUri;
		model.thumbnailUri = thumbnailUri;
		model.suffixName = suffixName;
		model.fileSize = fileSize;
		model.width = width;
		model.height = height;
		model.fileType = fileType;
		model.isSelected = isSelected;
		model.isSelectedHD = isSelectedHD;
		model.noteAttachment = noteAttachment;
		return model;
	}

	/**
	 * The extension set with setSuffixName; otherwise that of the original name (or of the path
	 * when there is none), without the dot and in lower case: "IMG_1.JPG" gives "jpg". "" when
	 * there is no extension.
	 */
	public String getSuffixName() {
		if (suffixName != null) {
			return suffixName;
		}
		String name = originName != null ? originName : filePath;
		if (name == null) {
			return "";
		}
		int slash = name.lastIndexOf('/');
		int dot = name.lastIndexOf('.');
		if (dot < 0 || dot < slash || dot == name.length() - 1) {
			return "";
		}
		return name.substring(dot + 1).toLowerCase();
	}

	public void setSuffixName(String suffixName) {
		this.suffixName = suffixName;
	}

	public String getFileUri() {
		return fileUri;
	}

	public void setFileUri(String fileUri) {
		this.fileUri = fileUri;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getOriginName() {
		return originName;
	}

	public void setOriginName(String originName) {
		this.originName = originName;
	}

	public String getMediumUri() {
		return mediumUri;
	}

	public void setMediumUri(String mediumUri) {
		this.mediumUri = mediumUri;
	}

	public String getThumbnailUri() {
		return thumbnailUri;
	}

	public void setThumbnailUri(String thumbnailUri) {
		this.thumbnailUri = thumbnailUri;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isSelectedHD() {
		return isSelectedHD;
	}

	public void setSelectedHD(boolean isSelectedHD) {
		this.isSelectedHD = isSelectedHD;
	}

	public NoteAttachment getNoteAttachment() {
		return noteAttachment;
	}

	public void setNoteAttachment(NoteAttachment noteAttachment) {
		this.noteAttachment = noteAttachment;
	}
}
