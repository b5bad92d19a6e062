/*
 * Pairs a HashMap with a list of keys kept in first-insertion order, so values can be read either
 * by key or by position. put appends a key only the first time it is seen, and remove and clear
 * update both structures together.
 */
package com.app.bravevel.base.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类说明：序列映射，可随机读取,位置即是经过排序后的进行管理
 */

public class SequenceMap<K, V> {

    private HashMap<K, V> mData = new HashMap<K, V>();
    private ArrayList<K> mKeys = new ArrayList<K>();
    
    public K getKey(int position) {
        // A position at or past the end yields null; a negative one still reaches ArrayList.get
        // and throws.
        return (position) < mKeys.size() ? mKeys.get(position) : null;
    }

    public ArrayList<K> getKeys() {
        return mKeys;
    }
    
    public V getObject(K key) {
        return mData.get(key);
    }
    
    public V getObject(int position) {
        if ((position) < mKeys.size()) {
            K key = mKeys.get(position);
            return mData.get(key);
        }
        return null;
    }
    
    public void put(K key, V value) {
        mData.put(key, value);
        if (!mKeys.contains(key)) {
            mKeys.add(key);
        }
    }

    public void remove(K key) {
        mData.remove(key);
        mKeys.remove(key);
    }
    
    public boolean containsKey(K key) {
    	return mData.containsKey(key)&&mKeys.contains(key);
    }
    
    public int size() {
        return Math.min(mData.size(), mKeys.size());
    }
    
    public void clear() {
        mData.clear();
        mKeys.clear();
    }
}
