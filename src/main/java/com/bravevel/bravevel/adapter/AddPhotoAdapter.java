/*
 * Photo grid adapter that shows thumbnails plus a special add tile, and sends taps to one of two
 * optional callbacks. The add tile is a model whose id equals ADD_ID, built by getAddModel.
 * onBindView checks each item's id to decide which image and listener the view gets.
 */
package com.bravevel.bravevel.adapter;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.model.PhotoItemModel;

import java.util.List;

public class AddPhotoAdapter extends PhotoAdapter {

	/**
	 * Sentinel id for the add tile; any model carrying this id is drawn as the add button instead
	 * of a photo.
	 */
	public static final int ADD_ID = -999;

	public static PhotoItemModel getAddModel() {
		PhotoItemModel model = new PhotoItemModel("", "");
		model.setId(ADD_ID);
		return model;
	}

	private final ImageLoader imageLoader = ImageLoader.getInstance();

	// 添加照片按钮的点击事件监听器
	private OnPlusImageOnClick mPlusImageOnClick;
	/**
	 * Both callbacks are optional, and taps do nothing while they are null.
	 */
	private OnImageItemOnClick mOnImageItemOnClick;

	public AddPhotoAdapter(Context context, int resource, List<PhotoItemModel> models, boolean isCountEnable) {
		super(context, resource, models, isCountEnable);
	}

	@Override
	public void onBindView(ViewHolder holder, int position) {
		PhotoItemModel photoItemModel = getItem(position);

		if (photoItemModel.getId() == ADD_ID) {
			// Cancel any pending thumbnail load on this reused view so it cannot later replace the
			// add drawable.
			imageLoader.cancelDisplayTask(holder.photoImageView);
			holder.photoImageView.setImageResource(R.drawable.btn_add_user_bg);
			holder.photoImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPlusImageOnClick != null) {
						mPlusImageOnClick.onPlusImageOnClick();
					}
				}
			});
		} else {
			imageLoader.displayImage(photoItemModel.getThumbnailUri(), holder.photoImageView);

			holder.photoImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnImageItemOnClick != null) {
						// The position is read from the tag set at bind time, so the callback
						// receives the position of the item currently shown in this view.
						int position = (Integer) v.getTag();
						mOnImageItemOnClick.onImageItemOnClick(position);
					}
				}
			});
			holder.photoImageView.setTag(position);
		}
	}

	public void setPlusImageOnClick(OnPlusImageOnClick tPlusImageOnClick) {
		mPlusImageOnClick = tPlusImageOnClick;
	}

	public void setImageItemOnClick(OnImageItemOnClick tOnImageItemOnClick) {
		mOnImageItemOnClick = tOnImageItemOnClick;
	}

	public interface OnPlusImageOnClick {
		public void onPlusImageOnClick();
	}

	public interface OnImageItemOnClick {
		public void onImageItemOnClick(int position);
	}
}
