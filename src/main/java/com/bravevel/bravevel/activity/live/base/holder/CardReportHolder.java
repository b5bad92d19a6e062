/*
 * Binds one report-reason row, showing the reason's name and a checked or unchecked icon taken
 * from the model's checked flag.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.model.CardReportModel;

public class CardReportHolder extends BaseCardHolder {

	public CardReportHolder(Context context, View view) {
		super(context, view);
	}

	public static final int ACTIVITY_REPORTREASON_ITEM = R.layout.activity_reportreason_item;
	
	public ImageView image;
	public TextView name;
	public View v;

	@Override
	public void createItemView(View view) {
		image = (ImageView) view.findViewById(R.id.check);
		name = (TextView) view.findViewById(R.id.info);
		// The root view is kept so that onBindViewHolder can attach a click listener to the whole
		// row.
		this.v = view;
	}

	@Override
	public void onBindViewHolder(RecyclerDataModel dataModel, int pos) {
		CardReportModel card = (CardReportModel) dataModel;
		name.setText(card.getName());
		// Both branches set the icon, so a recycled row never keeps the previous reason's check
		// state.
		if(card.isChecked()){
			image.setImageResource(R.drawable.checked);
		}else{
			image.setImageResource(R.drawable.uncheck);
		}
		
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

}
