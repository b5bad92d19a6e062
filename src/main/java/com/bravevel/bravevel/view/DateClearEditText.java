/*
 * Subclass of ClearEditText whose three constructors each call the matching superclass constructor
 * and then init(), so every creation path gets the same setup.
 */
package com.bravevel.bravevel.view;

import android.content.Context;
import android.util.AttributeSet;

public class DateClearEditText extends ClearEditText {

	public DateClearEditText(Context context) {
		super(context);
		init();
	}

	public DateClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DateClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
}
