/*
 * Serves a fixed list of ready-made views to a pager, one per page; each view object is its own
 * page key, added to the pager when needed and removed when the pager drops it.
 */
package com.bravevel.bravevel.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of ready-made views (emoji grids, sticker grids, menu pages), one view per page.
 */
public class ExpressionPagerAdapter extends PagerAdapter {

	private final List<View> views;

	public ExpressionPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view still held by another parent would make addView throw, so it is detached first.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
