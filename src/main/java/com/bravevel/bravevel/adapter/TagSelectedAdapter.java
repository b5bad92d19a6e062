/*
 * Shows the industry name of each selected child tag item in a row, shrinking the text as names
 * get longer. The adapter holds the caller's list reference, so additions or removals there appear
 * after the caller notifies the adapter. Item ids are simply positions.
 */
package com.bravevel.bravevel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.utils.AgentUtils;

import java.util.ArrayList;
import java.util.List;

public class TagSelectedAdapter extends BaseAdapter {

	private Context context;
	private List<TagChildSelectAdapter.TagSelectChildItemData> tag_child_select_list = new ArrayList<TagChildSelectAdapter.TagSelectChildItemData>();
	
	public TagSelectedAdapter(List<TagChildSelectAdapter.TagSelectChildItemData> tag_child_select_list,Context context){
		this.context = context;
		this.tag_child_select_list = tag_child_select_list;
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
		if(convertView==null){
			convertView = View.inflate(context ,R.layout.tag_selected_item, null);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertView.findViewById(R.id.tag_selected_item_text);
			// The base size is read once at inflation and kept in the holder, so each bind sizes
			// from the layout's original value rather than from a size already reduced for an
			// earlier, longer name.
			viewHolder.textSize = AgentUtils.px2dip(context, viewHolder.textView.getTextSize());
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String industryName = tag_child_select_list.get(position).industry.getName();
		// Longer names get a smaller text size so they fit the item
		if(industryName.length()>7){
			// For example, a name of 8 characters is set to textSize minus 6, a name of 5 to 7
			// characters to textSize minus 4, and a name of 4 or fewer to textSize unchanged.
			viewHolder.textView.setTextSize(viewHolder.textSize-4-2); 
		}else if(industryName.length()>=5){
			viewHolder.textView.setTextSize(viewHolder.textSize-2-2); 
		}else{
			viewHolder.textView.setTextSize(viewHolder.textSize); 
		}
		
		viewHolder.textView.setText(industryName);
		
		return convertView;
	}

	
	class ViewHolder{
		public TextView textView;
		int textSize;
	}
	

}
