/*
 * Backs the selection grid with a list of SelectImageModel. An item with fileType 1 is drawn as a
 * camera icon, and other items load their thumbnail URI, or their original URI when there is none,
 * through Universal Image Loader. The adapter also owns the selection toggle: a tap on a cell's
 * check area flips isSelected, keeps a running count capped at maxNum, and posts
 * UpdateSelectNumEvent so SelectImageActivity can mirror the change. The activity reads and
 * replaces the list through getThumbCollection and setThumbCollection, and resets the count with
 * setSelectedNum.
 */
package com.bravevel.bravevel.activity.live.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.yunhuoer.base.YHApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.imagepicker.DisplayUtils;

import java.util.ArrayList;

public class SelectImageAdapter extends BaseAdapter
{
	private ArrayList<SelectImageModel> collection = null;
	private LayoutInflater inflater = null;
	private DisplayImageOptions imageDiaplayOptions;
	private Context context;
	private int screenWidth = 720;
	/**
	 * Only the click listener and setSelectedNum change this count; it is never recomputed from
	 * the list.
	 */
	private int selectedNum = 0;
	private int maxNum = 12;
	public SelectImageAdapter(Context context, ArrayList<SelectImageModel> collection) 
	{
		this.collection = collection;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.screenWidth = DisplayUtils.getScreenWidth(context);
		// Images are cached in memory only and decoded as RGB_565, which uses 2 bytes per pixel
		// instead of the 4 of ARGB_8888. They are stretched to fill the cell.
		imageDiaplayOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(false)
        .displayer(new FadeInBitmapDisplayer(1, true, false, false))
        .bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).showImageOnLoading(R.drawable.ic_chat_image_normal)
        .build();
	}

	@Override
	public int getCount() 
	{
		return collection.size();
	}

	@Override
	public SelectImageModel getItem(int position) 
	{
		return collection.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		SelectImageModel model = getItem(position);
		ViewHolder holder;
		if (convertView == null) 
		{
			convertView = this.inflater.inflate(R.layout.select_image_grid_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.select_image_grid_item_img);
			holder.orderText = (TextView) convertView.findViewById(R.id.select_image_grid_item_order);
			holder.chx = (Button) convertView.findViewById(R.id.select_image_grid_item_chx);
			holder.select_image_grid_item_chx_layout = convertView.findViewById(R.id.select_image_grid_item_chx_layout);
			// Cells are sized only when first inflated; recycled views keep the size they already
			// have.
			resizeImage(convertView, holder.img);
			convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		if (model.getFileType()==1) 
		{
			holder.img.setImageResource(android.R.drawable.ic_menu_camera);
			holder.orderText.setVisibility(View.GONE);
			holder.chx.setVisibility(View.GONE);
		}
		else
		{
			holder.orderText.setVisibility(View.VISIBLE);
			holder.chx.setVisibility(View.VISIBLE);
			String fileUri = model.getThumbFileUri();
			if (fileUri!=null) 
			{
				ImageLoader.getInstance().displayImage(fileUri, holder.img, imageDiaplayOptions);
			}
			else
			{
				fileUri = model.getOriginUri();
				ImageLoader.getInstance().displayImage(fileUri, holder.img, imageDiaplayOptions);
			}
		}
		// A new listener is made on each bind so that a recycled view acts on its current
		// position, not on an earlier one.
		OnSelectClickListener onSelectClickListener = new OnSelectClickListener(position);
		holder.select_image_grid_item_chx_layout.setOnClickListener(onSelectClickListener);
		holder.chx.setOnClickListener(onSelectClickListener);
		if (model.isSelected()) 
		{
			holder.orderText.setBackgroundResource(R.drawable.gallery_photo_selected);
			holder.chx.setBackgroundResource(R.drawable.image_pick_selected);
		}
		else 
		{
			holder.chx.setBackgroundResource(R.drawable.image_pick_unselect);
			// An unselected cell has its order badge background and text cleared.
			holder.orderText.setBackgroundResource(0);
			holder.orderText.setText("");
		}
		return convertView;
	}
	// three square cells per row
	private void resizeImage(View convertView , ImageView img)
	{
		// For example, on a 1080 px wide screen where 16 dp is 48 px, each side is (1080 - 48) / 3
		// = 344 px.
		int size = (screenWidth - DisplayUtils.dpToPixel(context, 16))/3;
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(size, size);
		convertView.setLayoutParams(params);
		img.setLayoutParams(new RelativeLayout.LayoutParams(size,size));
	}

	private class ViewHolder 
	{
		public ImageView img;
		public TextView orderText;
		public Button chx;
		public View select_image_grid_item_chx_layout;
	}
	/**
	 * Toggles the item at the position captured when the cell was bound. Deselecting always goes
	 * through. Selecting is refused with a toast once selectedNum has reached maxNum, so with 12
	 * of 12 chosen a further tap changes nothing.
	 */
	private class OnSelectClickListener implements View.OnClickListener
	{
		private int position;
		public OnSelectClickListener(int position) 
		{
			this.position = position;
		}
		@Override
		public void onClick(View v) 
		{
			if (collection.get(position).isSelected()) 
			{
				collection.get(position).setSelected(false);
				selectedNum--;
				// The event is posted after the flag and the count are updated, so the activity
				// receives the new count.
				YHApplication.get().getEventBus().post(new SelectImageActivity.UpdateSelectNumEvent(selectedNum, position, false));
			}
			else 
			{
				if (selectedNum>=maxNum) 
				{
					Toast.makeText(context, String.format(context.getString(R.string.cloud_ring_select_image_select_max),maxNum), Toast.LENGTH_LONG).show();
					return;
				}
				collection.get(position).setSelected(true);
				selectedNum++;
				YHApplication.get().getEventBus().post(new SelectImageActivity.UpdateSelectNumEvent(selectedNum, position, true));
			}
			// Redraws the grid so the tapped cell's check and badge backgrounds change.
			notifyDataSetChanged();
		}
	}
	public void setMaxNum(int maxNum) 
	{
		this.maxNum = maxNum;
	}
	public ArrayList<SelectImageModel> getThumbCollection()
	{
		return collection;
	}
	/**
	 * This replaces the list reference, so a list obtained earlier from getThumbCollection no
	 * longer backs the grid.
	 */
	public void setThumbCollection(ArrayList<SelectImageModel> collection) 
	{
		this.collection = collection;
		notifyDataSetChanged();
	}
	public void setSelectedNum(int selectedNum) 
	{
		this.selectedNum = selectedNum;
	}
	
	
}
