/*
 * Binds BigFaceItem objects to rows that show a description and an image fetched from the item's
 * URL through the Universal Image Loader singleton. A row is inflated only when no recycled view
 * is passed in, and both child views are looked up again on every call because no holder is
 * cached.
 */
package com.bravevel.bravevel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.orm.dto.BigFaceItem;

import java.util.List;

public class BigFaceExpressionAdapter extends ArrayAdapter<BigFaceItem>{
	
	public BigFaceExpressionAdapter(Context context, int textViewResourceId, List<BigFaceItem> objects) {
		super(context, textViewResourceId, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.row_bigface_expression, null);
		}
		TextView textView_bigface_desc = (TextView) convertView.findViewById(R.id.textView_bigface_desc);
		ImageView imageView_bigface = (ImageView) convertView.findViewById(R.id.imageView_bigface);
		
		BigFaceItem model = getItem(position);
		// The loader is given the ImageView itself and writes the image into it when loading ends.
		ImageLoader.getInstance().displayImage(model.getFace_url(), imageView_bigface);
		textView_bigface_desc.setText(model.getFace_desc());
		
		return convertView;
	}
}
