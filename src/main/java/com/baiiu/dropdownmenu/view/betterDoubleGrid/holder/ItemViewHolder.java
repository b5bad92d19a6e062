/*
 * Holds one grid cell of a RecyclerView: it inflates holder_item, finds the checked text view and
 * its layout, and on each bind copies a FilterModel into the text view. The model is stored both
 * as the view's filter model and as its tag. The click listener given at construction is attached
 * again on every bind.
 */
package com.baiiu.dropdownmenu.view.betterDoubleGrid.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baiiu.dropdownmenu.entity.FilterModel;
import com.baiiu.filter.util.UIUtil;
import com.baiiu.filter.view.FilterCheckedTextView;
import com.mirinix.lib.R;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    private final FilterCheckedTextView textView;
    private final LinearLayout linearLayout;
    private View.OnClickListener mListener;

    public ItemViewHolder(Context mContext, ViewGroup parent, View.OnClickListener listener) {
        super(UIUtil.infalte(mContext, R.layout.holder_item, parent));
        textView = (FilterCheckedTextView) itemView.findViewById(R.id.tv_item);
        linearLayout = (LinearLayout) itemView.findViewById(R.id.tv_item_layout);
        this.mListener = listener;
    }

    public void bind(FilterModel filterModel, boolean pardSelected) {
        textView.setEnabled(pardSelected);
        // When pardSelected is false the cell is disabled and the model's own selected flag is
        // cleared too, so the stored state is reset, not just what is displayed.
        if (pardSelected) {
            textView.setChecked(filterModel.isSelected());
        } else {
            textView.setChecked(false);
            filterModel.setSelected(false);
        }
        textView.setFilterModel(filterModel);
        textView.setText(filterModel.getDesc());
        textView.setTag(filterModel);
        textView.setOnClickListener(this.mListener);
    }
}
