package com.bravevel.bravevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.model.PhotoItemModel;

import java.util.List;

/**
 * Grid of photos: each cell is the given layout, whose R.id.imageView is handed to onBindView
 * through a ViewHolder kept on the cell. isCountEnable is kept for subclasses that show a count.
 */
public abstract class PhotoAdapter extends ArrayAdapter<PhotoItemModel> {

	private final int resource;
	private final boolean isCountEnable;

	public PhotoAdapter(Context context, int resource, List<PhotoItemModel> models, boolean isCountEnable) {
		super(context, resource, models);
		this.resource = resource;
		this.isCountEnable = isCountEnable;
	}

	public boolean isCountEnable() {
		return isCountEnable;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
			holder = new ViewHolder();
			holder.photoImageView = (ImageView) convertView.findViewById(R.id.imageView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		onBindView(holder, position);
		return convertView;
	}

	/** Fills one cell. */
	public abstract void onBindView(ViewHolder holder, int position);

	public static class ViewHolder {
		public ImageView photoImageView;
	}
}
