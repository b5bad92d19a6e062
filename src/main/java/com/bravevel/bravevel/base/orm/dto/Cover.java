/*
 * Keeps a post's cover image with an optional link, one row per cover, found by the numeric
 * post_id copied from CoverModel.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.bravevel.bravevel.model.CoverModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Table Cover
 */
@DatabaseTable(tableName = "Cover")
public class Cover extends BaseDto {

	private static final long serialVersionUID = 1L;

	@DatabaseField
	private String cover;

	/**
	 * A long here, while ApplyPerson and Evaluate keep post ids as text, so matching across those
	 * tables needs a conversion.
	 */
	@DatabaseField
	private long post_id;

	/**
	 * Added in version 12.
	 */
	@DatabaseField(defaultValue = "")
	private String link;

	public Cover() {

	}

	public Cover(CoverModel model) {
		this.cover = model.getCover();
		this.post_id = model.getPost_id();
		this.link = model.getLink();
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public long getPost_id() {
		return post_id;
	}

	public void setPost_id(long post_id) {
		this.post_id = post_id;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

}
