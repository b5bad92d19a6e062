/*
 * Grid adapter that shows chat background choices as square image cells, each a third of the
 * screen width, with a check overlay. Selection state lives in the BackgroundModel objects of the
 * list the adapter holds. Each cell's click listener flips that state, and selecting one entry
 * clears all the others. notifyDataSetChanged then redraws every cell's check background.
 */
package com.bravevel.bravevel.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.imagepicker.DisplayUtils;
import com.bravevel.bravevel.model.BackgroundModel;

import java.util.ArrayList;

public class ChatBackgroundGridAdapter extends BaseAdapter {
	// 数据
	private ArrayList<BackgroundModel> collection = null;
	// 布局填充
	private LayoutInflater inflater = null;
	private Context context;
	/**
	 * Fallback width in pixels, replaced in the constructor with the measured screen width.
	 */
	private int screenWidth = 720;
	private DisplayImageOptions mImageDiaplayOptions;
	
	public ChatBackgroundGridAdapter(Context context, ArrayList<BackgroundModel> collection) {
		super();
		this.collection = collection;
		this.context = context;
		inflater = LayoutInflater.from(context);
		screenWidth = DisplayUtils.getScreenWidth(context);
	}

	@Override
	public int getCount() {
		return collection.size();
	}

	@Override
	public BackgroundModel getItem(int position) {
		return collection.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final BackgroundModel model = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_item_image_picker, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.grid_item_image_picker_img);
			holder.chx = (ImageView) convertView.findViewById(R.id.grid_item_image_picker_chx);
			resizeImage(convertView, holder.img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.chx.setVisibility(View.VISIBLE);
		
		// A resource id of -1 marks an entry with no image, and the cell then shows the plain
		// common_content_bg color.
		if(model.getResourceId() == -1){
			holder.img.setImageResource(R.color.common_content_bg);
		}else{
			holder.img.setImageResource(model.getResourceId());
		}
		
		// A fresh listener is set on every bind because recycled cells move between positions, and
		// the listener must capture the position now shown.
		holder.chx.setOnClickListener(new OnSelectClickListener(position)); 
		
		if(model.isSelected()) 
			holder.chx.setBackgroundResource(R.drawable.image_pick_selected);
		else
			holder.chx.setBackgroundResource(R.drawable.image_pick_unselect);
		
		holder.chx.setVisibility(View.VISIBLE);
		return convertView;
	}
	
	private void resizeImage(View convertView, ImageView img){
		// Three columns share the screen width minus 16dp. For example, a 720 px screen where 16dp
		// is 32 px gives (720 - 32) / 3 = 229 px, since integer division drops the remainder. The
		// cell and the image get the same square size.
		int width = (screenWidth - DisplayUtils.dpToPixel(context, 16)) / 3;
		convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
		img.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
	}

	private class ViewHolder{
		public ImageView img;
		public ImageView chx;
	}

	public ArrayList<BackgroundModel> getCollection() {
		return collection;
	}

	public void setCollection(ArrayList<BackgroundModel> collection) {
		this.collection = collection;
	}

	private class OnSelectClickListener implements View.OnClickListener {

		private int position;

		public OnSelectClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// Tapping the selected entry only deselects it. Tapping another entry first clears
			// every entry, then selects this one.
			if (collection.get(position).isSelected()) {
				collection.get(position).setSelected(false);
			} else {
				for(int i = 0; i < collection.size(); i++){
					collection.get(i).setSelected(false);
				}
				collection.get(position).setSelected(true);
			}
			notifyDataSetChanged();
		}
	}

}
