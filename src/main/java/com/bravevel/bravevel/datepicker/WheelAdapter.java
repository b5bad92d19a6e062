package com.bravevel.bravevel.datepicker;

/**
 * Wheel adapter.适配器接口
 * 
 */
public interface WheelAdapter {

	/**
	 * 得到滚轮项的数量 Gets items count
	 * 
	 * @return the count of wheel items :轮子项的计数
	 */
	int getItemsCount();

	/**
	 * 具体item的表示值 Gets a wheel item by index.
	 * 
	 * @param index
	 *            the item index : 具体的下标值
	 * @return the wheel item text or null :返回每个滚轮item设置的值
	 */
	String getItem(int index);

	/**
	 * 滚轮里面最大的字符串长度 Gets maximum item length.
	 * 
	 * @return the maximum item length : 滚轮里面最大的字符串长度
	 */
	int getMaximumLength();
}
