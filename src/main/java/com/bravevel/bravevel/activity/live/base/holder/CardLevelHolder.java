/*
 * Binds one score entry (LevelInfoModel) on the home page card, showing the name after two spaces,
 * a signed grade and its postfix. Only the root view is cached, and the text views are looked up
 * on each bind.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemViewHolder;
import com.bravevel.bravevel.model.LevelInfoModel;

/**
 * 首页个人云积分成绩
 */
public class CardLevelHolder extends RecyclerItemViewHolder {

    public static final int LAYOUT_CARD_LEVEL = R.layout.layout_card_level; //视图id


    public View v;
    private DisplayImageOptions options;
    public Context context;


    public CardLevelHolder(Context context, View itemView) {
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

        TextView tvName = (TextView) v.findViewById(R.id.name);
        TextView tvValue = (TextView) v.findViewById(R.id.value);

        tvName.setText("  "+card.getName());
        TextView grade=(TextView)v.findViewById(R.id.grade);
        System.out.print(card.getGrade().indexOf("-"));
        // A grade containing "-" anywhere is shown as is, and any other grade gets a "+" in front:
        // "5" shows "+5" and "-3" stays "-3". Concatenating the Html.fromHtml result with a string
        // turns it into plain text, so any markup styling is dropped.
        if(card.getGrade().indexOf("-")>=0)
        {
            tvValue.setText(""+ Html.fromHtml(card.getGrade()));
        }else {
            tvValue.setText("+"+ Html.fromHtml(card.getGrade()));
        }
        grade.setText(card.getPostfix());

    }



}
