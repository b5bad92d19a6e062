/*
 * Binds the combined grid list to a RecyclerView, with a title holder for FilterTitle entries and
 * an item holder for the rest. Each item holder gets a boolean along with its model. The boolean
 * is true everywhere except the linked range, where it follows the link item's isSelected flag, so
 * the second group changes with the first group's choice.
 */
package com.baiiu.dropdownmenu.view.betterDoubleGrid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.baiiu.dropdownmenu.entity.FilterModel;
import com.baiiu.dropdownmenu.entity.FilterTitle;
import com.baiiu.dropdownmenu.view.betterDoubleGrid.holder.ItemViewHolder;
import com.baiiu.dropdownmenu.view.betterDoubleGrid.holder.TitleViewHolder;

import java.util.List;

public class DoubleGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType only returns these two ids, so onCreateViewHolder always builds a holder.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;

    private Context mContext;
    private List<FilterModel> datalist;
    private View.OnClickListener mListener;

    /**
     * All three default to -1. Any -1 turns linking off, and every item then binds with true.
     */
    private int linkPos = -1;
    private int startLinkSize = -1;
    private int endLinkSize = -1;

    public DoubleGridAdapter(Context context, List<FilterModel> data, int linkPos, int startLinkSize, int endLinkSize, View.OnClickListener listener) {
        mContext = context;
        this.datalist = data;
        this.mListener = listener;
        this.linkPos = linkPos;
        this.startLinkSize = startLinkSize;
        this.endLinkSize = endLinkSize;
    }

    @Override
    public int getItemViewType(int position) {
        return datalist.get(position) instanceof FilterTitle ? TYPE_TITLE : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_TITLE:
                holder = new TitleViewHolder(mContext, parent);
                break;
            case TYPE_ITEM:
                holder = new ItemViewHolder(mContext, parent, mListener);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            FilterTitle filterTitle = (FilterTitle) datalist.get(position);
            titleViewHolder.bind(filterTitle.getTitle());
        } else {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            //联动位置
            if (linkPos != -1 && startLinkSize != -1 && endLinkSize != -1) {
                // For example, with linkPos 2 and bounds 5 and 9, positions 5 through 9 bind with
                // the flag at position 2, while position 10 binds with true.
                if (position >= startLinkSize && position <= endLinkSize) {
                    if (datalist.get(linkPos).isSelected()) {
                        itemViewHolder.bind(datalist.get(position), true);
                    } else {
                        itemViewHolder.bind(datalist.get(position), false);
                    }
                } else {
                    itemViewHolder.bind(datalist.get(position), true);
                }
            } else {
                itemViewHolder.bind(datalist.get(position), true);
            }
        }
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }
}
