/*
 * Recycler list item carrying an avatar URL and a count of new messages.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;

/**
 * 集思广益 - 待做事项
 */
public class NoticeModel extends RecyclerDataModel {
	/** 头像地址 */
	private String photoUrl;
	/** 新的消息个数 */
    private int messageCount;

    public NoticeModel(){
    	
    }
    
	/**
	 * Sets both fields; the no-arg constructor leaves photoUrl null and messageCount 0.
	 */
	public NoticeModel(String photoUrl, int messageCount){
		this.photoUrl = photoUrl;
		this.messageCount = messageCount;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}
	
}
