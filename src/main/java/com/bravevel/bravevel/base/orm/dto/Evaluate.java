/*
 * Records evaluation rows against a post, with post_id kept as indexed text so the rows of one
 * post are found directly.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Table Evaluate
 */
@DatabaseTable(tableName = "Evaluate")
public class Evaluate extends BaseDto {

	private static final long serialVersionUID = 1L;

	@DatabaseField(index = true)
	private String post_id;

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

}
