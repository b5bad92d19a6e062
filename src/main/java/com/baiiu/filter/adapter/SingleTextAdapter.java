/*
 * Base list adapter whose rows are single checked text views. getView inflates lv_item_filter only
 * when a row is not being recycled and casts its root to FilterCheckedTextView. Subclasses supply
 * each row's checked state through initCheckedTextView and its text through provideText.
 */
package com.baiiu.filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baiiu.filter.util.UIUtil;
import com.baiiu.filter.view.FilterCheckedTextView;
import com.mirinix.lib.R;

import java.util.List;

/**
 * 该类描述的是: 对于单个TextView的adapter
 */
public abstract class SingleTextAdapter<T> extends BaseBaseAdapter<T> {

    private LayoutInflater inflater;

    public SingleTextAdapter(List<T> list, Context context) {
        super(list, context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T t = list.get(position);

        FilterCheckedTextView textView;

        if (convertView == null) {
            // Inflated without a parent, so the layout root must itself be a FilterCheckedTextView
            // for the cast below. The 45dp height is set only here, and recycled rows keep it.
            convertView = inflater.inflate(R.layout.lv_item_filter, null);
            textView = (FilterCheckedTextView) convertView;
            textView.setPadding(UIUtil.dp(context, 15), 0, 0, 0);
            textView.setHeight(UIUtil.dp(context, 45));
        } else {
            textView = (FilterCheckedTextView) convertView;
        }

        // The subclass hook runs before setText, so any text it sets is replaced by provideText.
        this.initCheckedTextView(textView, t);
        textView.setText(provideText(t));

        // The 15dp left padding is reapplied on every bind after initCheckedTextView, so padding a
        // subclass sets there is overwritten.
        int padding = UIUtil.dp(context, 15);
        textView.setPadding(padding, 0, 0, 0);

        return convertView;
    }

    public abstract String provideText(T t);

    public abstract void initCheckedTextView(FilterCheckedTextView checkedTextView, T t);

}
