/*
 * Title row of the level table whose content comes entirely from its layout. Binding only keeps
 * the root view, and onBindViewHolder leaves the inflated views untouched, so any model passed in
 * is ignored.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemViewHolder;

/**
 * 云积分等级title
 */
public class CardLevelItemTopHolder extends RecyclerItemViewHolder {

    /**
     * Layout id that also serves as this row's view type.
     */
    public static final int activity_cloud_level_item_top= R.layout.activity_cloud_level_item_top; //视图id


    public View v;
    private DisplayImageOptions options;
    public Context context;


    public CardLevelItemTopHolder(Context context, View itemView) {
        super(context, itemView);
        this.context = context;
    }

    @Override
    public void createItemView(View itemView) {
        v = itemView;
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel model, int position) {

    }



}
