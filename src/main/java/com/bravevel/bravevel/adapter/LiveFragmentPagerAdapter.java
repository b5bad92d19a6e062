package com.bravevel.bravevel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * One fragment per page, from a list (the picture preview pages); see BaseFragmentPagerAdapter.
 */
public class LiveFragmentPagerAdapter extends BaseFragmentPagerAdapter {

	public LiveFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
		super(fm, fragments, null);
	}
}
