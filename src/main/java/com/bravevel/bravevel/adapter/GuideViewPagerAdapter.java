package com.bravevel.bravevel.adapter;

import java.util.List;

import android.view.View;

/**
 * The guide screen's pages, one ready-made view each (see ExpressionPagerAdapter).
 */
public class GuideViewPagerAdapter extends ExpressionPagerAdapter {

	public GuideViewPagerAdapter(List<View> views) {
		super(views);
	}
}
