package com.bravevel.bravevel.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Values grouped under the key that keySort gives each of them, e.g. contacts under the first
 * letter of their name. Groups keep the order in which their keys first came until
 * sortKeyComparator orders them.
 */
public class HashList<K, V> {

    private final KeySort<K, V> keySort;
    private final List<K> keys = new ArrayList<K>();
    private final HashMap<K, List<V>> groups = new HashMap<K, List<V>>();

    public HashList(KeySort<K, V> keySort) {
        this.keySort = keySort;
    }

    /** Adds value to the group of its key, making the group when it is new. */
    public boolean add(V value) {
        K key = keySort.getKey(value);
        List<V> group = groups.get(key);
        if (group == null) {
            group = new ArrayList<V>();
            groups.put(key, group);
            keys.add(key);
        }
        return group.add(value);
    }

    /** The number of groups. */
    public int size() {
        return keys.size();
    }

    /** The values of the group at index. */
    public List<V> getValueListIndex(int index) {
        return groups.get(keys.get(index));
    }

    public V getValueIndex(int groupIndex, int valueIndex) {
        return getValueListIndex(groupIndex).get(valueIndex);
    }

    /** The index of the group of key, or -1. */
    public int indexOfKey(K key) {
        return keys.indexOf(key);
    }

    public void sortKeyComparator(Comparator<K> comparator) {
        Collections.sort(keys, comparator);
    }
}
