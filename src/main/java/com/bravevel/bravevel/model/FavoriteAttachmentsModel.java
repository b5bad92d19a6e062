/*
 * Serializable subclass of Attachments that adds no members of its own, only a fixed
 * serialVersionUID.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.base.orm.dto.Attachments;

import java.io.Serializable;

public class FavoriteAttachmentsModel extends Attachments implements Serializable {
	
	// 序列化id用来区分版本，不同版本号不能反序列化
	private static final long serialVersionUID = 512699584373921463L;

}
