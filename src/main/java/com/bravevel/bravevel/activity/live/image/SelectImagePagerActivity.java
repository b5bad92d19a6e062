/*
 * Full-screen pager that lets the user page through images passed in by intent, tick or untick
 * each one up to a cap, and send the updated lists back as the activity result. onCreate binds
 * views, then attaches listeners, then reads the intent extras. The listeners are in place before
 * the data arrives, but they only run on user input. Selection state lives in three places kept in
 * step: the selected flag on each model in ThumbDatas, the SelectDatas list, and the selectNum
 * counter. Tapping an image shows or hides the title and bottom bars.
 */
package com.bravevel.bravevel.activity.live.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.PhotoViewPager;
import com.bravevel.bravevel.base.activity.BaseDbActivity;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.photo.PhotoView;
import net.velbelix.android.views.photo.PhotoViewAttacher;

public class SelectImagePagerActivity extends BaseDbActivity {
	private TextView activity_select_image_pager_txt_index = null;
	private TextView activity_select_image_pager_number = null;
	private RelativeLayout activity_select_image_pager_rlyt_bottom = null;
	private RelativeLayout activity_select_image_pager_rlyt_title = null;
	private CheckBox activity_select_image_pager_btn_select = null;
	private Button activity_select_image_pager_btn_ok = null;
	private ImageButton activity_select_image_pager_btn_back;
	private PhotoViewPager pager;

	/**
	 * Every image shown in the pager, in page order. Its models carry the selected flag that is
	 * read whenever a page is shown.
	 */
	private ArrayList<SelectImageModel> ThumbDatas = null;
	/**
	 * Images currently chosen. Entries are added when the box is checked and removed through
	 * removeSelected when it is unchecked.
	 */
	private ArrayList<SelectImageModel> SelectDatas = null;

