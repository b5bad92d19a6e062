/*
 * Extends the variety post card with a red-packet promotion summary. After the parent binds the
 * card, this class shows the red-packet info layouts and fills the text rows with the amount
 * received, the packets taken and the money paid out. It also makes the first info layout open the
 * promotion's red-packet detail. It reuses the parent's view fields, so the super calls must run
 * first.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.model.DpromotionInfoModel;
import com.bravevel.bravevel.model.RedPromotionManagerModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.NumberFormatUtils;

public class CardPromotionRedManagerHolder  extends  CardVarietyPostHolder{

	private TextView head_divider;
	private TextView bottom_divider;
	private int screenWidth;
	private int viewSize;
	
	public CardPromotionRedManagerHolder(Context context,View view) {
		super(context, view);
		// The context must be an Activity, because it is cast to one to read the screen width;
		// viewSize is that width minus 45 dp in pixels.
		screenWidth = AgentUtils.getScreenWidth((Activity)context);
		viewSize = screenWidth - AgentUtils.dip2px(context, 45);
		
	}

	@Override
	public void createItemView(View view) {
		super.createItemView(view);
		head_divider = (TextView) view.findViewById(R.id.head_divider);
		bottom_divider = (TextView) view.findViewById(R.id.bottom_divider);
		head_divider.setVisibility(View.VISIBLE);
		bottom_divider.setVisibility(View.GONE);
	}

	@Override
	public void onBindViewHolder(RecyclerDataModel dataModel, int pos) {
		// Order matters here. The parent binds first, then these visibility settings apply, and
		// then resolveBottomData runs. Its reset hides the second info layout and every text row
		// again before it refills the rows it uses.
		super.onBindViewHolder(dataModel, pos);
		final RedPromotionManagerModel varietyPostModel = (RedPromotionManagerModel) dataModel;
		layout_card_variety_post_red_tip.setVisibility(View.GONE);
		layout_card_variety_post_red_info_layout_first.setVisibility(View.VISIBLE);
		layout_card_variety_post_red_info_layout_two.setVisibility(View.VISIBLE);
		layout_card_variety_post_red_tip_line.setVisibility(View.VISIBLE);
		
		resolveBottomData(varietyPostModel);
		resolveClick(varietyPostModel);
		
	}

	private void resolveClick(final RedPromotionManagerModel varietyPostModel) {
		layout_card_variety_post_red_info_layout_first.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the red-packet detail keyed by "promotion_id", passing the id as a string
				// and false as the last argument.
				JumpUtils.toRedPacketDetail(context, "promotion_id", String.valueOf(varietyPostModel.getPromotionId()), false);
			}
		});
	}

	private void resolveBottomData(RedPromotionManagerModel varietyPostModel) {
		// The rows are filled with append, not setText, so reset must clear them first; otherwise
		// a recycled holder would pile new text onto the old.
		reset();
		DpromotionInfoModel dpromotionInfoModel = varietyPostModel.getDpromotionInfoModel();
		SpannableString spannableStringOne = new SpannableString("");
		// Only card tip type 0 builds the first string, the yuan sign plus the received amount.
		// For any other type it stays empty, and the branch below falls to the second-row layout.
		if(varietyPostModel.getCardRedTipIType() == 0){
			spannableStringOne = new SpannableString("¥"+NumberFormatUtils.keepDoubleFormat(dpromotionInfoModel.getReceive_amount()));
			
		}
		SpannableString spannableStringTwo;
		SpannableString spannableStringThree;
		// When every packet is taken, the rows show totals: the packet count and the total amount
		// followed by a fully-paid-out text. Otherwise they show progress; counts formatted as 3
		// and 10 give "3/10个红包", and the amounts read as received over total in yuan.
		if(dpromotionInfoModel.getReceived_count() == dpromotionInfoModel.getCount()){
			spannableStringTwo = new SpannableString(NumberFormatUtils.keepIntMoneyFormat(dpromotionInfoModel.getCount())+"个红包");
			spannableStringThree = new SpannableString(NumberFormatUtils.keepDoubleFormat(dpromotionInfoModel.getAmount())+"元推广已派发完成");
			
		}else{
			spannableStringTwo = new SpannableString(NumberFormatUtils.keepIntMoneyFormat(dpromotionInfoModel.getReceived_count())+"/"+NumberFormatUtils.keepIntMoneyFormat(dpromotionInfoModel.getCount())+"个红包");
			spannableStringThree = new SpannableString(NumberFormatUtils.keepDoubleFormat(dpromotionInfoModel.getReceived_amount())+"/"+NumberFormatUtils.keepDoubleFormat(dpromotionInfoModel.getAmount())+"元");
			
		}
		
		// Only the progress form contains "/", so only there is the part before it, the received
		// figure, coloured orange; in "3/10个红包" that part is "3".
		if(dpromotionInfoModel.getReceived_count() != dpromotionInfoModel.getCount()){
			spannableStringTwo.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.common_text_color_orange)), 
					0, spannableStringTwo.toString().indexOf("/"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spannableStringThree.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.common_text_color_orange)), 
					0, spannableStringThree.toString().indexOf("/"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		// With an amount string, the first row shows that string and the third row shows the
		// count. Otherwise the second row, left-aligned, shows the count and the third row shows
		// the money.
		if(!TextUtils.isEmpty(spannableStringOne)){
			layout_card_variety_post_red_info_text_one.setVisibility(View.VISIBLE);
			layout_card_variety_post_red_info_text_third.setVisibility(View.VISIBLE);
			
			layout_card_variety_post_red_info_text_one.append(spannableStringOne);
			layout_card_variety_post_red_info_text_third.append(spannableStringTwo);
		}else{
			layout_card_variety_post_red_info_text_two.setGravity(Gravity.LEFT);
			layout_card_variety_post_red_info_text_two.setVisibility(View.VISIBLE);
			layout_card_variety_post_red_info_text_third.setVisibility(View.VISIBLE);
			
			layout_card_variety_post_red_info_text_two.append(spannableStringTwo);
			layout_card_variety_post_red_info_text_third.append(spannableStringThree);
		}
		
	}

	private void reset() {
		layout_card_variety_post_red_info_text_four.setVisibility(View.GONE);
		layout_card_variety_post_red_info_layout_two.setVisibility(View.GONE);
		layout_card_variety_post_red_info_text_one.setVisibility(View.GONE);
		layout_card_variety_post_red_info_text_two.setVisibility(View.GONE);
		layout_card_variety_post_red_info_text_third.setVisibility(View.GONE);
		
		layout_card_variety_post_red_info_text_one.setText("");
		layout_card_variety_post_red_info_text_two.setText("");
		layout_card_variety_post_red_info_text_third.setText("");
		layout_card_variety_post_red_info_text_four.setText("");
	}

}
