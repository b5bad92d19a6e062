/*
 * Binds the bar of evaluation filters, putting four values from the model into four labels: all,
 * then the three levels named by the model's getters. Views are found once and the same references
 * are reused on each bind.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemViewHolder;
import com.bravevel.bravevel.model.ServiceEvaluationbarModel;

public class ServiceEvaluationBarHolder extends RecyclerItemViewHolder {
	private TextView allView;
	private TextView goodView;
	private TextView zhongView;
	private TextView chaView;
	private View v;
	public ServiceEvaluationBarHolder(Context context, View view) {
		super(context, view);
	}

	@Override
	public void createItemView(View view) {
		allView = (TextView) view.findViewById(R.id.text_first);
		goodView = (TextView) view.findViewById(R.id.text_second);
		zhongView = (TextView) view.findViewById(R.id.text_third);
		chaView = (TextView) view.findViewById(R.id.text_four);
		v = view;
	}

	@Override
	public void onBindViewHolder(RecyclerDataModel dataModel, int position) {
		// The cast throws ClassCastException when the adapter passes any other model type.
		ServiceEvaluationbarModel model = (ServiceEvaluationbarModel) dataModel;
		// text_first through text_four receive all, haoping, zhongping and chaping, in that order.
		allView.setText(model.getAll());
		goodView.setText(model.getHaoping());
		zhongView.setText(model.getZhongping());
		chaView.setText(model.getChaping());
	}
	

}
