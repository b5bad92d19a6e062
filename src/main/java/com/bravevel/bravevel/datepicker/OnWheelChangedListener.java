package com.bravevel.bravevel.datepicker;

import com.galravan.widget.WheelView;

/**
 * Wheel changed listener interface. The onChanged() method is called whenever
 * current wheel positions is changed: 滚动改变的地方进行回滚 Wheel changed listener interface.The
 * onChanged() method is called whenever current wheel positions is changed:
 * 
 */
public interface OnWheelChangedListener {

	/**
	 * Callback method to be invoked when current item changed
	 * 
	 * @param wheel
	 *            滚轮控件 the wheel view whose state has changed :滚轮控件 The wheel
	 *            view whose state has changed.
	 * @param oldValue
	 *            开始值 :绘制的初始化第一个值 the old value of current item ：绘制的初始化第一个值 The old
	 *            value of current item.
	 * @param newValue
	 *            新值：滚动改变后目标对象表示的值 the new value of current item :滚动改变后目标对象表示的值 The
	 *            new value of current item.
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
