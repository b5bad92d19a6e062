/*
 * Groups phone contacts into index sections by the first character of the name. The HashList is
 * built with a KeySort that calls getFirstChar, so each contact gets an uppercase letter or #.
 */
package com.bravevel.bravevel.view;

import com.bravevel.bravevel.model.PhoneContactModel;
import com.bravevel.bravevel.utils.HashList;
import com.bravevel.bravevel.utils.KeySort;

import net.sourceforge.pinyin4j.PinyinHelper;

public class SortContactPhotoList {

	private HashList<String, PhoneContactModel> hashList;

	public SortContactPhotoList() {

		hashList = new HashList<String, PhoneContactModel>(
				new KeySort<String, PhoneContactModel>() {
					public String getKey(PhoneContactModel value) {
						return getFirstChar(value);
					}
				});
	}

	public String getFirstChar(PhoneContactModel model) {
		String sortId = null;
		if (null != model.getName()
				&& !"".equals(model.getName())) {
			// Only the first character counts, so the name "Anna" and a name starting with 安 both
			// land under A.
			char firstChar = model.getName().charAt(0);

			String[] targetArray = PinyinHelper.toHanyuPinyinStringArray(firstChar);

			 if (null == targetArray) {

				if (firstChar >= 'a' && firstChar <= 'z') {
					firstChar -= 32;
				}
				if (firstChar >= 'A' && firstChar <= 'Z') {
					sortId = String.valueOf(firstChar);
				} else {
					sortId = "#";
				}

			} else {
				// Takes the first letter of the first pinyin reading and uppercases it by
				// subtracting 32, for example 'w' becomes 'W'.
				sortId = String.valueOf((char) (targetArray[0].charAt(0) - 32));
			}
		} else {
			// A null or empty name goes under #; this class has no starred section.
			sortId = "#";
		}
		return sortId;
	}

	public HashList<String, PhoneContactModel> getHashList() {
		return hashList;
	}

}
