/*
 * Binds one receiver row of a red packet detail list: the receiver's avatar, name, formatted time
 * and amount with a yuan sign, plus a divider chosen by whether the row is last. Views found once
 * in createItemView are reused for every bind.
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
import com.bravevel.bravevel.model.RedPacketUserModel;
import com.bravevel.bravevel.utils.NumberFormatUtils;

public class RedPacketUserHolder extends RecyclerItemViewHolder {

	/**
	 * Layout resource the row view is expected to be inflated from.
	 */
	public static final int RED_PACKET_USER = R.layout.list_item_red_packet_detail;
	private ImageView avatar_imv;
	private TextView user_name;
	private TextView time;
	private TextView red_packet_money;
	private View normal_line;
	private View full_line;

	public RedPacketUserHolder(Context context, View view) {
		super(context, view);
	}

	@Override
	public void createItemView(View view) {
		avatar_imv = (ImageView) view.findViewById(R.id.avatar_imv);
		user_name = (TextView) view.findViewById(R.id.user_name);
		time = (TextView) view.findViewById(R.id.time);
		red_packet_money = (TextView) view.findViewById(R.id.red_packet_money);
		normal_line = view.findViewById(R.id.normal_line);
		full_line = view.findViewById(R.id.full_line);
	}

	@Override
	public void onBindViewHolder(RecyclerDataModel dataModel, int position) {
		RedPacketUserModel model = (RedPacketUserModel) dataModel;

		// The profile photo URL is passed unchanged, unlike in the header holders, which append a
		// width suffix.
		ImageLoader.getInstance().displayImage(model.getProfile_photo(), avatar_imv,
				PostHelper.getDefaultDisplayImageOptionsHead(getContext()));
		// Both dividers are set on every bind, so a recycled row drops the previous row's state.
		// Only the last row shows the full-width line.
		if(model.isLastPosition()){
			full_line.setVisibility(View.VISIBLE);
			normal_line.setVisibility(View.GONE);
		}else{
			full_line.setVisibility(View.GONE);
			normal_line.setVisibility(View.VISIBLE);
		}
		user_name.setText(model.getUser_name());
		time.setText(PostHelper.getDateTime(model.getCreate_time()));
		// The yuan sign is prefixed to the keepDoubleFormat output.
		red_packet_money.setText("¥"+NumberFormatUtils.keepDoubleFormat(model.getAmount()));
	}
}
