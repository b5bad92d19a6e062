/*
 * Shows a row of applicant icons taken from a CardHozApplyModel, with a top tip and a bottom tip.
 * The two tip texts are fixed, so they are set once when the view is created. Each bind sets the
 * visibility of the row, the top tip and the bottom tip from the list size and the model's
 * completeSize. It then fills the horizontal scroll view from the list.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemViewHolder;
import com.bravevel.bravevel.activity.live.widget.HorizontalScrollViewByIcon;
import com.bravevel.bravevel.model.ApplyPersonModel;

import java.util.List;

public class CardHozApplyPeolpeHolder extends RecyclerItemViewHolder {

	public final static int CARD_VIEW = R.layout.layout_hoz_applicant;

	/**
	 * The context is kept because the scroll view needs it to build its icons.
	 */
	private Context context;

	private TextView hoz_applicant_layout_bottom_tip;
	private TextView hoz_applicant_top_tip;

	private HorizontalScrollViewByIcon hoz_applicant_layout_hoz;

	public CardHozApplyPeolpeHolder(Context context, View view) {
		super(context, view);
		this.context = context;
	}

	@Override
	public void createItemView(View itemView) {

		hoz_applicant_top_tip = (TextView) itemView
				.findViewById(R.id.hoz_applicant_top_tip);
		hoz_applicant_layout_bottom_tip = (TextView) itemView
				.findViewById(R.id.hoz_applicant_layout_bottom_tip);
		hoz_applicant_layout_hoz = (HorizontalScrollViewByIcon) itemView
				.findViewById(R.id.hoz_applicant_layout_hoz);

		// These texts do not depend on the bound data, so setting them once here covers every
		// later bind.
		hoz_applicant_top_tip.setText("已确认完成");
		hoz_applicant_layout_bottom_tip.setText("如对服务满意，请及时确认完成");

	}

	@Override
	public void onBindViewHolder(RecyclerDataModel data, int position) {
		CardHozApplyModel model = (CardHozApplyModel) data;

		// The list must be non-null. An empty list hides both the icon row and the top tip.
		if (model.getList().size() == 0) {
			hoz_applicant_layout_hoz.setVisibility(View.GONE);
			hoz_applicant_top_tip.setVisibility(View.GONE);
		} else {
			hoz_applicant_layout_hoz.setVisibility(View.VISIBLE);
			hoz_applicant_top_tip.setVisibility(View.VISIBLE);
		}

		// The bottom tip disappears once the list reaches completeSize. For example, 3 of 5 shows
		// it and 5 of 5 hides it. With the default completeSize of 0, it is always hidden.
		if (model.getList().size() >= model.getCompleteSize()) {
			hoz_applicant_layout_bottom_tip.setVisibility(View.GONE);
		} else {
			hoz_applicant_layout_bottom_tip.setVisibility(View.VISIBLE);
		}

		// This call runs even for an empty list, while the row itself is hidden.
		hoz_applicant_layout_hoz.initByApplyPersonModelList(context,
				model.getList(), "已确认完成");
	}

	/**
	 * Carries the applicant list and the completeSize threshold; completeSize defaults to 0 when
	 * it is never set.
	 */
	public final static class CardHozApplyModel extends RecyclerDataModel {
		private List<ApplyPersonModel> list;
		private int completeSize;

		public List<ApplyPersonModel> getList() {
			return list;
		}

		public void setList(List<ApplyPersonModel> list) {
			this.list = list;
		}

		public int getCompleteSize() {
			return completeSize;
		}

		public void setCompleteSize(int completeSize) {
			this.completeSize = completeSize;
		}

	}

}
