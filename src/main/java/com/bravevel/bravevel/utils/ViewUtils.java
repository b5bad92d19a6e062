/*
 * Measures how wide a string would draw with a TextView's own paint, returning the width in
 * pixels, or 0 for empty or null text.
 */
package com.bravevel.bravevel.utils;

import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

public class ViewUtils {
	/**
	 * 通过计算文字宽度来获取文字大小，可用于根据文字自适应控件大小
	 */
	  public static float getTextSize(TextView tv, String text) {
	        if (TextUtils.isEmpty(text)) {
	            return 0;
	        }
	        
	        TextPaint textPaint = tv.getPaint();
	        return textPaint.measureText(text);
	    }
	  
	  
}
