package com.bravevel.bravevel.datepicker;

import com.galravan.widget.WheelView;

/**
 * 滚轮滚动监听：1.滚轮控件滚动的ui刷新 2.滚轮滚动后表示值的变化 Wheel scrolled listener interface:The
 * onScrollingStarted() method is called when wheel view scrolling started.The
 * onScrollingFinished() method is called when wheel view scrolling finished.
 */
public interface OnWheelScrollListener {

	/**
	 * Callback method to be invoked when scrolling started. 当开始滚动的时候需要调用的监听
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended. 当滚动结束的时候需要调用的监听
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
