package com.bravevel.bravevel.adapter;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravevel.bravevel.model.PhotoItemModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.velbelix.android.views.photo.PhotoView;
import net.velbelix.android.views.photo.PhotoViewAttacher;

import java.util.List;

/**
 * Full-screen zoomable pictures, one page per PhotoItemModel: the full image is loaded (the
 * thumbnail when there is no full image). A tap on a picture goes to OnImageClick. The pages
 * follow the list after notifyDataSetChanged, also when items were removed.
 */
public class GalleyAdapter extends PagerAdapter {

	private final List<PhotoItemModel> mImageList;
	private OnImageClick onImageClick;

	public GalleyAdapter(List<PhotoItemModel> imageList) {
		this.mImageList = imageList;
	}

	public void setOnImageClick(OnImageClick onImageClick) {
		this.onImageClick = onImageClick;
	}

	@Override
	public int getCount() {
		return mImageList == null ? 0 : mImageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(container.getContext());
		photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		PhotoItemModel model = mImageList.get(position);
		String uri = TextUtils.isEmpty(model.getFullImageUri()) ? model.getThumbnailUri() : model.getFullImageUri();
		ImageLoader.getInstance().displayImage(uri, photoView);
		photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				if (onImageClick != null) {
					onImageClick.onClick();
				}
			}
		});
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** Every page is rebuilt on a data change, so removed pictures do not linger. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public interface OnImageClick {
		void onClick();
	}
}
