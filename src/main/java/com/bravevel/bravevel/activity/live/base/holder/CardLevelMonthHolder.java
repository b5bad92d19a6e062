/*
 * Header row for one month group in the score list. It reuses LevelInfoModel and shows only its
 * name as the month text.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemViewHolder;
import com.bravevel.bravevel.model.LevelInfoModel;

/**
 * 云积分月列表头
 */
public class CardLevelMonthHolder extends RecyclerItemViewHolder {

    public static final int layout_level_month = R.layout.layout_level_month; //视图id


    public View v;
    private DisplayImageOptions options;
    public Context context;


    public CardLevelMonthHolder(Context context, View itemView) {
        super(context, itemView);
        this.context = context;

    }

    @Override
    public void createItemView(View itemView) {
        v = itemView;
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel model, int position) {
        LevelInfoModel card = (LevelInfoModel) model;

        // Only the root view is cached, so the month TextView is looked up again on every bind.
        TextView tv=(TextView)v.findViewById(R.id.month);
        tv.setText(card.getName());

    }



}
