/*
 * Fills the red packet header on a single packet's detail page. createItemView lets the base class
 * find the views, then shows the money status, wallet link and divider and hides the packet count.
 * onBindViewHolder first checks whether the signed-in user created the packet. It then sets the
 * creator's avatar and name, then the received amount and wallet link, and last the status line.
 * The status line shows different content for the creator and for other users.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.model.DpromotionInfoModel;
import com.bravevel.bravevel.utils.NumberFormatUtils;

public class RedPacketDetailHeaderHolder extends RedPacketHeaderBaseHolder {

	public RedPacketDetailHeaderHolder(Context context, View view) {
		super(context, view);
	}

	@Override
	public void createItemView(View view) {
		super.createItemView(view);
		status_money.setVisibility(View.VISIBLE);
		saved_to_wallet.setVisibility(View.VISIBLE);
		line.setVisibility(View.VISIBLE);
		campaign_red_packet_count.setVisibility(View.GONE);
	}

	@Override
	public void onBindViewHolder(RecyclerDataModel dataModel, int position) {
		DpromotionInfoModel model = (DpromotionInfoModel) dataModel;
		boolean redPacketByMe = false;
		// A null user id on the local record counts as not being the creator.
		if (dto.getUserId() != null && dto.getUserId().equals(model.getCreate_user_id())) {
			redPacketByMe = true;
		}
		resolveNameAndHead(model);
		resolveSave2Wallet(model, redPacketByMe);
		resolveRedPacketDetail(model, redPacketByMe);
	}

	private void resolveRedPacketDetail(DpromotionInfoModel model, boolean redPacketByMe) {
		if (redPacketByMe) {
			// The creator sees counts, amounts and platform commission. Any other user only sees
			// how many of the packets were received.
			status_money.setStatus(model.getCount(), model.getReceived_count(), model.getAmount(),
					model.getReceived_amount(),model.getPlatform_commission());
		} else {
			status_money.setReceiverStatus(model.getCount(), model.getReceived_count());
		}
	}

	private void resolveSave2Wallet(DpromotionInfoModel model, boolean redPacketByMe) {
		// Cleared first so a recycled header starts without the placeholder. The zero branch sets
		// it back to INVISIBLE, which keeps its space in the layout.
		nothing_view.setVisibility(View.GONE);
		// Only a positive received amount shows the number and the wallet link. Zero or a negative
		// amount hides both.
		if (model.getReceive_amount() > 0) {
			amount.setVisibility(View.VISIBLE);
			yuan.setVisibility(View.VISIBLE);
			amount.setText(NumberFormatUtils.keepDoubleFormat(model.getReceive_amount()));
			save2WalletEnable();
		} else {
			amount.setVisibility(View.GONE);
			yuan.setVisibility(View.GONE);
			save2WalletDisable();
			nothing_view.setVisibility(View.INVISIBLE);
		}
		// The font is only measured and shrunk when the amount is on screen.
		if (amount.getVisibility() == View.VISIBLE) {
			resetSize4TooLongTxt();
		}
	}

	private void save2WalletEnable() {
		saved_to_wallet.setVisibility(View.VISIBLE);
		// Each bind replaces any earlier listener. The disable path clears it, so a hidden link
		// has no click handler.
		saved_to_wallet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpUtils.goWalletAccountDetail(getContext());
			}
		});
	}

	private void save2WalletDisable() {
		saved_to_wallet.setVisibility(View.GONE);
		saved_to_wallet.setOnClickListener(null);
	}

	private void resolveNameAndHead(DpromotionInfoModel model) {
		// The creator's photo URL gets a fixed image-processing suffix that asks for width 120.
		ImageLoader.getInstance().displayImage(model.getCreate_user_profile_photo() + "?imageView2/2/w/120", avatar_imv,
				PostHelper.getDefaultDisplayImageOptionsHead(getContext()));
		who_get.setText(model.getCreate_user_name() + "的红包");
	}
	
	
	

}
