/*
 * Builds the heading row of a RecyclerView grid in code, with no layout file: the holder's
 * itemView is a grey 13sp TextView, and bind puts the heading text into it.
 */
package com.baiiu.dropdownmenu.view.betterDoubleGrid.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baiiu.filter.util.UIUtil;

/**
 * Group heading row of the filter grid.
 */
public class TitleViewHolder extends RecyclerView.ViewHolder {

    public TitleViewHolder(Context context, ViewGroup parent) {
        // makeView is static because the view must exist before super can be called, when no
        // instance field is usable yet.
        super(makeView(context));
    }

    private static TextView makeView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(0xFF999999);
        int pad = UIUtil.dp(context, 10);
        // The bottom padding is half of the other sides; for example, 10dp at density 2 gives 20px
        // on three sides and 10px below.
        textView.setPadding(pad, pad, pad, pad / 2);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    public void bind(String title) {
        ((TextView) itemView).setText(title);
    }
}
