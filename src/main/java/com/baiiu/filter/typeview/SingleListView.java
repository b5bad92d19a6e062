/*
 * A ListView in single-choice mode that passes each row tap on as the adapter's item plus its
 * index. The adapter given to adapter() is both the list's adapter and the store that setList
 * fills and taps read from, so adapter() must be called before setList or any tap.
 */
package com.baiiu.filter.typeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baiiu.filter.adapter.BaseBaseAdapter;
import com.baiiu.filter.interfaces.OnFilterItemClickListener;

import java.util.List;

/**
 * Single-choice list of a filter menu. Built fluently: adapter(..).onItemClick(..), then
 * setList(list, checkedPosition).
 */
public class SingleListView<T> extends ListView implements AdapterView.OnItemClickListener {

    private BaseBaseAdapter<T> mAdapter;
    private OnFilterItemClickListener<T> mOnItemClickListener;

    public SingleListView(Context context) {
        this(context, null);
    }

    public SingleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Single-choice mode lets the list keep one checked row, which setList sets and a tap
        // moves.
        setChoiceMode(CHOICE_MODE_SINGLE);
        setDivider(new ColorDrawable(0xFFE5E5E5));
        setDividerHeight(1);
        // A transparent selector leaves no highlight on a pressed row.
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setBackgroundColor(Color.WHITE);
        // The view listens to its own item clicks and passes them to the listener set through
        // onItemClick.
        setOnItemClickListener(this);
    }

    public SingleListView<T> adapter(BaseBaseAdapter<T> adapter) {
        this.mAdapter = adapter;
        setAdapter(adapter);
        return this;
    }

    public SingleListView<T> onItemClick(OnFilterItemClickListener<T> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
        return this;
    }

    /** Shows the list with the row at checkedPosition checked (-1 for none). */
    public void setList(List<T> list, int checkedPosition) {
        mAdapter.setList(list);
        if (checkedPosition != -1) {
            setItemChecked(checkedPosition, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is looked up by position in the adapter's current list; if no listener is set,
        // the tap is dropped.
        T item = mAdapter.getItem(position);
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(item, position);
        }
    }
}
