/*
 * A base list adapter that always holds a non-null list, so the count, item and id lookups need no
 * null checks; subclasses supply only getView.
 */
package com.baiiu.filter.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of T; subclasses make the row views. A null list counts as empty.
 */
public abstract class BaseBaseAdapter<T> extends BaseAdapter {

    protected List<T> list;
    protected Context context;

    public BaseBaseAdapter(List<T> list, Context context) {
        this.list = list != null ? list : new ArrayList<T>();
        this.context = context;
    }

    public void setList(List<T> list) {
        // Replacing the list is followed by notifyDataSetChanged so the attached list view redraws
        // with the new rows.
        this.list = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so a row's id changes whenever the list changes.
        return position;
    }
}
