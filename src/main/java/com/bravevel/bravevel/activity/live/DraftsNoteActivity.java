/*
 * Hosts a DraftsNoteFragment in a ViewPager and relays between that fragment and the screen that
 * started this one. Back navigation from the toolbar or the hardware key goes through back(),
 * which posts a LiveJumpEvent before finishing. A re-delivered intent replaces the stored one,
 * asks event-bus listeners to refresh, and may change the page from its extra_data value. Results
 * from child screens go to the fragment first; an OK result is then passed upward with its request
 * code attached, and this screen closes.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.LiveJumpEvent;
import com.bravevel.bravevel.activity.live.base.UpdateDbEvent;
import com.bravevel.bravevel.base.activity.BaseFragment;
import com.bravevel.bravevel.fragment.live.DraftsNoteFragment;

import java.util.ArrayList;
import java.util.List;

public class DraftsNoteActivity extends LiveBaseActivity {

	public static final String TAG = "YH-CreatePublishActivity";
	private ViewPager mViewPager;
	/**
	 * Request codes for child screens. Whatever code comes back is copied into the "requestCode"
	 * extra of the result this activity returns.
	 */
	public final static int REQUEST_CODE_CREATE_NOTE = 1;
	public final static int REQUEST_CODE_CREATE_HUO = 2;
	public final static int REQUEST_CODE_EDIT_NOTE = 3;
	public final static int REQUEST_CODE_DELETE_NOTE = 4;
	public final static int REQUEST_CODE_RE_PUBLISH_NOTE = 5;

	/**
	 * Pages backing mAdapter. The list order sets each page's index, so the fragment must be added
	 * before setAdapter runs.
	 */
	private ArrayList<BaseFragment> mFragmentDates= new ArrayList<BaseFragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drafts_note);
		setAppToolbar();

		mFragmentDates.add(new DraftsNoteFragment());
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);
		mViewPager.setCurrentItem(1);
		initTab(getIntent());
	}

	/**
	 * Both navigation() and the back key end here, so the LiveJumpEvent is posted on every back
	 * exit.
	 */
	public void back(){
		YHApplication.get().getEventBus().post(new LiveJumpEvent(3));
		finish();
	}

	@Override
	protected void navigation() {
		back();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			back();
			// Returning true consumes the key so the default back handling does not also finish
			// the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageScrollStateChanged(int arg0) {}
	};

	private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {

		@Override
		public int getCount() {
			return mFragmentDates.size();
		}

		@Override
		public Fragment getItem(int index) {
			return mFragmentDates.get(index);
		}
	};


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must run first because initTab reads getIntent(); without it the old intent's
		// extra would pick the page.
		DraftsNoteActivity.this.setIntent(intent);
		YHApplication.get().getEventBus().post(new UpdateDbEvent(PostEvent.EventType.result_ok, UpdateDbEvent.Action.action_refresh, 0L));
		initTab(getIntent());
	}

	/**
	 * An extra_data value of 1 selects page 1 and any other value selects page 0. An intent
	 * without the extra leaves the current page as it is.
	 */
	private void initTab(Intent data) {
		if(data!=null && data.hasExtra("extra_data"))
		{
			int buttonType = data.getIntExtra("extra_data", 0);
			if(buttonType == 1){
				mViewPager.setCurrentItem(1);
			}else{
				mViewPager.setCurrentItem(0);
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		List<Fragment> fragmentList  = getSupportFragmentManager().getFragments();
		// Forwards the result only to the first fragment the support FragmentManager reports.
		for(int i=0;i<1;i++){
			Fragment f = fragmentList.get(i);
			f.onActivityResult(requestCode, resultCode, data);
		}

		if (resultCode == RESULT_OK) {
			// A null data intent is replaced so the requestCode extra still reaches the caller,
			// e.g. code 3 comes back as extra requestCode=3.
			if (data == null) {
				data = new Intent();
			}
			data.putExtra("requestCode", requestCode);
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
