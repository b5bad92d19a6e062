/*
 * Footer row of a recycler list that shows the paging state taken from the bound model's tag.
 * createItemView looks up the text, progress bar and layout and makes the layout swallow touches.
 * onBindViewHolder then maps the tag to a string and progress-bar visibility.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;

public class LoadMoreHolder extends BaseCardHolder {

	/** 状态：正在加载，显示进度条。 */
	public static final int LoadMore = 0;
	/** 状态：没有更多数据，隐藏进度条。 */
	public static final int NoData = 1;
	/** 状态：加载失败，隐藏进度条。 */
	public static final int Fail = 2;

	/** Holder LAYOUT_ID */
	public static final int VIEW_CARD_LOAD_MORE = R.layout.layout_load_more;

	/**
	 * Kept here so onBindViewHolder can read string resources.
	 */
	private Context context;

	private TextView recycler_load_more_status_text;
	private ProgressBar recycler_load_more_progressBar;

	private View recycler_load_more_layout;

	public LoadMoreHolder(Context context, View itemView) {
		super(context, itemView);
		this.context = context;
	}

	@Override
	public void createItemView(View convertView) {
		recycler_load_more_status_text = (TextView) convertView.findViewById(R.id.recycler_load_more_status_text);
		recycler_load_more_progressBar = (ProgressBar) convertView.findViewById(R.id.recycler_load_more_progressBar);
		recycler_load_more_layout = convertView.findViewById(R.id.recycler_load_more_layout);

		// 消费触摸事件
		this.recycler_load_more_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Returning true consumes every touch on the footer, so touches there do not go on
				// to be handled elsewhere.
				return true;
			}
		});
	}

	@Override
	public void onBindViewHolder(RecyclerDataModel recyclerModel, int position) {
		// The tag must be LoadMore, NoData or Fail. Any other value matches no case and leaves the
		// text and progress bar as the previous bind set them.
		int tag = recyclerModel.getTag();

		switch (tag) {
		case LoadMore:
			// 正在加载...
			recycler_load_more_status_text.setText(context.getString(R.string.loading));
			recycler_load_more_progressBar.setVisibility(View.VISIBLE);
			break;
		case NoData:
			// 已无更多数据
			recycler_load_more_status_text.setText(context.getString(R.string.load_all));
			this.recycler_load_more_progressBar.setVisibility(View.GONE);
			break;
		case Fail:
			// 加载失败
			recycler_load_more_status_text.setText(context.getString(R.string.load_fail));
			this.recycler_load_more_progressBar.setVisibility(View.GONE);
			break;
		}
	}
}
