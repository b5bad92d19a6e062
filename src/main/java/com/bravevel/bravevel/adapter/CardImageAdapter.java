/*
 * Shows PhotoItemModel thumbnails as cells whose edge is one third of the screen width after a
 * 10dp margin. Each thumbnail is requested through loadImage, and the listener writes to the cell
 * only while the holder still records the same URI, so late callbacks cannot paint a recycled cell
 * with another item's image. Tapping a cell opens the gallery at that cell's index with the whole
 * list.
 */
package com.bravevel.bravevel.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.app.yunhuoer.base.YHApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.model.PhotoItemModel;
import com.bravevel.bravevel.utils.AgentUtils;

import java.util.ArrayList;
import java.util.List;

public class CardImageAdapter extends ArrayAdapter<PhotoItemModel> {

	private Context context;

	private List<PhotoItemModel> mData;

	private int resourceId;

	/**
	 * Cell edge in pixels, computed in the constructor; setSize replaces it, and only cells bound
	 * afterwards use the new value.
	 */
	private int size;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public void setSize(int size) {
		this.size = size;
	}

	public CardImageAdapter(Context context, int resource,
			List<PhotoItemModel> items) {
		super(context, resource, items);
		this.context = context;
		this.resourceId = resource;
		this.mData = items;
		imageLoader = ImageLoader.getInstance();
		// The cast requires the context to be an Activity. Example: a 1080px screen and 10dp =
		// 30px give (1080 - 30) / 3 = 350.
		size = (AgentUtils.getScreenWidth((Activity) context) - AgentUtils
				.dip2px(context, 10)) / 3;
		options = PostHelper.getDefaultDisplayImageOptions();
	}

	@Override
	public int getCount() {
		// A null list yields zero cells instead of throwing.
		return null == mData ? 0 : mData.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewHolder holder = null;

		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(resourceId, null);
			holder.photoImageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		onBindView(holder, position);
		return convertView;
	}

	protected void onBindView(final ViewHolder holder, final int position) {

		final String thumbnailUri = getItem(position).getThumbnailUri();
		// Records which URI this holder now belongs to; every load callback below compares its own
		// URI with this value.
		holder.thumbnailUri = thumbnailUri;
		@SuppressWarnings("unused")
		String fullImageUri = getItem(position).getFullImageUri();

		// The view is sized to size - 10 on both sides, for example 340 when size is 350.
		PostHelper.setViewHeight(holder.photoImageView, size - 10, size - 10);

		// The decode target is 80% of the view's layout params; if those hold 340, the request is
		// 272 by 272.
		int width = (int) (holder.photoImageView.getLayoutParams().width * 0.8);
		int height = (int) (holder.photoImageView.getLayoutParams().height * 0.8);

		imageLoader.loadImage(thumbnailUri, new ImageSize(width, height),
				options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// If the holder was rebound to another position before this load reported
						// back, the URIs differ and the callback leaves the view alone.
						if (!TextUtils.equals(thumbnailUri, holder.thumbnailUri)) {
							return;
						}
						Drawable drawable = options.getImageOnLoading(YHApplication
								.get().getResources());
						if (null != drawable) {
							holder.photoImageView.setImageDrawable(drawable);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						if (!TextUtils.equals(thumbnailUri, holder.thumbnailUri)) {
							return;
						}
						Drawable drawable = options.getImageOnFail(YHApplication
								.get().getResources());
						if (null != drawable) {
							holder.photoImageView.setImageDrawable(drawable);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (!TextUtils.equals(thumbnailUri, holder.thumbnailUri)) {
							return;
						}
						holder.photoImageView.setImageBitmap(loadedImage);
					}

					// A cancelled load shows the same fail drawable as a failed one.
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						if (!TextUtils.equals(thumbnailUri, holder.thumbnailUri)) {
							return;
						}
						Drawable drawable = options.getImageOnFail(YHApplication
								.get().getResources());
						if (null != drawable) {
							holder.photoImageView.setImageDrawable(drawable);
						}
					}
				});

		holder.photoImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The index comes from the view tag, which is set to the current position on every
				// bind. The cast requires mData to be an ArrayList.
				int index = (Integer) v.getTag();
				JumpUtils.goToGalleryActivity(context, index,
						(ArrayList<PhotoItemModel>) mData);
			}
		});
		holder.photoImageView.setTag(position);
	}

	/**
	 * Holds the cell's image view plus the URI it was last bound to.
	 */
	protected class ViewHolder {
		ImageView photoImageView;
		String thumbnailUri;
	}

}
