/*
 * Row holder for the paid-campaign layout: it adds a payment status view to the parent's lookups
 * and leaves all binding to BaseCampaignMrgHolder.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.view.View;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.view.ItemMoneyStatus;

/**
 * 
 * 我的招聘会-已付款界面
 * 
 */
public class CampaignPaidHolder extends BaseCampaignMrgHolder {
    /**
     * Layout resource paired with this holder; money_status must be an id in it for the lookup to
     * find the view.
     */
    public static final int LAYOUT_ID = R.layout.list_item_paid_campaign;
    // 付款状态
    private ItemMoneyStatus money_status;

    public CampaignPaidHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void createItemView(View v) {
        super.createItemView(v);
        money_status = (ItemMoneyStatus) v.findViewById(R.id.money_status);
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel dataModel, int position) {
        super.onBindViewHolder(dataModel, position);
    }
}
