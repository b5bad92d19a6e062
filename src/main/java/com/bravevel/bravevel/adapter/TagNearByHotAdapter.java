/*
 * Binds a list of nearby hot tags to item views for a TwoWayView and highlights the one row whose
 * position equals that view's checked item position. The adapter keeps the list reference it was
 * given, so getCount and getView read the caller's current contents. getView asks the TwoWayView
 * for its checked position on every call, so a redraw after the checked item changes restyles the
 * rows.
 */
package com.bravevel.bravevel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.model.TagNearByHotModel;
import com.bravevel.bravevel.view.TwoWayView;

import java.util.List;

public class TagNearByHotAdapter extends ArrayAdapter<TagNearByHotModel>{
	
	private List<TagNearByHotModel> mData;
	private Context context;
	private int resourceId;
	private TwoWayView twoWayView;

	public TagNearByHotAdapter(Context context, int resource,List<TagNearByHotModel> objects,TwoWayView twoWayView) {
		super(context, resource, objects);
		this.context = context;
		this.resourceId = resource;
		this.mData = objects;
		this.twoWayView = twoWayView;
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the view shows nothing instead of failing.
		return mData==null?0:mData.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View cview = null;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A fresh row is inflated and its text view cached in a ViewHolder tag only when no
		// recycled view is offered; recycled rows reuse that tag.
		if(convertView==null) {
			holder = new ViewHolder();
			cview = mInflater.inflate(R.layout.layout_nearby_hot_tag_item, null);
			holder.layout_nearby_hot_tag_item_text = (TextView) cview.findViewById(R.id.layout_nearby_hot_tag_item_text);
			cview.setTag(holder);
		}else {
			cview = convertView;
			holder = (ViewHolder) cview.getTag();
		}
		
		// Both branches set the background and the text color because a recycled row may still
		// carry the highlight from the position it last showed.
		if(position==twoWayView.getCheckedItemPosition()){
			cview.setBackgroundResource(R.drawable.shape_nearby_tag_select_bg);
			holder.layout_nearby_hot_tag_item_text.setTextColor(context.getResources().getColor(R.color.yellow_light));
		}else{
			cview.setBackgroundColor(Color.TRANSPARENT);
			holder.layout_nearby_hot_tag_item_text.setTextColor(Color.rgb(153, 153, 153));
		}
		
		holder.layout_nearby_hot_tag_item_text.setText(mData.get(position).getName());
		return cview;
	}

	protected class ViewHolder {
		TextView layout_nearby_hot_tag_item_text;
	}
}
