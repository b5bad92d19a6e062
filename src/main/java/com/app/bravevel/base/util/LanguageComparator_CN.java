package com.app.bravevel.base.util;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Comparator;

/**
 * 中文按拼音排序: Chinese characters compare by their pinyin, other characters as they are,
 * ignoring case ("北京" before "上海", "abc" equal to "ABC").
 */
public class LanguageComparator_CN implements Comparator<String> {

    public int compare(String ostr1, String ostr2) {
        return toSortKey(ostr1).compareToIgnoreCase(toSortKey(ostr2));
    }

    private static String toSortKey(String str) {
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
            if (readings != null && readings.length > 0) {
                sb.append(readings[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
