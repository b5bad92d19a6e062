/*
 * Maps a PostStateInfo row through ORMLite and declares only an indexed postId of its own, beside
 * whatever BaseDto supplies.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Table PostStateInfo
 */
@DatabaseTable(tableName = "PostStateInfo")
public class PostStateInfo extends BaseDto {

	private static final long serialVersionUID = 1L;

	@DatabaseField(index = true)
	private String postId;

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

}
