package com.bravevel.bravevel.view;

import com.bravevel.bravevel.model.ContactModel;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.HashList;
import com.bravevel.bravevel.utils.KeySort;

public class SortSearchContactList {

	private HashList<String, ContactModel> hashList;

	public SortSearchContactList() {

		hashList = new HashList<String, ContactModel>(
				new KeySort<String, ContactModel>() {
					public String getKey(ContactModel value) {
						return getFirstChar(value.getContactId(),value.getContactName(),value.getContactType());
					}
				});
	}

	/**
	 * Type "1" gives the friends section and any other type gives the groups section. Ids in
	 * YUN_CONTACT_FUNCTION_MAP get null. name may be null or empty.
	 */
	public String getFirstChar(String id,String name,String type) {

		String sortId = null;
		char firstChar = (name == null || name.isEmpty()) ? ' ' : name.charAt(0);

		if (!AgentConstants.YUN_CONTACT_FUNCTION_MAP.containsKey(id)) {
			if ("1".equals(type)) {
				sortId = "我的好友";
			} else {
				sortId = "我的群组";
			}
		} 

		return sortId;
	}

	public HashList<String, ContactModel> getHashList() {
		return hashList;
	}

}
