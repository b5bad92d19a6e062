/*
 * Binds work group records to rows showing a group name, a message and a number, with the message
 * drawn on a Button in the row layout. Each bound row reads its texts straight from the model. The
 * adapter keeps the caller's list reference, so it reflects that list's current contents when
 * redrawn.
 */
package com.bravevel.bravevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.model.WorkGroupModel;

import java.util.List;

public class WorkGroupListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<WorkGroupModel> collection;

	private Context context;

	public WorkGroupListAdapter(Context context, List<WorkGroupModel> collection) {
		this.context = context;
		inflater = LayoutInflater.from(context);

		this.collection = collection;
	}

	@Override
	public WorkGroupModel getItem(int position) {
		return collection.get(position);
	}

	@Override
	public int getCount() {
		return collection.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its three views cached in a ViewHolder only when the list
		// offers no recycled view; otherwise the cached holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.fragment_cloud_work_item, null);
			holder.fragment_cloud_work_item_name = (TextView) convertView
					.findViewById(R.id.fragment_cloud_work_item_name);
			
			holder.fragment_cloud_work_item_msg = (Button) convertView
					.findViewById(R.id.fragment_cloud_work_item_msg);
			
			holder.fragment_cloud_work_item_no = (TextView) convertView
					.findViewById(R.id.fragment_cloud_work_item_no);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three texts are set on every bind, so a recycled row never shows another group's
		// values.
		WorkGroupModel item = getItem(position);
		holder.fragment_cloud_work_item_name.setText(item.getWorkGroupName());
		holder.fragment_cloud_work_item_msg.setText(item.getWorkGroupMsg());
		holder.fragment_cloud_work_item_no.setText(item.getNo());
		return convertView;
	}
	
	class ViewHolder{
		public TextView fragment_cloud_work_item_name;
		public Button fragment_cloud_work_item_msg;
		public TextView fragment_cloud_work_item_no;
		
	}

}
