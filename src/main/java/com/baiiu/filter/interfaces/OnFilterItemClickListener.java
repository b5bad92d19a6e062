package com.baiiu.filter.interfaces;

/**
 * A row of a filter list was tapped.
 */
public interface OnFilterItemClickListener<T> {
    void onItemClick(T item, int position);
}
