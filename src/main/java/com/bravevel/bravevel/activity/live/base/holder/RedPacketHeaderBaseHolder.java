/*
 * Shared base for the red packet headers. It finds the header views, loads the signed-in user's
 * local record, and shrinks the amount text when it would overflow. The constructor reads the
 * stored user info, looks the person up through an ORMLite helper, and works out a width budget
 * from the screen. Subclasses call super.createItemView before touching any view field. They may
 * call resetSize4TooLongTxt after setting the amount text.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerItemViewHolder;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ViewUtils;
import com.bravevel.bravevel.view.ItemMoneyStatus;

public abstract class RedPacketHeaderBaseHolder extends RecyclerItemViewHolder {

	public static final int RED_PACKET_HEADER = R.layout.layout_red_packet_header;
	protected ImageView avatar_imv;
	protected TextView who_get;
	protected TextView amount;
	protected TextView yuan;
	protected TextView campaign_red_packet_count;
	protected TextView saved_to_wallet;
	protected ItemMoneyStatus status_money;
	protected View line;
	protected View nothing_view;
	/**
	 * Pixel width that the amount plus the currency label may take up: the screen width minus 15
	 * dp.
	 */
	private int amountViewSize;
	protected UserModel userModel;
	protected Person dto;

	public RedPacketHeaderBaseHolder(Context context, View view) {
		super(context, view);
		userModel = AgentSharedPreferences.getUserInfo(context);
		// OpenHelperManager counts references, so every getHelper must be matched by a
		// releaseHelper. The finally block releases it even when the lookup throws.
		DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
		try {
			PersonLogic personLogic = new PersonLogic(helper);
			dto = personLogic.selectByUserId(userModel.getUser_id());
		} finally {
			OpenHelperManager.releaseHelper();
		}
		
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		int width = AgentUtils.getScreenWidth((Activity) getContext());
		amountViewSize = width - AgentUtils.dip2px(getContext(), 15);
	}

	@Override
	public void createItemView(View view) {
		avatar_imv = (ImageView) view.findViewById(R.id.avatar_imv);
		who_get = (TextView) view.findViewById(R.id.who_get);
		amount = (TextView) view.findViewById(R.id.amount);
		campaign_red_packet_count = (TextView) view.findViewById(R.id.campaign_red_packet_count);
		saved_to_wallet = (TextView) view.findViewById(R.id.saved_to_wallet);
		yuan = (TextView) view.findViewById(R.id.yuan);
		status_money = (ItemMoneyStatus) view.findViewById(R.id.status_money);
		line = view.findViewById(R.id.line);
		nothing_view = view.findViewById(R.id.nothing_view);
	}

	protected void resetSize4TooLongTxt() {
		/**
		 * 这里判断amount 过长，过长设置较小字体
		 */
		int txtSize = (int) ViewUtils.getTextSize(amount, amount.getText().toString());
		int yuanSize = (int) ViewUtils.getTextSize(yuan, yuan.getText().toString());

		// Each pass lowers the amount font by 8 px and measures again. The label is measured once,
		// since only the amount changes. Example: on a 1080 px screen at 3x density, 15 dp is 45
		// px, so the budget is 1035. An amount of 1000 plus a label of 60 gives 1060, so the font
		// shrinks until the sum is at most 1035.
		while (txtSize + yuanSize > amountViewSize) {
			amount.setTextSize(TypedValue.COMPLEX_UNIT_PX, amount.getTextSize() - 8);
			txtSize = (int) ViewUtils.getTextSize(amount, amount.getText().toString());
		}
	}

}
