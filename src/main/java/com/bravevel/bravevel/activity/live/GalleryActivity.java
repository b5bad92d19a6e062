/*
 * Shows a full-screen pager over a list of photos passed in the intent, opening at a chosen index.
 * A tap on an image or the back button closes it with a fade.
 */
package com.bravevel.bravevel.activity.live;

import android.os.Bundle;
import android.view.View;

import com.viewpagerindicator.CirclePageIndicator;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.PhotoViewPager;
import com.bravevel.bravevel.adapter.GalleyAdapter;
import com.bravevel.bravevel.model.PhotoItemModel;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends LiveBaseActivity {

	public final static String EXTRA_DATA_IMAGE_URI = "extra_data_image_uri";
    public final static String EXTRA_DATA_SHOW_INDEX = "extra_data_show_index";

	private GalleyAdapter mImageAdapter;
	private PhotoViewPager mViewPager;
    private int showIndex;

    private List<PhotoItemModel> mImageUriList = new ArrayList<PhotoItemModel>();


	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gallery);

		// Without the image extra, the list stays empty and showIndex stays 0, so the pager opens
		// with no pages.
		if (getIntent().hasExtra(EXTRA_DATA_IMAGE_URI)) {
            mImageUriList = (List<PhotoItemModel>) getIntent().getSerializableExtra(EXTRA_DATA_IMAGE_URI);
            showIndex = getIntent().getIntExtra(EXTRA_DATA_SHOW_INDEX, 0);
		}

		mImageAdapter = new GalleyAdapter(mImageUriList);
		mViewPager = (PhotoViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mImageAdapter);
        mViewPager.setCurrentItem(showIndex);
        // Keeps two pages on each side of the current one alive, so nearby photos are ready when
        // swiped to.
        mViewPager.setOffscreenPageLimit(2);
        CirclePageIndicator tPageIndicator = (CirclePageIndicator) findViewById(R.id.viewPageIndicator);
        // The indicator is bound with the same start index, so its dot matches the opening page.
        // With zero or one image it is hidden.
        tPageIndicator.setViewPager(mViewPager, showIndex);
        if(mImageUriList.size() <= 1) {
            tPageIndicator.setVisibility(View.GONE);
        }

        mImageAdapter.setOnImageClick(new GalleyAdapter.OnImageClick() {
            @Override
            public void onClick() {
                // overridePendingTransition runs right after finish, so closing uses the fade
                // animations instead of the default ones. onBackPressed repeats the same pair.
                GalleryActivity.this.finish();
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            }
        });
	}

	@Override
	public void onBackPressed() {
		finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}
}
