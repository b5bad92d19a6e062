/*
 * Serializable wrapper holding a FavoriteModel array in data; the reference is null until setData
 * is called.
 */
package com.bravevel.bravevel.model;

import java.io.Serializable;

public class FavoriteItems implements Serializable {
	
	// 序列化id用来区分版本，不同版本号不能反序列化
	private static final long serialVersionUID = 809838391071108675L;
	
	private FavoriteModel[] data = null;
	
	public FavoriteModel[] getData() {
		return data;
	}
	public void setData(FavoriteModel[] data) {
		this.data = data;
	}

}
