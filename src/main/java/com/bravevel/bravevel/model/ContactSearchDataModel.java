/*
 * Wraps a single ContactSearchModel in one data property with accessors.
 */
package com.bravevel.bravevel.model;

public class ContactSearchDataModel {
	
	private ContactSearchModel data;

	public ContactSearchModel getData() {
		return data;
	}

	public void setData(ContactSearchModel data) {
		this.data = data;
	}
	
}
