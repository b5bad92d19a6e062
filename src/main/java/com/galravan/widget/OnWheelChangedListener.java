/*
 * Callback receiving a wheel and its old and new values on change.
 */
package com.galravan.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
