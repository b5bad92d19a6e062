/*
 * Callback receiving a wheel and the index of the clicked item.
 */
package com.galravan.widget;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
