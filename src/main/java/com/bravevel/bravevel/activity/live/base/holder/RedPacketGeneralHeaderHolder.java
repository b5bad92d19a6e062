/*
 * Fills the red packet summary header for the signed-in user, showing either everything they
 * received or everything they sent. The avatar and name come from the local Person record that the
 * base class loaded. The totals and counts come from the model. After the text is set, the amount
 * font is shrunk until it fits.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.model.PromotionGeneralModel;
import com.bravevel.bravevel.utils.NumberFormatUtils;

public class RedPacketGeneralHeaderHolder extends RedPacketHeaderBaseHolder {

	public RedPacketGeneralHeaderHolder(Context context, View view) {
		super(context, view);
	}

	@Override
	public void createItemView(View view) {
		super.createItemView(view);
		// INVISIBLE rather than GONE, so the status row still takes up its space.
		status_money.setVisibility(View.INVISIBLE);
		line.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBindViewHolder(RecyclerDataModel dataModel, int position) {
		PromotionGeneralModel.General model = (PromotionGeneralModel.General) dataModel;

		ImageLoader.getInstance().displayImage(dto.getProfilephoto() + "?imageView2/2/w/120", avatar_imv,
				PostHelper.getDefaultDisplayImageOptionsHead(getContext()));
		// Type 1 selects the received totals. Any other value is treated as sent.
		if (model.getRedPacketType() == 1) {
			who_get.setText(dto.getName() + "共收到");
			amount.setText(NumberFormatUtils.keepDoubleFormat(model.getReceive_amount()));
			// The count fills the format placeholder of the promotion_red_packet_count string.
			campaign_red_packet_count.setText(
					String.format(getContext().getString(R.string.promotion_red_packet_count), model.getReceive_count()));
		} else {
			who_get.setText(dto.getName() + "共发出");
			amount.setText(NumberFormatUtils.keepDoubleFormat(model.getSend_amount()));
			campaign_red_packet_count.setText(
					String.format(getContext().getString(R.string.promotion_red_packet_count), model.getSend_count()));
		}
		resetSize4TooLongTxt();
	}

}
