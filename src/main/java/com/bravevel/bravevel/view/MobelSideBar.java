package com.bravevel.bravevel.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The letter index bar of the phone contact list; it behaves as SideBar (its listener type is
 * reached through this name too).
 */
public class MobelSideBar extends SideBar {

	public MobelSideBar(Context context) {
		super(context);
	}

	public MobelSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MobelSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
