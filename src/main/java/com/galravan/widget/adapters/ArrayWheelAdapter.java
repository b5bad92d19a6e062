/*
 * Adapts an array into views for a wheel widget: each index inside the array becomes a centred,
 * single-line TextView showing that item's text, and a TextView passed back for reuse is refilled
 * rather than replaced. Text color and size are stored on the adapter and applied on every getItem
 * call. Changing either one calls onChanged on each registered observer so the wheel can rebuild
 * its views.
 */
package com.galravan.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel items from an array: each item is a centred line of text (the item's toString), in the
 * text size (sp) and color set on the adapter.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    /**
     * An ARGB color int, used as it is by setTextColor.
     */
    public static final int DEFAULT_TEXT_COLOR = 0xFF101010;
    /**
     * Size in sp, because it is always applied with COMPLEX_UNIT_SP.
     */
    public static final int DEFAULT_TEXT_SIZE = 18;

    private final Context context;
    private final T[] items;
    private int textColor = DEFAULT_TEXT_COLOR;
    private int textSize = DEFAULT_TEXT_SIZE;
    /**
     * Duplicates are not checked, so an observer registered twice is told twice, and each
     * unregister removes one entry.
     */
    private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        notifyDataChanged();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        notifyDataChanged();
    }

    /** Text of item index, or null outside the array. */
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < items.length) {
            T item = items[index];
            // CharSequence items are returned unchanged, which keeps any spans; other items go
            // through String.valueOf, so a null element shows as "null".
            return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= items.length) {
            return null;
        }
        // Size and color are set again even on a reused view, because either may have changed
        // since that view was made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setTextColor(textColor);
        view.setText(getItemText(index));
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
        // Only the text is cleared; a reused view keeps its earlier size and color.
        view.setText("");
        return view;
    }

    private TextView newTextView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setTextColor(textColor);
        view.setSingleLine(true);
        // Converts 8dp to pixels, truncated; for example, density 2.0 gives 16 px above and below
        // the text.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    private void notifyDataChanged() {
        // Iterates over a copy so an observer that unregisters inside onChanged does not change
        // the list being looped over.
        for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
            observer.onChanged();
        }
    }
}
