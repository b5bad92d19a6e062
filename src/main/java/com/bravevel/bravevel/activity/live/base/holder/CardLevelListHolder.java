/*
 * Binds one entry of the score history list from a LevelInfoModel, showing the name, a signed
 * grade, the postfix and the creation date. Only the root view is cached, and the text views are
 * looked up on each bind. The date comes from stringFromInterval.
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

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 首页个人云积分成绩
 */
public class CardLevelListHolder extends RecyclerItemViewHolder {

    public static final int LAYOUT_CARD_LEVEL_LIST = R.layout.layout_card_level_list; //视图id


    public View v;
    private DisplayImageOptions options;
    public Context context;


    public CardLevelListHolder(Context context, View itemView) {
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
        TextView tvDate = (TextView) v.findViewById(R.id.create_date);

        TextView grade=(TextView)v.findViewById(R.id.grade);
        tvName.setText(""+card.getName());
        // Same sign rule as the home card: a grade containing "-" is shown as is, any other grade
        // gets a leading "+", and Html.fromHtml output becomes plain text through concatenation.
        if(card.getGrade().indexOf("-")>=0)
        {
            tvValue.setText(""+ Html.fromHtml(card.getGrade()));
        }else {
            tvValue.setText("+"+ Html.fromHtml(card.getGrade()));
        }
        grade.setText(card.getPostfix());
        // getCreate_time must be a decimal string of epoch milliseconds, or Long.parseLong throws
        // NumberFormatException.
        tvDate.setText(stringFromInterval(Long.parseLong(card.getCreate_time())));

    }

    /**
     * Formats epoch milliseconds as year.month.day with a dot between each part, using the
     * device's default time zone and locale. A new formatter on each call means this static method
     * shares no mutable SimpleDateFormat state between threads.
     */
    public static String stringFromInterval(long time) {
        Date date = new Date(time);
        SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy.MM.dd");
        return dateFormat.format(date);
    }

}
