/*
 * Binds industry tag entries to single-text rows, marking selected ones with a highlight drawable
 * and shrinking the text for longer names.
 */
package com.bravevel.bravevel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.model.IndustryModel;

import java.util.ArrayList;
import java.util.List;

public class TagChildSelectAdapter extends BaseAdapter{

	private Context context;
	/**
	 * The constructor replaces this with the caller's list, so the adapter reads that list
	 * directly.
	 */
	private List<TagSelectChildItemData> tag_child_select_list = new ArrayList<TagSelectChildItemData>();
	private int textSize;

	public TagChildSelectAdapter(List<TagSelectChildItemData> list,Context context) {
		this.context = context;
		tag_child_select_list = list;
		textSize = 16;
	}
	
	@Override
	public int getCount() {
		return tag_child_select_list.size();
	}

	@Override
	public Object getItem(int position) {
		return tag_child_select_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.tag_select_item_child_item, null);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView)convertView.findViewById(R.id.tag_select_item_child_item_text);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		TagSelectChildItemData data = tag_child_select_list.get(position);
		viewHolder.textView.setText(data.industry.getName());
		
		// Both branches set a background because a recycled view may still carry the previous
		// row's highlight.
		if(this.tag_child_select_list.get(position).selected){
			viewHolder.textView.setBackgroundResource(R.drawable.tag_select_item_child_btn_selected);
		}else{
			viewHolder.textView.setBackgroundColor(Color.TRANSPARENT);
		}
		String name = data.industry.getName();
		// The base size 16 is in sp, the unit setTextSize uses. Names over 7 chars get 10, names
		// of 5 to 7 chars get 12, and shorter names keep 16.
		if(name.length() > 7){
			int size = textSize - 6;
			viewHolder.textView.setTextSize(size);
		}else if(name.length() >= 5){
			int size = textSize - 4;
			viewHolder.textView.setTextSize(size);
		}else{
			viewHolder.textView.setTextSize(textSize);
		}
		return convertView;
	}

	/**
	 * Row data also used by TagFindSelectAdapter: the industry whose name is shown, its parent
	 * industry, and the selection flag both adapters read.
	 */
	public static class TagSelectChildItemData{
		public IndustryModel industry;
		public IndustryModel parentIndustry;
		public boolean selected = false;
	}
	
	class ViewHolder{
		public TextView textView;
	}
	

}
