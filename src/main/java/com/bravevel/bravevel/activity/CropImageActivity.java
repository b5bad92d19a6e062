/*
 * Lets the user crop the photo whose path arrives in the "photo" extra to a fixed aspect ratio,
 * then saves the result and passes the saved path back to the caller. onCreate reads the size and
 * ratio extras and sets up the crop view, wires the buttons, and then decodes the photo into the
 * view. Save crops, resizes, stores, recycles both bitmaps and finishes with RESULT_OK and the
 * path under "backValue". Back finishes with RESULT_CANCELED and "cancel".
 */
package com.bravevel.bravevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.yunhuoer.base.util.ImageUtil;
import com.edmodo.cropper.CropImageView;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.utils.AgentUtils;

public class CropImageActivity extends BaseActivity {
	public static final int UNIQUE_CODE = 11100;
	private String photoPath = null;
	/**
	 * These defaults stay in force when the intent lacks the matching extra; with 5:5 and a fixed
	 * ratio the crop frame is square.
	 */
	private int maxLength = 360;
	private int maxWidth = 360;
	private int ratioX = 5;
	private int ratioY = 5;
	private TextView activity_crop_image_btn_back;
	private TextView activity_crop_image_btn_save;
	private CropImageView cropImageView;
	/**
	 * Keeps the decoded source bitmap so the save handler can recycle it once the crop has been
	 * stored.
	 */
	private Bitmap backBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		initViews();
		setListeners();
		initData();
	}
	
	private void initViews() {
		// The extras must be read before setAspectRatio below, or the crop frame would use the
		// defaults.
		maxLength = getIntent().getIntExtra("maxLength", maxLength);
		maxWidth = getIntent().getIntExtra("maxWidth", maxWidth);
		ratioX = getIntent().getIntExtra("ratioX", ratioX);
		ratioY = getIntent().getIntExtra("ratioY", ratioY);
		cropImageView = (CropImageView) findViewById(R.id.pick_croup_image);
		cropImageView.setAspectRatio(ratioX, ratioY);
		cropImageView.setFixedAspectRatio(true);
		cropImageView.setGuidelines(1);
		
		activity_crop_image_btn_back = (TextView)findViewById(R.id.activity_crop_image_btn_back);
		activity_crop_image_btn_save = (TextView)findViewById(R.id.activity_crop_image_btn_save);
	}

	private void setListeners() {
		setBackButton(activity_crop_image_btn_back);
		activity_crop_image_btn_save.setOnClickListener(new OnBtnSaveClickListener());
	}

	private void initData() {
		photoPath = getIntent().getStringExtra("photo");
		// The decoded bitmap is shared by the view and backBitmap, not copied, so recycling
		// backBitmap later also invalidates what the view shows.
		Bitmap  bmp = ImageUtil.decodeBitmap(photoPath, 1080);
		backBitmap = bmp;
		cropImageView.setImageBitmap(bmp);
	}
	
	private class  OnBtnSaveClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Bitmap cropped = cropImageView.getCroppedImage();
			cropped = ImageUtil.resizeBitmap(cropped, maxLength,maxWidth);
			String path = AgentUtils.saveBitmap(cropped);
			if (path == null) {
				// Nothing was saved, so the crop stays open for another try.
				showToast(R.string.cloud_ring_preview_image_saving_fail);
				return;
			}
			// This is reached only after a successful save, because a null path returned early, so
			// the resized bitmap is no longer needed.
			if(cropped!=null && !cropped.isRecycled())
			{
				cropped.recycle();
			}
			
			if(backBitmap!=null && !backBitmap.isRecycled())
			{
				backBitmap.recycle();
				// The view is cleared after the recycle so that it never tries to draw a recycled
				// bitmap before the activity finishes.
				cropImageView.setImageBitmap(null);
			}
			System.gc();
			backToCall(path);
		}
		
	}
	
	/**
	 * Delivers the saved file path to the caller under "backValue" with RESULT_OK, then closes the
	 * screen.
	 */
	private void backToCall(String backValue) {
		Intent intent = new Intent();
		intent.putExtra("backValue", backValue);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("backValue", "cancel");
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
	}
}
