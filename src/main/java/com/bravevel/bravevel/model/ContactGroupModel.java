/*
 * Holds a contact group's id, name, image bitmap and image URI, and builds a lowercased form of
 * the name in which characters that pinyin4j can read as Hanyu pinyin are kept unchanged.
 */
package com.bravevel.bravevel.model;

import android.graphics.Bitmap;

import net.sourceforge.pinyin4j.PinyinHelper;

public class ContactGroupModel {

	private String groupId;
    
	/**
	 * The Bitmap is held directly, so the image stays in memory for as long as this object is
	 * reachable.
	 */
	private Bitmap groupImg;
	
	private String groupName;
	private String imgURI;
	
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public Bitmap getGroupImg() {
		return groupImg;
	}
	public void setGroupImg(Bitmap groupImg) {
		this.groupImg = groupImg;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
	/**
     * Gets the value of formatLower: characters with a pinyin reading are kept,
     * all others are lower-cased.
     */
    public String getFormatLower() {
        // groupName must be set first or length() throws NullPointerException; the result grows by
        // string concatenation, so for example "Team" becomes "team".
        String formatContactName = "";
        for (int i = 0; i < groupName.length(); i++) {

            char ch = groupName.charAt(i);
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(ch);
            if (pinyins != null) {
                formatContactName = formatContactName + String.valueOf(ch);
            } else {
                formatContactName = formatContactName
                        + String.valueOf(ch).toLowerCase();
            }

        }

        return formatContactName;

    }
	public String getImgURI() {
		return imgURI;
	}
	public void setImgURI(String imgURI) {
		this.imgURI = imgURI;
	}
	
}
