/*
 * Wraps an array of ContactSearchModel entries in one data property.
 */
package com.bravevel.bravevel.model;

public class ContactSearchArrayDataModel {

	private ContactSearchModel[] data;

	public ContactSearchModel[] getData() {
		return data;
	}

	public void setData(ContactSearchModel[] data) {
		this.data = data;
	}
	
}
