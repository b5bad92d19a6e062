package com.bravevel.bravevel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Fragment pages whose titles label the tabs of a PagerSlidingTabStrip; see
 * BaseFragmentPagerAdapter.
 */
public class StripFragmentPagerAdapter extends BaseFragmentPagerAdapter {

	public StripFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
		super(fm, fragments, titles);
	}
}
