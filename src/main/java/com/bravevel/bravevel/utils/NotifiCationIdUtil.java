/*
 * Holds two process-wide lists of integer ids in one lazily created instance. The getters return
 * the live lists, so callers add and remove ids on shared state directly; setMsgIdList replaces
 * one list.
 */
package com.bravevel.bravevel.utils;

import java.util.ArrayList;

public class NotifiCationIdUtil {

    private ArrayList<Integer> msgIdList = new ArrayList<Integer>();
    private ArrayList<Integer> idList = new ArrayList<Integer>();

    public ArrayList<Integer> getMsgIdList() {
        return msgIdList;
    }

    public void setMsgIdList(ArrayList<Integer> msgIdList) {
        this.msgIdList = msgIdList;
    }

    public ArrayList<Integer> getIdList() {
        return idList;
    }

    private static NotifiCationIdUtil instance;

    public static NotifiCationIdUtil getInstance() {
        if (instance == null)
            instance = new NotifiCationIdUtil();
        return instance;
    }


}
