/*
 * Shows three campaign figures (received amount, sent amount and a missed count) in a layout
 * inflated into this view, and reports taps on the received and sent areas to an optional
 * listener. setModel must run before any tap is reported, because it is the only place the click
 * handlers are attached. The listener itself can be set at any time, since it is checked on every
 * tap.
 */
package com.bravevel.bravevel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.model.CampaignModel;
import com.bravevel.bravevel.utils.NumberFormatUtils;

public class ItemRedPacketGeneral extends LinearLayout implements View.OnClickListener {
	private LinearLayout containLayout;
	private RelativeLayout receiveLayout;
	private RelativeLayout paidLayout;
	private TextView receiveMoney;
	private TextView paidMoney;
	private TextView missMoney;
	private OnMoneyItemClickListener onMoneyItemClickListener;
	
	public void setOnMoneyItemClickListener(OnMoneyItemClickListener onMoneyItemClickListener) {
        this.onMoneyItemClickListener = onMoneyItemClickListener;
    }

    public ItemRedPacketGeneral(Context context) {
		super(context);
		initView();
	}
	
	public ItemRedPacketGeneral(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public ItemRedPacketGeneral(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView(){
		// Inflating with this as root attaches the children and returns this view, so the lookups
		// below search this view's own children.
		containLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_item_money, this);
		receiveLayout = (RelativeLayout) containLayout.findViewById(R.id.receive_layout);
		paidLayout = (RelativeLayout) containLayout.findViewById(R.id.paid_layout);
		receiveMoney = (TextView) containLayout.findViewById(R.id.receive_money);
		paidMoney = (TextView) containLayout.findViewById(R.id.paid_money);
		missMoney = (TextView) containLayout.findViewById(R.id.miss_money);
	}
	
	public void setReceiveMoney(String money){
		// A null argument leaves the current text unchanged; the other two setters behave the same
		// way.
		if(money != null) receiveMoney.setText(money);
	}
	
	public void setPaidMoney(String money){
		if(money != null) paidMoney.setText(money);
	}
	
	public void setMissMoney(String money){
		if(money != null) missMoney.setText(money);
	}
	
	public void setModel(CampaignModel campaignModel){
		// Both amounts go through Double.parseDouble, so a null amount throws NullPointerException
		// and non-numeric text throws NumberFormatException. In either case the exception comes
		// before any text is set. Each formatted amount and the count then get a fixed unit
		// suffix.
		setReceiveMoney(NumberFormatUtils.keepDoubleFormat(Double.parseDouble(campaignModel.getReceive_amount())) + "元");
		setPaidMoney(NumberFormatUtils.keepDoubleFormat(Double.parseDouble(campaignModel.getSend_amount())) + "元");
		setMissMoney(campaignModel.getMiss_count() + "个");
		
		// Calling setModel again re-registers the same handler object, so a tap is still delivered
		// only once.
		receiveLayout.setOnClickListener(this);
		paidLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	    if (onMoneyItemClickListener != null){
	        switch(v.getId()){
	            case R.id.receive_layout:
	                onMoneyItemClickListener.onClickReceiveMoney();
	                break;
	            case R.id.paid_layout:
	                onMoneyItemClickListener.onClickPaidMoney();
	                break;
	        }
	    }
	}
	
	public interface OnMoneyItemClickListener{
	    public void onClickReceiveMoney();
	    public void onClickPaidMoney();
	}
}
