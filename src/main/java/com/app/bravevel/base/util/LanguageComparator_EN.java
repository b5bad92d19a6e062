/*
 * Orders strings alphabetically regardless of letter case, so "apple" sorts before "Banana".
 */
package com.app.bravevel.base.util;

import java.util.Comparator;

/**
 * 忽略大小写的字符串排序
 */
public class LanguageComparator_EN implements Comparator<String> {
	public int compare(String ostr1, String ostr2) {
		return ostr1.compareToIgnoreCase(ostr2);
	}
}
