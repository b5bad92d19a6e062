package com.bravevel.bravevel.adapter;

import android.view.View;
import android.widget.ImageView;

import java.util.Collections;
import java.util.List;

/**
 * Pages of the main screen's publish guide: one picture per page.
 */
public class MainPublishViewPagerAdapter extends ExpressionPagerAdapter {

	public MainPublishViewPagerAdapter(List<ImageView> views) {
		super(Collections.<View>unmodifiableList(views));
	}
}
