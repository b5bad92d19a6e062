package com.bravevel.bravevel.utils;

import com.app.yunhuoer.base.util.PinyinUtil;
import com.bravevel.bravevel.model.ContactModel;

import java.util.Comparator;

/**
 * Orders contacts by the pinyin of the name shown for them (remark name, else contact name),
 * ignoring case.
 */
public class ContactComparator_CN implements Comparator<ContactModel> {

    public int compare(ContactModel c1, ContactModel c2) {
        return PinyinUtil.getPinYin(c1.getShowName()).compareToIgnoreCase(
                PinyinUtil.getPinYin(c2.getShowName()));
    }
}