	private ImageAdapter adapter = null;
	/**
	 * Both values are overwritten from the intent in initData, so 12 is only the default cap.
	 */
	private int selectNum = 0;
	private int maxNum = 12;
	/**
	 * currentIndex is the starting page taken from the intent. index is the page last reported by
	 * onPageSelected.
	 */
	private int currentIndex = 0, index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_image_pager);

		initView();
		setListener();
		initData();
	}

	private void initView() {
		activity_select_image_pager_txt_index = (TextView) findViewById(R.id.activity_select_image_pager_txt_index);
		activity_select_image_pager_rlyt_bottom = (RelativeLayout) findViewById(R.id.activity_select_image_pager_rlyt_bottom);
		activity_select_image_pager_rlyt_title = (RelativeLayout) findViewById(R.id.activity_select_image_pager_rlyt_title);
		activity_select_image_pager_btn_select = (CheckBox) findViewById(R.id.activity_select_image_pager_btn_select);
		activity_select_image_pager_btn_ok = (Button) findViewById(R.id.activity_select_image_pager_btn_ok);
		activity_select_image_pager_btn_back = (ImageButton) findViewById(R.id.activity_select_image_pager_btn_back);
		activity_select_image_pager_number = (TextView) findViewById(R.id.activity_select_image_pager_number);
		pager = (PhotoViewPager) findViewById(R.id.activity_select_image_pager_pager);
	}

	private void setListener() {
		activity_select_image_pager_btn_select
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CheckBox chx = (CheckBox) v;
						if (chx.isChecked()) {
							// Refuse a new selection once the cap is reached. With maxNum 12 and
							// selectNum 12, the toast shows and the box is unchecked again, so the
							// counter and the lists stay unchanged.
							if (selectNum >= maxNum) {
								Toast.makeText(
										v.getContext(),
										String.format(
												getString(R.string.cloud_ring_select_image_select_max),
												maxNum), Toast.LENGTH_LONG)
										.show();
								chx.setChecked(false);
								return;
							}
							ThumbDatas.get(pager.getCurrentItem())
									.setSelected(true);
							selectNum++;
							SelectDatas.add(ThumbDatas.get(index));
						} else {
							ThumbDatas.get(pager.getCurrentItem()).setSelected(
									false);
							selectNum--;
							removeSelected(ThumbDatas.get(index));
						}
						// Refresh the shared counter label after every change so it always matches
						// selectNum.
						SelectImageActivity.setSelectedNumText(
								activity_select_image_pager_number, selectNum,
								maxNum);
					}
				});

		activity_select_image_pager_btn_ok
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirming with nothing chosen only shows a message and keeps the
						// activity open.
						if (SelectDatas.size() == 0) {
							showToast(getString(R.string.cloud_ring_select_image_no_img_select));
							return;
						}
						returnData(22);
					}
				});

		activity_select_image_pager_btn_back
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						returnData(11);
					}
				});
	}
	
	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed runs, so the caller receives the lists on
		// system back too.
		returnData(11);
		super.onBackPressed();
	}
	
	/**
	 * Packs both lists, the count and the exit type into the result, then finishes. The type is 22
	 * from the confirm button and 11 from the back button or system back, which lets the caller
	 * tell them apart.
	 */
	private void returnData(int type){
		Intent intent = new Intent();
		intent.putExtra("ImageData", ThumbDatas);
		intent.putExtra("PreViewBackType", type);
		intent.putExtra("SelectCount", selectNum);
		intent.putExtra("SelectData", SelectDatas);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Removes the first entry that is the same object or has an equal non-null origin URI; the
	 * lists come from separate intent extras and need not share instances, so identity alone may
	 * not match. If no entry matches, nothing happens.
	 */
	private void removeSelected(SelectImageModel model) {
		String uri = model.getOriginUri();
		for (int i = 0; i < SelectDatas.size(); i++) {
			SelectImageModel m = SelectDatas.get(i);
			if (m == model || (uri != null && uri.equals(m.getOriginUri()))) {
				SelectDatas.remove(i);
				return;
			}
		}
	}

	private void initData() {
		// When the caller omits an extra, the defaults are start page 0, count 0 and cap 12.
		currentIndex = getIntent().getIntExtra("CurrentIndex", 0);
		ThumbDatas = (ArrayList<SelectImageModel>) getIntent()
				.getSerializableExtra("ImageData");
		SelectDatas = (ArrayList<SelectImageModel>) getIntent()
				.getSerializableExtra("SelectData");
		selectNum = getIntent().getIntExtra("SelectCount", 0);
		maxNum = getIntent().getIntExtra("MaxCount", 12);
		SelectImageActivity.setSelectedNumText(
				activity_select_image_pager_number, selectNum, maxNum);

		adapter = new ImageAdapter(me, ThumbDatas);
		pager.setAdapter(adapter);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageSelected(int index) {
				// Shows a one-based position, e.g. index 2 of 10 images gives 3/10, then syncs the
				// checkbox with that page's flag.
				activity_select_image_pager_txt_index.setText((index + 1) + "/"
						+ ThumbDatas.size());
				SelectImagePagerActivity.this.index = index;
				if (ThumbDatas.get(index).isSelected()) {
					activity_select_image_pager_btn_select.setChecked(true);
				} else
					activity_select_image_pager_btn_select.setChecked(false);
			}
		});

		// The label and checkbox for the starting page are set directly below rather than left to
		// onPageSelected. That listener is not relied on to fire when the pager is already on the
		// requested page, such as page 0.
		pager.setCurrentItem(currentIndex);
		activity_select_image_pager_txt_index.setText((currentIndex + 1) + "/"
				+ ThumbDatas.size());

		if (ThumbDatas.get(currentIndex).isSelected()) {
			activity_select_image_pager_btn_select.setChecked(true);
		} else
			activity_select_image_pager_btn_select.setChecked(false);
	}

	private void hideTitleOrBottom() {
		// Both bars follow the title bar's visibility, so they always hide or show together.
		if (activity_select_image_pager_rlyt_title.getVisibility() == View.VISIBLE) {
			activity_select_image_pager_rlyt_title.setVisibility(View.GONE);
			activity_select_image_pager_rlyt_bottom.setVisibility(View.GONE);
		} else {
			activity_select_image_pager_rlyt_title.setVisibility(View.VISIBLE);
			activity_select_image_pager_rlyt_bottom.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds one zoomable image page per model, straight from the list it was given, with no view
	 * reuse between pages.
	 */
	private class ImageAdapter extends PagerAdapter {
		List<SelectImageModel> files = null;
		private LayoutInflater inflater;
		private DisplayImageOptions localOptions;

		ImageAdapter(Context context, List<SelectImageModel> files) {
			this.files = files;
			inflater = LayoutInflater.from(context);

			// The placeholder covers both a null URI and a failed load. Images are cached in
			// memory but not on disk, and decoded as RGB_565.
			localOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.default_avatar)
					.showImageOnFail(R.drawable.default_avatar)
					.cacheInMemory(true).cacheOnDisk(false)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.view_pager_item_image,
					view, false);
			assert imageLayout != null;
			PhotoView imageView = (PhotoView) imageLayout
					.findViewById(R.id.view_pager_item_image);
			imageView.setBackgroundResource(R.color.black);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					// A tap on the photo shows or hides the title and bottom bars.
					hideTitleOrBottom();
				}
			});

			String OriginUri = files.get(position).getOriginUri();
			// Models without an origin URI skip the image loader and show the placeholder.
			if (OriginUri != null) {
				ImageLoader.getInstance().displayImage(OriginUri.toString(),
						imageView, localOptions);
			} else {
				imageView.setImageResource(R.drawable.default_avatar);
			}
			view.addView(imageLayout, 0);
			// The page view itself is the key object. That is why isViewFromObject compares it to
			// the view and destroyItem removes it directly.
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved or restored.
			return null;
		}
	}
}
