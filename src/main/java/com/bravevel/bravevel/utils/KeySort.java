/*
 * Gives the key of type K taken from a value of type V.
 */
package com.bravevel.bravevel.utils;

public interface KeySort<K, V> {
    K getKey(V value);
}
