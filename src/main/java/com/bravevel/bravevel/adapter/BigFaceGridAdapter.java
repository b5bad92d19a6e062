package com.bravevel.bravevel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.model.BigFaceDetailModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Cells of a sticker set's detail grid: each sticker's picture (loaded from its url) and its
 * description, in the same cell layout as the sticker panel.
 */
public class BigFaceGridAdapter extends ArrayAdapter<BigFaceDetailModel> {

	public BigFaceGridAdapter(Context context, List<BigFaceDetailModel> objects) {
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.row_bigface_expression, null);
		}
		TextView textView_bigface_desc = (TextView) convertView.findViewById(R.id.textView_bigface_desc);
		ImageView imageView_bigface = (ImageView) convertView.findViewById(R.id.imageView_bigface);

		BigFaceDetailModel model = getItem(position);
		ImageLoader.getInstance().displayImage(model.getFace_url(), imageView_bigface);
		textView_bigface_desc.setText(model.getFace_desc());
		return convertView;
	}
}
