/*
 * Holds the views of the service evaluation summary header. These are five progress bars, each
 * paired with a percentage label, plus a count label, a second count label and a rating bar.
 * createItemView looks up every view once. onBindViewHolder casts its model to
 * ServiceEvaluationModel and sets none of these views.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemViewHolder;
import com.bravevel.bravevel.activity.live.widget.CommonRatingBar;
import com.bravevel.bravevel.model.ServiceEvaluationModel;

public class ServiceEvaluationTopHolder extends RecyclerItemViewHolder {

	/**
	 * Layout resource that must contain every id looked up in createItemView, otherwise the
	 * matching field stays null.
	 */
	public static final int LAYOUT_ID = R.layout.activity_service_evaluation;
	private ProgressBar my_progress5;
	private TextView percent5;
	private ProgressBar my_progress4;
	private TextView percent4;
	private ProgressBar my_progress3;
	private TextView percent3;
	private ProgressBar my_progress2;
	private TextView percent2;
	private ProgressBar my_progress1;
	private TextView percent1;
	private TextView countView;
	private TextView pcountView;
	private String Count = "0";
	private String Pcount = "0";
	private CommonRatingBar rbar;

	public ServiceEvaluationTopHolder(Context context, View view) {
		super(context, view);
	}

	@Override
	public void createItemView(View view) {
		// Bars and labels are paired by their trailing digit, from 5 down to 1, so each percentN
		// label belongs to my_progressN.
		my_progress5 = (ProgressBar) view.findViewById(R.id.my_progress5);
		percent5 = (TextView) view.findViewById(R.id.percent5);

		my_progress4 = (ProgressBar) view.findViewById(R.id.my_progress4);
		percent4 = (TextView) view.findViewById(R.id.percent4);

		my_progress3 = (ProgressBar) view.findViewById(R.id.my_progress3);
		percent3 = (TextView) view.findViewById(R.id.percent3);

		my_progress2 = (ProgressBar) view.findViewById(R.id.my_progress2);
		percent2 = (TextView) view.findViewById(R.id.percent2);

		my_progress1 = (ProgressBar) view.findViewById(R.id.my_progress1);
		percent1 = (TextView) view.findViewById(R.id.percent1);

		countView = (TextView) view.findViewById(R.id.count);

		// The second count label is found by the layout's generic id textView44.
		pcountView = (TextView) view.findViewById(R.id.textView44);
		rbar = (CommonRatingBar) view
				.findViewById(R.id.activity_post_detail_comment_list_test_item_ColoredRatingBar);
	}

	@Override
	public void onBindViewHolder(RecyclerDataModel dataModel, int position) {
		// Throws ClassCastException if the adapter passes any other model type.
		ServiceEvaluationModel model = (ServiceEvaluationModel) dataModel;
	}

	
}
