/*
 * Row holder for the received-campaign layout: createItemView adds address and ratio text views to
 * the parent's lookups, and onBindViewHolder leaves all binding to BaseCampaignMrgHolder.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;

/**
 * 
 * 回执确认-item界面
 * 
 * 
 */
public class CampaignReceivedHolder extends BaseCampaignMrgHolder {

    /**
     * Layout resource paired with this holder; campaign_address and campaign_radio must be ids in
     * it, since findViewById returns null otherwise.
     */
    public static final int LAYOUT_ID = R.layout.list_item_received_campaign;
    // 地址
    private TextView campaign_address;
    // 回执率
    private TextView campaign_radio;

    public CampaignReceivedHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void createItemView(View v) {
        super.createItemView(v);
        campaign_address = (TextView) v.findViewById(R.id.campaign_address);
        campaign_radio = (TextView) v.findViewById(R.id.campaign_radio);
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel dataModel, int position) {
        super.onBindViewHolder(dataModel, position);

    }

}
