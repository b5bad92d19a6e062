/*
 * Lays out a flat list of industry tags as an expandable list in which every group is a row of
 * three tag cells and its one child is a grid of the sub-tags of the tapped tag. Each entry of the
 * shared list is a map read for "parent", "child", "selected" and "hadChildSelect". A cell tap
 * rewrites "selected", stores the entry's index in expandPositionRow and expands or collapses rows
 * through itemOnClick. getChildView then builds the grid for that entry and stores its items in
 * child. onItemClick later toggles those items, counts picks in "hadChildSelect" and posts an
 * UpdateTagSelectedEvent on the application event bus.
 */
package com.bravevel.bravevel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.PostHelper;
import com.bravevel.bravevel.activity.live.TagSelectActivity;
import com.bravevel.bravevel.base.view.NoScrollGridView;
import com.bravevel.bravevel.model.IndustryModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.view.ExpandableGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TagSelectAdapter extends BaseExpandableListAdapter
		implements AdapterView.OnItemClickListener {
	private Context context;
	private List<Map<String, Object>> list;
	private ExpandableGridView activity_tag_select_list;
	private List<TagChildSelectAdapter.TagSelectChildItemData> child;
	private TagChildSelectAdapter childSelectAdapter;
	private NoScrollGridView tag_select_item_child_list;
	/**
	 * List index of the tag whose grid is open, or -1 when none is. itemOnClick compares it to
	 * tell a second tap on the same tag from a tap on another.
	 */
	private int signChildPosition = -1;
	/**
	 * Group (row) currently expanded, or -1. It is collapsed before another row is expanded.
	 */
	private int preChildPosition = -1;
	/**
	 * Holds a list index, not a row number: the entry whose sub-tags the child grid shows and that
	 * onItemClick updates.
	 */
	private int expandPositionRow = 0;
	private int textSize;
	private int dataCount = 0;
	/**
	 * List index of the last tapped cell. Together with the old "selected" flag it decides whether
	 * a tap deselects.
	 */
	private int clickPositon = 0;

	private boolean isSingleSelected = true;

	/**
	 * Screen size in pixels, filled on first use by loadDeviceWindowSize and then reused.
	 */
	private Point mDeviceSize;

	public TagSelectAdapter(Context context,
                            final ExpandableGridView activity_tag_select_list, List<Map<String, Object>> list,
                            boolean isSingleSelected) {
		this.context = context;
		this.list = list;
		this.activity_tag_select_list = activity_tag_select_list;
		// The count is taken once here, so the row math does not see later changes to the list's
		// size.
		this.dataCount = list.size();
		this.isSingleSelected = isSingleSelected;
		this.textSize = 16;
	}

	public int getExpandPositionRow() {
		return expandPositionRow;
	}

	@Override
	public int getGroupCount() {
		// Three cells per row, plus one. 7 tags give 7/3+1 = 3 rows; 6 tags also give 3, with the
		// last row holding only blank cells.
		return dataCount / 3 + 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each row has one child, the sub-tag grid, which is shown only while the row is expanded.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition).get("parent");
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		ArrayList<TagChildSelectAdapter.TagSelectChildItemData> child =
				(ArrayList<TagChildSelectAdapter.TagSelectChildItemData>) list
				.get(groupPosition).get("child");
		return child.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
		// A new view is inflated on every call; convertView is not reused.
		View view = View.inflate(context, R.layout.tag_select_item, null);
		TextView tag_select_item_one = (TextView) view
				.findViewById(R.id.tag_select_item_one);
		TextView tag_select_item_two = (TextView) view
				.findViewById(R.id.tag_select_item_two);
		TextView tag_select_item_third = (TextView) view
				.findViewById(R.id.tag_select_item_third);
		view.setOnClickListener(null);

		// Row 2 shows list entries 6, 7 and 8. Indexes past the end become blank cells in
		// setItemData.
		int position = groupPosition * 3;
		setItemData(tag_select_item_one, position, groupPosition);
		setItemData(tag_select_item_two, position + 1, groupPosition);
		setItemData(tag_select_item_third, position + 2, groupPosition);

		return view;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
		LinearLayout convertView1 = (LinearLayout) View.inflate(context,
				R.layout.tag_select_item_child, null);
		tag_select_item_child_list = (NoScrollGridView) convertView1
				.findViewById(R.id.tag_select_item_child_list);
		ImageView tag_select_item_child_triangle_img = (ImageView) convertView1
				.findViewById(R.id.tag_select_item_child_triangle_img);

		int triangle_imgWidth = AgentUtils.dip2px(convertView1.getContext(), 20);
		tag_select_item_child_triangle_img.getLayoutParams().width = triangle_imgWidth;
		tag_select_item_child_triangle_img.getLayoutParams().height = AgentUtils
				.dip2px(convertView1.getContext(), 13);

		// The grid shows the tapped entry's sub-tags, not those of groupPosition. child and
		// childSelectAdapter are replaced on each call, and onItemClick reads them.
		child = (ArrayList<TagChildSelectAdapter.TagSelectChildItemData>) list
				.get(expandPositionRow).get("child");
		int childSize = child.size();
		// Column of the tapped cell, from 1 to 3: entry 4 gives 4 % 3 + 1 = 2.
		int signPosition = expandPositionRow % 3 + 1;

		// Centres the triangle under that column. On a 1080 px wide screen with a 60 px triangle,
		// column 2 gives 360*2 - 180 - 30 = 510 px.
		int itemWidth = loadDeviceWindowSize(convertView1.getContext()).x / 3;
		int marginSize = itemWidth * signPosition - itemWidth / 2
				- triangle_imgWidth / 2;
		// A 1 ms move that is kept after it ends, so the triangle is in effect placed straight at
		// that offset.
		tag_select_item_child_triangle_img.startAnimation(getTranslateAnimation(
				marginSize, marginSize));

		childSelectAdapter = new TagChildSelectAdapter(child, context);

		tag_select_item_child_list.setAdapter(childSelectAdapter);
		// Taps in the grid come back to this adapter's onItemClick.
		tag_select_item_child_list.setOnItemClickListener(this);

		return convertView1;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Styles one cell. A real tag gets its name, a click handler and a highlight when it or any of
	 * its sub-tags is selected; an index past the end gets a blank, transparent cell.
	 */
	private void setItemData(final TextView tv, final int position, final int groupPosition) {
		tv.setBackgroundResource(R.drawable.tag_select_btn_empty);
		tv.setTextColor(context.getResources().getColor(R.color.dark_gray));
		if (position <= dataCount - 1) {
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the flag of the previously tapped entry before clearParentSelected
					// wipes it.
					boolean isSelected = (boolean) list.get(expandPositionRow)
							.get("selected");

					clearParentSelected(list);

					expandPositionRow = position;

					// Tapping the same cell again while it is selected clears it; any other tap
					// selects the new cell. E.g. tap 4 gives true; tap 4 again gives false; then
					// tap 2 gives true.
					list.get(expandPositionRow).put("selected",
							!(clickPositon == position && isSelected));

					clickPositon = position;
					// Passes the list index as the childPosition argument, which itemOnClick keeps
					// in signChildPosition.
					itemOnClick(v, groupPosition, expandPositionRow);
				}
			});

			IndustryModel industry = (IndustryModel) list.get(position).get(
					"parent");
			tv.setText(industry.getName());

			boolean select = (boolean) list.get(position).get("selected");
			// Both keys must be present, since a missing Boolean or Integer fails on unboxing.
			int hadChildSelect = (int) list.get(position).get("hadChildSelect");

			int res = R.drawable.tag_select_btn_empty;
			if (select || hadChildSelect > 0) {
				res = R.drawable.tag_select_item_btn_selected;
			}
			int color = R.color.dark_gray;
			if (select || hadChildSelect > 0) {
				color = R.color.yellow_light;
			}
			tv.setBackgroundResource(res);
			tv.setTextColor(context.getResources().getColor(color));

			// 根据文字长度设置大小
			String name = industry.getName();
			int size = 25;
			// Longer names get smaller text: over 7 characters gives 10, 6 or 7 characters gives
			// 12, and anything shorter gives 16.
			if (name.length() > 7) {
				size = textSize - 6;

				tv.setTextSize(size);
			} else if (name.length() > 5) {
				size = textSize - 4;
				tv.setTextSize(size);
			} else {
				tv.setTextSize(textSize);
			}

		} else {
			tv.setText(" ");
			tv.setOnClickListener(null);
			tv.setBackgroundColor(Color.TRANSPARENT);
			// Gives the blank cell a height based on 10 dp so it still takes up room in the row.
			PostHelper.setViewHeight(tv, tv.getWidth(),
					AgentUtils.dip2px(context, 10));
		}
	}

	/**
	 * 清空所有选择的子项目
	 */
	@SuppressWarnings("unchecked")
	private void clearSelected(List<Map<String, Object>> dataList) {
		// Besides unticking every sub-tag, it resets every entry's "hadChildSelect" to 0 so no
		// cell stays highlighted. onItemClick calls it in single-select mode.
		for (int i = 0; i < dataList.size(); i++) {
			Map<String, Object> map = dataList.get(i);
			ArrayList<TagChildSelectAdapter.TagSelectChildItemData> child =
					(ArrayList<TagChildSelectAdapter.TagSelectChildItemData>) map
					.get("child");
			for (int j = 0; j < child.size(); j++) {
				TagChildSelectAdapter.TagSelectChildItemData data = child.get(j);
				data.selected = false;
				child.set(j, data);
			}
			map.put("child", child);
			map.put("hadChildSelect", 0);
			dataList.set(i, map);
		}
	}

	/**
	 * 清空所有选择的父项目
	 */
	private void clearParentSelected(List<Map<String, Object>> dataList) {
		// Only the tapped-cell flag is cleared; sub-tag picks and their counts are kept.
		for (int i = 0; i < dataList.size(); i++) {
			Map<String, Object> map = dataList.get(i);
			map.put("selected", false);
			dataList.set(i, map);
		}
	}

	private Animation getTranslateAnimation(int forX, int toX) {
		TranslateAnimation translateAnimation = new TranslateAnimation(forX,
				toX, 0, 0);
		translateAnimation.setInterpolator(new LinearInterpolator());
		translateAnimation.setRepeatCount(0);
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(1);

		return translateAnimation;
	}

	private Point loadDeviceWindowSize(Context context) {
		// Cached after the first call, so later calls ignore the passed context and any change in
		// screen size.
		if (mDeviceSize != null)
			return mDeviceSize;

		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();

		mDeviceSize = new Point(0, 0);
		mDeviceSize.x = dm.widthPixels;
		mDeviceSize.y = dm.heightPixels;

		return mDeviceSize;
	}

	/**
	 * 第一次打开
	 * 
	 * 正在打开和关闭其他Item
	 * 
	 * 正在打开和关闭本身
	 */
	private void itemOnClick(View view, int groupPosition, int childPosition) {
		// Three cases. With nothing open, the row is expanded. If the open tag is tapped again,
		// the row is collapsed and both fields reset. If another tag is tapped, the old row is
		// collapsed before the new one is expanded, even when both are the same row.
		if (signChildPosition == -1) {
			activity_tag_select_list.expandGroup(groupPosition);
			signChildPosition = childPosition;
			preChildPosition = groupPosition;
		} else if (signChildPosition == childPosition) {
			activity_tag_select_list.collapseGroup(groupPosition);
			signChildPosition = -1;
			preChildPosition = -1;
		} else {
			activity_tag_select_list.collapseGroup(preChildPosition);
			activity_tag_select_list.expandGroup(groupPosition);
			signChildPosition = childPosition;
			preChildPosition = groupPosition;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// child is the list last set by getChildView, so this works only once a grid has been
		// built.
		TagChildSelectAdapter.TagSelectChildItemData tmpData = child.get(position);
		// 记录之前的选择状态
		boolean isSelected = tmpData.selected;

		// In single-select mode every sub-tag and every count is cleared first, but the state read
		// above still decides the toggle.
		if (isSingleSelected) {
			clearSelected(list);
		}

		// 子项目被选中了，记录父项目到子项目
		IndustryModel industryModel = (IndustryModel) list.get(
				expandPositionRow).get("parent");
		TagChildSelectAdapter.TagSelectChildItemData data = child.get(position);
		data.selected = !isSelected;
		// Stores the owning industry on the item so event listeners know its parent.
		data.parentIndustry = industryModel;
		child.set(position, data);

		// Adjusts the open entry's pick count; setItemData keeps the cell highlighted while the
		// count is above 0.
		int count = (int) list.get(expandPositionRow).get("hadChildSelect");
		if (data.selected) {
			count++;
		} else {
			count--;
		}

		list.get(expandPositionRow).put("hadChildSelect", count);

		// Both adapters are refreshed: the grid for the ticks and this list for the cell
		// highlights.
		childSelectAdapter.notifyDataSetChanged();

		notifyDataSetChanged();

		// Posts the item and its new state; the first argument tells listeners whether
		// single-select mode is on.
		YHApplication.get().getEventBus()
				.post(new TagSelectActivity.UpdateTagSelectedEvent(isSingleSelected, data, data.selected));
	}

}
