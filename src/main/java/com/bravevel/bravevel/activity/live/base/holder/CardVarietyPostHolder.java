/*
 * Binds a VarietyPostModel to a card in a recycler list, showing its title, content, time, avatar,
 * amount, address, selection mark and bottom red-packet tip. createItemView looks up every child
 * view once, and onBindViewHolder then fills them and calls the resolve helpers in a fixed order.
 * That order matters: resolvePostTagLogoAndContent runs after resolveIntentAmount and makes the
 * money view visible again for type 1 and unknown types. The two DisplayImageOptions built in the
 * constructor are shared by every bind of this holder, and getAnimator supplies the card's
 * slide-in animation.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.CardSelectCampaignActivity;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemViewHolder;
import com.bravevel.bravevel.model.VarietyPostModel;
import com.bravevel.bravevel.utils.AgentUtils;

public class CardVarietyPostHolder extends RecyclerItemViewHolder {

	/** Holder LAYOUT_ID */
	public static final int LAYOUT_ID = R.layout.layout_card_variety_post;
	/**
	 * Card content container; this class only looks it up, and it is protected so subclasses can
	 * reach it.
	 */
	protected LinearLayout layout_card_content;
	/**
	 * Avatar display options for data source 1 and any source other than 2; built once in the
	 * constructor and reused on each bind.
	 */
	private DisplayImageOptions huoOptions;
	/**
	 * Avatar display options used only when the model's data source is 2.
	 */
	protected DisplayImageOptions redOptions;

	protected ImageView layout_card_variety_post_img;
	/**
	 * Selection mark; shown only when the model asks for selection, and clicking it posts a
	 * CampaignClickEvent.
	 */
	private ImageView layout_card_variety_post_select;
	private TextView layout_card_variety_post_title;
	private TextView layout_card_variety_post_intent_time;
	private TextView layout_card_variety_post_content;
	private TextView layout_card_variety_post_money;
	private TextView layout_card_variety_post_address;
	protected TextView layout_card_variety_post_time;
	/**
	 * Tag shown over the avatar; its background is picked by post type.
	 */
	private TextView layout_card_variety_post_img_tag;
	/**
	 * Bottom tip text; it also carries a red-packet icon whose colour depends on whether a packet
	 * can still be taken.
	 */
	protected TextView layout_card_variety_post_red_tip;
	private TextView layout_card_variety_post_red_tip_info;
	/**
	 * The four record texts below are looked up but never written here, because
	 * resolveBottomRedInfo hides both of their layouts on every bind.
	 */
	protected TextView layout_card_variety_post_red_info_text_one;
	protected TextView layout_card_variety_post_red_info_text_two;
	protected TextView layout_card_variety_post_red_info_text_third;
	protected TextView layout_card_variety_post_red_info_text_four;
	protected View layout_card_variety_post_red_info_layout_first;
	protected View layout_card_variety_post_red_info_layout_two;

	protected View layout_card_variety_post_red_tip_layout;
	protected View layout_card_variety_post_red_tip_line;

	/**
	 * Builds both image option sets up front so that binding does not create new options for each
	 * item.
	 */
	public CardVarietyPostHolder(Context context, View itemView) {
		super(context, itemView);
		huoOptions = PostHelper.getHuoImageLoaderDisplayImageOptions(context);
		redOptions = PostHelper.getPromotionImageLoaderDisplayImageOptions(context);
	}

	@Override
	public void createItemView(View convertView) {
		// The casts assume these ids exist in LAYOUT_ID with these widget types; a mismatch throws
		// ClassCastException here, and a missing id leaves a null that fails later in
		// onBindViewHolder.
		layout_card_variety_post_img = (ImageView) convertView.findViewById(R.id.layout_card_variety_post_img);
		layout_card_variety_post_select = (ImageView) convertView.findViewById(R.id.layout_card_variety_post_select);
		layout_card_variety_post_title = (TextView) convertView.findViewById(R.id.layout_card_variety_post_title);
		layout_card_variety_post_intent_time = (TextView) convertView.findViewById(R.id.layout_card_variety_post_intent_time);
		layout_card_variety_post_content = (TextView) convertView.findViewById(R.id.layout_card_variety_post_content);
		layout_card_variety_post_money = (TextView) convertView.findViewById(R.id.layout_card_variety_post_money);
		layout_card_variety_post_address = (TextView) convertView.findViewById(R.id.layout_card_variety_post_address);
		layout_card_variety_post_time = (TextView) convertView.findViewById(R.id.layout_card_variety_post_time);
		layout_card_variety_post_img_tag = (TextView) convertView.findViewById(R.id.layout_card_variety_post_img_tag);

		// 显示底部的提示
		layout_card_variety_post_red_tip = (TextView) convertView.findViewById(R.id.layout_card_variety_post_red_tip);
		layout_card_variety_post_red_tip_info = (TextView) convertView.findViewById(R.id.layout_card_variety_post_red_tip_info);

		// 底部的红包记录
		layout_card_variety_post_red_info_text_one = (TextView) convertView.findViewById(R.id.layout_card_variety_post_red_info_text_one);
		layout_card_variety_post_red_info_text_two = (TextView) convertView.findViewById(R.id.layout_card_variety_post_red_info_text_two);
		layout_card_variety_post_red_info_text_third = (TextView) convertView.findViewById(R.id.layout_card_variety_post_red_info_text_third);
		layout_card_variety_post_red_info_text_four = (TextView) convertView.findViewById(R.id.layout_card_variety_post_red_info_text_four);
		layout_card_variety_post_red_info_layout_first = convertView.findViewById(R.id.layout_card_variety_post_red_info_layout_first);
		layout_card_variety_post_red_info_layout_two = convertView.findViewById(R.id.layout_card_variety_post_red_info_layout_two);

		layout_card_variety_post_red_tip_layout = convertView.findViewById(R.id.layout_card_variety_post_red_tip_layout);
		layout_card_variety_post_red_tip_line = convertView.findViewById(R.id.layout_card_variety_post_red_tip_line);

		// 卡片内容
		layout_card_content = (LinearLayout) convertView.findViewById(R.id.layout_card_content);

	}

	/**
	 * 隐藏时间
	 */
	public void hideTime() {
		// Nothing in this class sets the time view back to VISIBLE, so once hidden it stays hidden
		// for every later bind of this holder.
		layout_card_variety_post_time.setVisibility(View.GONE);
	}

	@Override
	public void onBindViewHolder(RecyclerDataModel recyclerModel, final int position) {
		// The cast assumes the adapter only pairs this holder with VarietyPostModel items; any
		// other model throws ClassCastException.
		final VarietyPostModel varietyPostModel = (VarietyPostModel) recyclerModel;

		// 这里标题可能为空
		if (TextUtils.isEmpty(varietyPostModel.getTitle())) {
			// Writing "" explicitly clears the title left from a previous item when this view is
			// recycled.
			layout_card_variety_post_title.setText("");
		} else {
			layout_card_variety_post_title.setText(varietyPostModel.getTitle());
		}

		layout_card_variety_post_content.setText(PostHelper.getEmojiText(context, varietyPostModel.getContent()));
		layout_card_variety_post_intent_time.setText(PostHelper.getHuoTimeToStringForDetail(varietyPostModel.getIntent_start_date(),
				varietyPostModel.getIntent_end_date()));

		if (TextUtils.isEmpty(varietyPostModel.getCreate_date())) {
			// An empty or null create date falls back to the never_set string resource.
			layout_card_variety_post_time.setText(context.getString(R.string.never_set));
		} else {
			layout_card_variety_post_time.setText(varietyPostModel.getCreate_date());
		}
		// 根据数据来源选择头像的显示配置
		if (varietyPostModel.getDataSource() == 1) {
			// Sources 1 and anything other than 2 share huoOptions; only source 2 uses redOptions.
			ImageLoader.getInstance().displayImage(varietyPostModel.getHead(), layout_card_variety_post_img, huoOptions);
		} else if (varietyPostModel.getDataSource() == 2) {
			ImageLoader.getInstance().displayImage(varietyPostModel.getHead(), layout_card_variety_post_img, redOptions);
		} else {
			ImageLoader.getInstance().displayImage(varietyPostModel.getHead(), layout_card_variety_post_img, huoOptions);
		}

		// The order is significant: resolvePostTagLogoAndContent overrides the money visibility
		// set by resolveIntentAmount.
		resolveIntentAmount(varietyPostModel);
		resolvePostTagLogoAndContent(varietyPostModel);
		resolveSelectStatus(varietyPostModel, position);
		resolveAddress(varietyPostModel);
		resolveBottomTip(varietyPostModel);
		resolveBottomRedInfo();
	}

	/**
	 * Hides the amount for post types 2 and 3 while keeping its space (INVISIBLE), and shows it
	 * otherwise; the text is then set in either case.
	 */
	private void resolveIntentAmount(VarietyPostModel varietyPostModel) {
		if (varietyPostModel.getPostTpye() != 2 && varietyPostModel.getPostTpye() != 3) {
			layout_card_variety_post_money.setVisibility(View.VISIBLE);

		} else {
			layout_card_variety_post_money.setVisibility(View.INVISIBLE);
		}

		// An amount of 0 shows "未设置". Otherwise the formatted amount has every "￥" removed and
		// gets "/" plus the units appended when units are present.
		if (varietyPostModel.getIntent_amount() == 0) {
			layout_card_variety_post_money.setText("未设置");
		} else {
			if (TextUtils.isEmpty(varietyPostModel.getUnits())) {
				layout_card_variety_post_money.setText(PostHelper.getHuoMoneyToStringForDetail(varietyPostModel.getIntent_amount()).replace("￥",
						""));
			} else {
				layout_card_variety_post_money.setText(PostHelper.getHuoMoneyToStringForDetail(varietyPostModel.getIntent_amount()).replace("￥",
						"")
						+ "/" + varietyPostModel.getUnits());
			}
		}
	}

	/**
	 * Keeps the address short. An empty or null address shows "未设置", and one longer than 10
	 * characters is cut to its first 10 plus "...". For example, a 14-character address becomes 10
	 * characters followed by "...". The view is made VISIBLE in all three branches.
	 */
	private void resolveAddress(VarietyPostModel varietyPostModel) {
		if (TextUtils.isEmpty(varietyPostModel.getAddress())) {
			layout_card_variety_post_address.setText("未设置");
			layout_card_variety_post_address.setVisibility(View.VISIBLE);
		} else if (varietyPostModel.getAddress().length() > 10) {
			layout_card_variety_post_address.setText(varietyPostModel.getAddress().substring(0, 10) + "...");
			layout_card_variety_post_address.setVisibility(View.VISIBLE);
		} else {
			layout_card_variety_post_address.setText(varietyPostModel.getAddress());
			layout_card_variety_post_address.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The check icon reflects isChecked only while selection is shown. The click listener is
	 * replaced on every bind, so a recycled view posts the position of the item it now shows.
	 */
	private void resolveSelectStatus(VarietyPostModel varietyPostModel, final int position) {
		if (varietyPostModel.isShowSelect()) {
			layout_card_variety_post_select.setVisibility(View.VISIBLE);
			if (varietyPostModel.isChecked()) {
				layout_card_variety_post_select.setImageResource(R.drawable.checked1);
			} else {
				layout_card_variety_post_select.setImageResource(R.drawable.uncheck);
			}
		} else {
			layout_card_variety_post_select.setVisibility(View.GONE);
		}

		layout_card_variety_post_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CardSelectCampaignActivity.CampaignClickEvent campaignClickEvent = new CardSelectCampaignActivity.CampaignClickEvent(position);
				// Posts the clicked position on the application event bus, where listeners of
				// CampaignClickEvent react to it.
				YHApplication.get().getEventBus().post(campaignClickEvent);
			}
		});
	}

	/**
	 * Unknown post types fall into the case-1 branch because default falls through to it. That
	 * branch also forces the money view visible, while types 2 and 3 keep the INVISIBLE state set
	 * earlier.
	 */
	private void resolvePostTagLogoAndContent(VarietyPostModel varietyPostModel) {
		switch (varietyPostModel.getPostTpye()) {
		default:
		case 1:
			layout_card_variety_post_content.setVisibility(View.GONE);
			layout_card_variety_post_money.setVisibility(View.VISIBLE);
			layout_card_variety_post_intent_time.setVisibility(View.VISIBLE);
			layout_card_variety_post_img_tag.setBackgroundResource(R.drawable.mask_huo);
			break;
		case 2:
			layout_card_variety_post_content.setVisibility(View.VISIBLE);
			layout_card_variety_post_intent_time.setVisibility(View.GONE);
			layout_card_variety_post_img_tag.setBackgroundResource(R.drawable.mask_tie);
			break;
		case 3:
			layout_card_variety_post_content.setVisibility(View.VISIBLE);
			layout_card_variety_post_intent_time.setVisibility(View.GONE);
			layout_card_variety_post_img_tag.setBackgroundResource(R.drawable.mask_share);
			break;
		}
	}

	/**
	 * The tip text, its layout and the divider are shown or hidden together. The icon and the info
	 * text below are updated even when the tip is hidden, so they are correct if it is shown
	 * later.
	 */
	private void resolveBottomTip(VarietyPostModel varietyPostModel) {
		// 根据情况显示底部的红包提示
		if (varietyPostModel.isShowBottomTip()) {
			layout_card_variety_post_red_tip.setVisibility(View.VISIBLE);
			layout_card_variety_post_red_tip_layout.setVisibility(View.VISIBLE);
			layout_card_variety_post_red_tip.setText(varietyPostModel.getRedTip());
			layout_card_variety_post_red_tip_line.setVisibility(View.VISIBLE);
		} else {

			layout_card_variety_post_red_tip.setVisibility(View.GONE);
			layout_card_variety_post_red_tip_layout.setVisibility(View.GONE);
			layout_card_variety_post_red_tip_line.setVisibility(View.GONE);
		}

		// A packet counts as available only when isEmpty() is not 1, it has not been received and
		// the user is eligible; for example, an eligible user who already received one sees the
		// gray icon.
		boolean isCanClick = varietyPostModel.isEmpty() != 1 && !varietyPostModel.isHadReceive() && varietyPostModel.isEligibility();

		Drawable drawable = context.getResources().getDrawable(isCanClick ? R.drawable.icon_red : R.drawable.icon_red_gray);
		// setCompoundDrawables draws using the drawable's own bounds, so they must be set first or
		// the icon would not appear at its size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		layout_card_variety_post_red_tip.setCompoundDrawables(drawable, null, null, null);

		// Only isEmpty() == 1 gives the sold-out message; any other value says packets remain.
		String redTip = varietyPostModel.isEmpty() == 1 ? "红包抢光了，下次快点哟!" : "还有红包快来抢!";
		layout_card_variety_post_red_tip_info.setText(redTip);
	}

	private void resolveBottomRedInfo() {
		// Both record layouts are hidden unconditionally on every bind.
		layout_card_variety_post_red_info_layout_first.setVisibility(View.GONE);
		layout_card_variety_post_red_info_layout_two.setVisibility(View.GONE);
	}

	@Override
	public AnimatorSet getAnimator(View view) {
		AnimatorSet set = new AnimatorSet();
		// Slides the card up from 80dp below its resting place to 0 over 500 ms; an overshoot
		// tension of 0.5 makes it pass slightly beyond 0 before settling.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", AgentUtils.dip2px(context, 80.0F), 0);
		animator.setDuration(500);
		animator.setInterpolator(new OvershootInterpolator(0.5F));
		set.playTogether(animator);
		return set;
	}

}
