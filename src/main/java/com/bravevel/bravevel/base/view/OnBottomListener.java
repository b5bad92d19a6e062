/*
 * Callback contract reporting scroll movement by dy and reaching the bottom.
 */
package com.bravevel.bravevel.base.view;

public interface OnBottomListener {
	
	public void onScrolled(int dy);

    public void onBottom();
}
