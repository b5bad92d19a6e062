/*
 * A list row holder that shows a post's first picture, title, summary, amount and date range.
 * createItemView looks up the views once, and onBindViewHolder fills them from a PostsInfoModel
 * using PostHelper's formatters and the shared ImageLoader.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemViewHolder;
import com.bravevel.bravevel.model.PostsInfoModel;

public abstract class BaseCampaignMrgHolder extends RecyclerItemViewHolder {
    private ImageView campaign_image;
    private ImageView tag_icon;
    private TextView title;
    private TextView content;
    private TextView money;
    private TextView date;


    public BaseCampaignMrgHolder(Context context, View itemView) {
        super(context, itemView);
    }


    /**
     * Must run before onBindViewHolder, which uses these fields without null checks.
     */
    @Override
    public void createItemView(View view) {
        this.campaign_image = (ImageView) view.findViewById(R.id.campaign_image);
        this.tag_icon = (ImageView) view.findViewById(R.id.tag_icon);
        this.title = (TextView) view.findViewById(R.id.title);
        this.content = (TextView) view.findViewById(R.id.content);
        this.money = (TextView) view.findViewById(R.id.money);
        this.date = (TextView) view.findViewById(R.id.date);
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel bean, int position) {
        // The bound item must be a PostsInfoModel, or this cast throws ClassCastException.
        PostsInfoModel postInfo = (PostsInfoModel) bean;
        // Uses only the first picture, so getPictures() must be non-null with at least one entry
        // or this line throws.
        ImageLoader.getInstance().displayImage(postInfo.getPictures().get(0).getUrl(), campaign_image, PostHelper.getDefaultDisplayImageOptions());
        title.setText(postInfo.getTitle());
        content.setText(postInfo.getSummary());
        money.setText(PostHelper.getMoneyToString(getContext(), postInfo.getIntent_amount(), postInfo.getIntent_amount_units()));
        date.setText(PostHelper.getHuoTimeToString(getContext(), postInfo.getIntent_start_date(), postInfo.getIntent_end_date()));
    }
}
