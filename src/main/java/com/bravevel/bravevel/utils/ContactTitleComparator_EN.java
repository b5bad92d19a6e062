/*
 * Orders contact index titles: the search symbol first, then the star, then ordinary titles
 * compared case-insensitively, then the hash sign last. Equal non-null strings return 0 before any
 * special case is checked.
 */
package com.bravevel.bravevel.utils;

import java.util.Comparator;

public class ContactTitleComparator_EN implements Comparator<String> {

	public int compare(String ostr1, String ostr2) {
		if (ostr1 != null && ostr1.equals(ostr2)) {
			return 0;
		}
		//常用
		if ("★".equals(ostr1)) {
			//ostr1为常用的话
			if ("🔍".equals(ostr2)) {
				return 1;
			} else {
				return -1;
			}
		} else if ("★".equals(ostr2))
		{
			//ostr2为常用的话
			if ("🔍".equals(ostr1)) {
				return -1;
			} else {
				return 1;
			}
		}
		//#
		if ("#".equals(ostr1)) {
			return 1;
		} else if ("#".equals(ostr2)) {
			return -1;
		}
		if ("🔍".equals(ostr1)) {
			return -1;
		} else if ("🔍".equals(ostr2)) {
			return 1;
		}

		return ostr1.compareToIgnoreCase(ostr2);
	}
}
