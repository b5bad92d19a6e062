package com.bravevel.bravevel.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's text box (search boxes, password and code fields): a ClearEditText, with the clear
 * button at its right end.
 */
public class CustomEditText extends ClearEditText {

	public CustomEditText(Context context) {
		super(context);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
