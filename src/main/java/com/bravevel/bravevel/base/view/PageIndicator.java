package com.bravevel.bravevel.base.view;

import android.support.v4.view.ViewPager;

/**
 * 下面的点点指示view的接口
 * 
 * 
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	/**
	 * 设置indicator和和viewpaper的关联
	 */
	void setViewPager(ViewPager view);

	/**
	 * 设置indicator和和viewpaper的关联
	 */
	void setViewPager(ViewPager view, int initialPosition);


	/**
	 * 设置viewpager改变时候的回掉
	 * @param listener
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
	/**
	 * 点点view发生改变才会调用
	 */
	void notifyDataSetChanged();
	/**
	 * 设置当前的item
	 * @param item
	 */
	void setCurrentItem(int item);
}
