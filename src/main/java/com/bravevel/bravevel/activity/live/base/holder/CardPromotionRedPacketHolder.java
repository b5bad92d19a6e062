/*
 * Binds the red-packet card of a promoted post and decides what its button does. onBindViewHolder
 * sizes the background from the screen width and sets the tip, then resolveBtn picks one button
 * state from the model. The button can be disabled, can open the red-packet detail, or can ask to
 * claim the packet by posting GetRedPacketOnClickEvent on the application event bus. A packet that
 * was already received is also passed to PostDB with its promotion id and time. The two nested
 * event classes each carry a post id under their own PostDetailRecyclerActivity event type.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.PostDetailRecyclerActivity;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PostDB;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemViewHolder;
import com.bravevel.bravevel.model.PromotionRedPacketModel;
import com.bravevel.bravevel.utils.AgentUtils;

public class CardPromotionRedPacketHolder extends RecyclerItemViewHolder{
	
	public static final int LAYOUT_ID = R.layout.layout_card_red_packet;
	private static final String TAG = "CardPromotionRedPacketHolder";
	
	private ImageView layout_card_red_packet_bg;
	private TextView layout_card_red_packet_time;
	private Button layout_card_red_packet_btn;
	private TextView layout_card_red_packet_tip;
	
	private float redBgHeight;
	
	public CardPromotionRedPacketHolder(Context context,View view) {
		super(context,view);
		this.context = context;	
	}
	
	@Override
	public void createItemView(View view) {
		layout_card_red_packet_bg = (ImageView) view.findViewById(R.id.layout_card_red_packet_bg);
		layout_card_red_packet_time = (TextView) view.findViewById(R.id.layout_card_red_packet_time);
		layout_card_red_packet_btn = (Button) view.findViewById(R.id.layout_card_red_packet_btn);
		layout_card_red_packet_tip = (TextView) view.findViewById(R.id.layout_card_red_packet_tip);
		
	}

	@Override
	public void onBindViewHolder(RecyclerDataModel dataModel, int pos) {
		PromotionRedPacketModel redPacketModel = (PromotionRedPacketModel) dataModel;
		// The background height is the screen width divided by 4.4; a width of 1080 px gives
		// 245.45, which the int cast cuts to 245. The context must be an Activity for the cast
		// that reads the width.
		redBgHeight = (AgentUtils.getScreenWidth((Activity)context)/4.4f);
		PostHelper.setViewHeight(layout_card_red_packet_bg,ViewGroup.LayoutParams.MATCH_PARENT,(int)redBgHeight);
		// The tip text is set before resolveBtn, so branches that write their own tip replace it
		// and the other branches keep this one.
		layout_card_red_packet_tip.setText(redPacketModel.getTip());
		resolveBtn(redPacketModel); //根据fromMap处理button的点击跳转事件
		if(redPacketModel.getCountStatus() > 0){
			layout_card_red_packet_time.setText(redPacketModel.getCountStatus()+"s");
		}
		//暂时屏蔽计时
		layout_card_red_packet_btn.setTextColor(Color.rgb(234, 234, 234));
		layout_card_red_packet_time.setVisibility(View.GONE);
	}

	private void resolveBtn(PromotionRedPacketModel redPacketModel) {
		// Only fromType 2 leads to an active button; any other value shows a disabled claim
		// button.
		if(redPacketModel.getFromType() != 2){//没有来自chram的fromMap
			resolveNoFromMap(redPacketModel);
		}else{
			// A packet counts as not yet received only when receiveStatus isn't 1 and the received
			// amount is 0. For example, status 0 with amount 5 takes the received path to the
			// detail.
			if(redPacketModel.getReceiveStatus() != 1 && redPacketModel.getReceiveAmount() == 0){ //未领取状态
				// For a packet not yet received, an is_empty value of 1 wins over isOut: an
				// emptied promotion shows its own tip even when the user is also out of range.
				if(redPacketModel.getIs_empty() == 1){ //已抢光
					resolveBtnNoAmount(redPacketModel);
				}else{ //未抢光
					if(redPacketModel.isOut()){ //出范围
						resolveOut(redPacketModel);
					}else{
						resolveGetRedPacket(redPacketModel);
					}
				}
			}else{
				resolveBtnToDetail(redPacketModel);
				// The record is made on every bind of a received packet, not only once.
				resolveSql(redPacketModel);
			}
		}
	}
	
	/**
	 * 红包跳转到详情
	 * @param redPacketModel
	 */
	private void resolveBtnToDetail(final PromotionRedPacketModel redPacketModel ) {
		// Each state sets enabled, background, text and tip visibility again, because a recycled
		// holder may still carry another state's settings.
		layout_card_red_packet_btn.setEnabled(true);
		layout_card_red_packet_btn.setBackgroundResource(R.drawable.red_packet_get_selector);
		layout_card_red_packet_btn.setText("红包详情");
		layout_card_red_packet_tip.setVisibility(View.GONE);
		layout_card_red_packet_time.setVisibility(View.GONE);
		
		layout_card_red_packet_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  JumpUtils.toRedPacketDetailDefault(getContext(),String.valueOf(redPacketModel.getPromotionId()));
			}
		});
	}
	
	/**
	 * 已经领完了、跳转到详情
	 * @param redPacketModel
	 */
	private void resolveBtnNoAmount(final PromotionRedPacketModel redPacketModel) {
		layout_card_red_packet_btn.setEnabled(true);
		layout_card_red_packet_btn.setBackgroundResource(R.drawable.red_packet_get_selector);
		layout_card_red_packet_btn.setText("红包详情");
		layout_card_red_packet_tip.setVisibility(View.VISIBLE);
		layout_card_red_packet_tip.setText("亲，手慢了，下次要快点哟");
		layout_card_red_packet_time.setVisibility(View.GONE);
		
		layout_card_red_packet_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  JumpUtils.toRedPacketDetailDefault(getContext(),String.valueOf(redPacketModel.getPromotionId()));
			}
		});
	}
	
	/**
	 * 不是来自chram的fromMap
	 * @param redPacketModel 
	 */
	private void resolveNoFromMap(PromotionRedPacketModel redPacketModel) {
		// No listener is set here; the button is disabled, so a listener left from an earlier bind
		// can't fire.
		layout_card_red_packet_btn.setEnabled(false);
		layout_card_red_packet_btn.setBackgroundResource(R.drawable.btn_red_d);
		layout_card_red_packet_btn.setText("领取红包");
		layout_card_red_packet_tip.setVisibility(View.VISIBLE);
		layout_card_red_packet_time.setVisibility(View.GONE);
	}

	/**
	 * 出范围
	 * @param redPacketModel
	 */
	private void resolveOut(final PromotionRedPacketModel redPacketModel) {
		layout_card_red_packet_btn.setEnabled(true);
		layout_card_red_packet_btn.setBackgroundResource(R.drawable.red_packet_get_selector);
		layout_card_red_packet_btn.setText("红包详情");
		layout_card_red_packet_tip.setText("亲，您不在推广范围哟");
		layout_card_red_packet_tip.setVisibility(View.VISIBLE);
		layout_card_red_packet_time.setVisibility(View.GONE);
		
		layout_card_red_packet_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JumpUtils.toRedPacketDetailDefault(getContext(),String.valueOf(redPacketModel.getPromotionId()));
			}
		});
	}

	/**
	 * 去领取红包
	 * @param redPacketModel
	 */
	private void resolveGetRedPacket(final PromotionRedPacketModel redPacketModel) {
		layout_card_red_packet_btn.setEnabled(true);
		layout_card_red_packet_btn.setBackgroundResource(R.drawable.red_packet_get_selector);
		layout_card_red_packet_btn.setText("领取红包");
		layout_card_red_packet_tip.setVisibility(View.VISIBLE);
		
		
		layout_card_red_packet_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The holder doesn't claim the packet itself; it posts the post id on the
				// application event bus for a subscriber to act on.
				GetRedPacketOnClickEvent getRedPacketOnClickEvent = new GetRedPacketOnClickEvent(redPacketModel.getPostId()); 
				YHApplication.get().getEventBus().post(getRedPacketOnClickEvent);
			}
		});
	}
	
	/**
	 * 把已领取红包的推广id和时间交给PostDB处理
	 */
	private void resolveSql(PromotionRedPacketModel redPacketModel){
		long id = redPacketModel.getPromotionId();
		long time = redPacketModel.getPromotionTime();
		PostDB.resolvePromotionRed(id, time);
	}
	
	/**
	 * Event of type getPromotionRed that carries the post whose packet should be claimed; the
	 * no-argument constructor leaves postId at 0.
	 */
	public static class GetRedPacketOnClickEvent extends PostDetailRecyclerActivity.PostDetailEvent{
		private long postId;

		public GetRedPacketOnClickEvent() {
			super(PostDetailRecyclerActivity.PostDetailEventType.getPromotionRed);
		}

		public GetRedPacketOnClickEvent(long postId) {
			super(PostDetailRecyclerActivity.PostDetailEventType.getPromotionRed);
			this.postId = postId;
		}

		public long getPostId() {
			return postId;
		}

		public void setPostId(long postId) {
			this.postId = postId;
		}
		
		
	}

	/**
	 * Carries a post id under the countPromotionRed type; the no-argument constructor leaves it at
	 * 0.
	 */
	public static class PostRedPacketCountEvent extends PostDetailRecyclerActivity.PostDetailEvent{
		private long postId;

		public PostRedPacketCountEvent() {
			super(PostDetailRecyclerActivity.PostDetailEventType.countPromotionRed);
		}

		public PostRedPacketCountEvent(long postId) {
			super(PostDetailRecyclerActivity.PostDetailEventType.countPromotionRed);
			this.postId = postId;
		}

		public long getPostId() {
			return postId;
		}

		public void setPostId(long postId) {
			this.postId = postId;
		}
	}
}
