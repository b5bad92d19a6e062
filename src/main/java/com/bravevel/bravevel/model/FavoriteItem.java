/*
 * Serializable wrapper holding one FavoriteModel in data, which stays null until setData is
 * called.
 */
package com.bravevel.bravevel.model;

import java.io.Serializable;

public class FavoriteItem implements Serializable {
	
	// 序列化id用来区分版本，不同版本号不能反序列化
	private static final long serialVersionUID = -9114214553295862861L;
	
	private FavoriteModel data = null;
	
	public FavoriteModel getData() {
		return data;
	}
	public void setData(FavoriteModel data) {
		this.data = data;
	}
	
	
}
