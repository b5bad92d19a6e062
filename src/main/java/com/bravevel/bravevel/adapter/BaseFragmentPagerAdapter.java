package com.bravevel.bravevel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One fragment per page from a list, with the page titles from a second list (no titles when it
 * is null or shorter).
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

	private final List<? extends Fragment> fragments;
	private final List<String> titles;

	public BaseFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (titles != null && position < titles.size()) {
			return titles.get(position);
		}
		return null;
	}
}
