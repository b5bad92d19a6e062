/*
 * Groups contacts into index sections with one label per contact. The HashList is built with a
 * KeySort that calls getFirstChar, so each contact's section depends on its id, mark flag and
 * lowercased display name.
 */
package com.bravevel.bravevel.view;

import com.bravevel.bravevel.model.ContactModel;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.HashList;
import com.bravevel.bravevel.utils.KeySort;

import net.sourceforge.pinyin4j.PinyinHelper;

public class SortContactList {

	private HashList<String, ContactModel> hashList;

	public SortContactList() {

		hashList = new HashList<String, ContactModel>(
				new KeySort<String, ContactModel>() {
					public String getKey(ContactModel value) {
						return getFirstChar(value);
					}
				});
	}

	/**
	 * Returns ★, #, an uppercase letter, or the search glyph for function entries.
	 */
	public String getFirstChar(ContactModel model) {
		String sortId = null;
		if (null != model.getFormatLowerShowName()
				&& !"".equals(model.getFormatLowerShowName())) {
			char firstChar = model.getFormatLowerShowName().charAt(0);

			String[] targetArray = PinyinHelper.toHanyuPinyinStringArray(firstChar);

			// Ids in the function map, and id 10000, go to the search-glyph section before the
			// mark flag or the name's reading is considered.
			if (AgentConstants.YUN_CONTACT_FUNCTION_MAP.containsKey(model.getContactId())
					|| "10000".equals(model.getContactId())) {
				sortId = "🔍";
			} else if ("1".equals(model.getMarkFlag())) {
				sortId = "★";
			} else if (null == targetArray) {

				if (firstChar >= 'a' && firstChar <= 'z') {
					// Subtracting 32 turns a–z into A–Z; for example, 'm' (109) becomes 'M' (77).
					// Digits, punctuation and other characters with no pinyin end up under #.
					firstChar -= 32;
				}
				if (firstChar >= 'A' && firstChar <= 'Z') {
					sortId = String.valueOf(firstChar);
				} else {
					sortId = "#";
				}

			} else {
				// For a Chinese character the first pinyin reading is lowercase, such as "li3", so
				// its first letter minus 32 gives the section, for example 'l' becomes 'L'.
				sortId = String.valueOf((char) (targetArray[0].charAt(0) - 32));
			}
		} else {
			// With a null or empty name the function-map check is skipped: marked contacts still
			// go under ★ and all others under #.
			if ("1".equals(model.getMarkFlag())) {
				sortId = "★";
			} else {
				sortId = "#";
			}
		}
		return sortId;
	}

	public HashList<String, ContactModel> getHashList() {
		return hashList;
	}

}
