package com.bravevel.bravevel.imagepicker;

import android.content.Context;

/**
 * Screen size and unit conversion for the image grids.
 */
public class DisplayUtils {

	/** Screen width in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** dp to pixels, rounded; e.g. 16 dp is 48 px at density 3. */
	public static int dpToPixel(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
