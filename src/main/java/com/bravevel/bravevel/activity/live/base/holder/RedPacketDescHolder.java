/*
 * Binds one trade-detail row of a red packet list: the formatted trade time, the amount with a
 * yuan sign, and a divider chosen by whether the row is last. Views are found once in
 * createItemView and reused on every bind, so createItemView must run before onBindViewHolder.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemViewHolder;
import com.bravevel.bravevel.model.PromotionGeneralModel;
import com.bravevel.bravevel.utils.NumberFormatUtils;

public class RedPacketDescHolder extends RecyclerItemViewHolder{

	/**
	 * Layout resource the row view is expected to be inflated from.
	 */
	public static final int RED_PACKET_DESCRIPTION = R.layout.list_item_red_packet;
	private TextView title; 
	private TextView time;
	private TextView money;
	private View line_full ;
	private View line_normal;
	public RedPacketDescHolder(Context context, View view) {
		super(context, view);
	}

	@Override
	public void createItemView(View view) {
		title = (TextView) view.findViewById(R.id.title);
		time = (TextView) view.findViewById(R.id.time);
		money = (TextView) view.findViewById(R.id.money);
		line_full = view.findViewById(R.id.line_full);
		line_normal = view.findViewById(R.id.line_normal);
	}

	@Override
	public void onBindViewHolder(RecyclerDataModel dataModel, int position) {
		// The cast throws ClassCastException if the adapter hands this holder any model other than
		// a TradeDetail.
		PromotionGeneralModel.TradeDetail model = (PromotionGeneralModel.TradeDetail)dataModel;
		time.setText(PostHelper.getDateTime(model.getTrade_time()));
		money.setText("¥"+NumberFormatUtils.keepDoubleFormat(model.getAmount()));
		// Both dividers are set in each branch, so a recycled row never keeps the previous row's
		// state. Only the last row shows the full-width line.
		if(model.isLastPosition()){
			line_full.setVisibility(View.VISIBLE);
			line_normal.setVisibility(View.GONE);
		}else{
			line_full.setVisibility(View.GONE);
			line_normal.setVisibility(View.VISIBLE);
		}
	}

}
