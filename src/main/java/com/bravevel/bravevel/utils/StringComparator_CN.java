package com.bravevel.bravevel.utils;

import com.app.yunhuoer.base.util.PinyinUtil;

import java.util.Comparator;

/**
 * Orders strings by their pinyin, ignoring case.
 */
public class StringComparator_CN implements Comparator<String> {

    public int compare(String s1, String s2) {
        return PinyinUtil.getPinYin(s1).compareToIgnoreCase(PinyinUtil.getPinYin(s2));
    }
}
