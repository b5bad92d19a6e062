package com.bravevel.bravevel.utils;

import com.app.yunhuoer.base.util.PinyinUtil;
import com.bravevel.bravevel.model.ContactModel;

import java.util.Comparator;

/**
 * Orders the members of a group by the pinyin of their name in the group (contact name), then
 * by member id, so members with the same name keep one order.
 */
public class GroupContactComparator_CN implements Comparator<ContactModel> {

    public int compare(ContactModel c1, ContactModel c2) {
        int byName = PinyinUtil.getPinYin(c1.getContactName()).compareToIgnoreCase(
                PinyinUtil.getPinYin(c2.getContactName()));
        if (byName != 0) {
            return byName;
        }
        String id1 = c1.getContactId() == null ? "" : c1.getContactId();
        String id2 = c2.getContactId() == null ? "" : c2.getContactId();
        return id1.compareTo(id2);
    }
}
