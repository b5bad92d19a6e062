/*
 * Serializable record of one image folder: the path of a thumbnail image, how many images it holds
 * and whether it is selected. The folder name is not stored but derived from the thumbnail path.
 */
package com.bravevel.bravevel.imagepicker;

import com.bravevel.bravevel.utils.AgentUtils;

import java.io.File;
import java.io.Serializable;

public class FolderFileModel implements Serializable {
	private String thumbnailUri = null;
	private int count = 0;
    private boolean isSelecte = false;

	public String getThumbnailUri() {
		return thumbnailUri;
	}

	public void setThumbnailUri(String thumbnailUri) {
		this.thumbnailUri = thumbnailUri;
	}

	/**
	 * Returns the name of the thumbnail's parent directory; for example
	 * "/sdcard/DCIM/Camera/a.jpg" gives "Camera". A blank thumbnail path gives an empty string.
	 */
	public String getFolderName() {
		String tempName = "";
		if (AgentUtils.isBlank(thumbnailUri)) {
			tempName = "";
		} else {
			File tempFile = new File(thumbnailUri);
			tempName = tempFile.getParentFile().getName();
		}

		return tempName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

    public boolean isSelecte() {
        return isSelecte;
    }

    public void setIsSelecte(boolean isSelecte) {
        this.isSelecte = isSelecte;
    }
}
