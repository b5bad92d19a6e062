/*
 * Binds one row of the level table from a CardLevelItemModel, showing a score range, the row's
 * cloud icons through ItemCloudLayout, and a background color. The root view is stored in both the
 * constructor and createItemView, and the children are looked up on each bind.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemViewHolder;
import com.bravevel.bravevel.model.CardLevelItemModel;
import com.bravevel.bravevel.view.ItemCloudLayout;

/**
 * 云积分等级列表
 */
public class CardLevelItemHolder extends RecyclerItemViewHolder {

    public static final int activity_cloud_level_item = R.layout.activity_cloud_level_item; //视图id


    public View v;
    private DisplayImageOptions options;
    public Context context;


    public CardLevelItemHolder(Context context, View itemView) {
        super(context, itemView);
        this.context = context;
        v=itemView;
    }

    @Override
    public void createItemView(View itemView) {
        v = itemView;
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel model, int position) {
        CardLevelItemModel card = (CardLevelItemModel) model;


        TextView scope=(TextView)v.findViewById(R.id.scope);
        // The range reads up分-down分. A down value of 9999 marks the top level and replaces the
        // text, so up 500 with down 9999 shows "500分以上".
        scope.setText(card.getUp()+"分-"+card.getDown()+"分");
        if(card.getDown()==9999)
            scope.setText(card.getUp()+"分以上");
        ItemCloudLayout item=(ItemCloudLayout)v.findViewById(R.id.itemCloudLayout);
        item.setIcon(card.getCount(),card.getImg());
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, so
        // getBackColor must return a form such as "#RRGGBB".
        v.setBackgroundColor(Color.parseColor(card.getBackColor()));

    }



}
